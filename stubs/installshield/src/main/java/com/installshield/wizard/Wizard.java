package com.installshield.wizard;

import com.installshield.wizard.service.WizardServices;

/**
 * Stand-in for the installer engine's wizard: the bean tree, the services, the bean being run, the
 * user interface and the install log (the console).
 */
public class Wizard
{
	private final WizardTree m_tree = new WizardTree(this);
	private final WizardServices m_services = new WizardServices(this);
	private WizardBean m_currentBean = null;
	private WizardUI m_ui = null;

	public WizardTree getWizardTree()
	{
		return m_tree;
	}

	public WizardServices getServices()
	{
		return m_services;
	}

	public WizardBean getCurrentBean()
	{
		return m_currentBean;
	}

	public void setCurrentBean(WizardBean bean)
	{
		m_currentBean = bean;
	}

	/**
	 * @return the graphical interface, or null when the wizard runs on the console
	 */
	public WizardUI getUI()
	{
		return m_ui;
	}

	public void setUI(WizardUI ui)
	{
		m_ui = ui;
	}

	public void logEvent(Object source, String type, Object message)
	{
		String name = source instanceof WizardBean ? ((WizardBean) source).getBeanId()
				: source instanceof WizardBeanCondition ? ((WizardBeanCondition) source).getWizardBean().getBeanId() + " (condition)"
				: source.getClass().getSimpleName();
		System.out.println("[" + type + "] " + name + ": " + message);
	}
}
