package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the installer engine's wizard bean: one step of a wizard, with an id, an active
 * flag and conditions, reaching the wizard it belongs to and its services.
 */
public class WizardBean
{
	private String m_beanId = "";
	private boolean m_active = true;
	private Wizard m_wizard = null;
	private final List<WizardBeanCondition> m_conditions = new ArrayList<WizardBeanCondition>();

	public String getBeanId()
	{
		return m_beanId;
	}

	public void setBeanId(String beanId)
	{
		m_beanId = beanId;
	}

	public boolean isActive()
	{
		return m_active;
	}

	public void setActive(boolean active)
	{
		m_active = active;
	}

	public void addCondition(WizardBeanCondition condition)
	{
		condition.setWizardBean(this);
		m_conditions.add(condition);
	}

	public List<WizardBeanCondition> getConditions()
	{
		return m_conditions;
	}

	/**
	 * True when every condition of the bean holds; each is evaluated afresh on every call.
	 */
	public boolean conditionsMet()
	{
		for (WizardBeanCondition condition : m_conditions)
		{
			if (!condition.evaluate())
			{
				return false;
			}
		}
		return true;
	}

	public Wizard getWizard()
	{
		return m_wizard;
	}

	void setWizard(Wizard wizard)
	{
		m_wizard = wizard;
	}

	public WizardTree getWizardTree()
	{
		return m_wizard.getWizardTree();
	}

	public WizardServices getServices()
	{
		return m_wizard.getServices();
	}

	public String resolveString(String text)
	{
		return getServices().resolveString(text);
	}

	public Object getService(String name) throws ServiceException
	{
		return getServices().getService(name);
	}

	public void logEvent(Object source, String type, Object message)
	{
		m_wizard.logEvent(source, type, message);
	}

	/**
	 * Called once when the wizard is built; a bean with nothing to add to the build keeps this.
	 */
	public void build(WizardBuilderSupport support)
	{
	}
}
