package com.installshield.wizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the installer engine's wizard tree. The stand-in's tree is flat: the beans in wizard
 * order, all siblings.
 */
public class WizardTree
{
	private final Wizard m_wizard;
	private final List<WizardBean> m_beans = new ArrayList<WizardBean>();

	WizardTree(Wizard wizard)
	{
		m_wizard = wizard;
	}

	public void add(WizardBean bean)
	{
		bean.setWizard(m_wizard);
		m_beans.add(bean);
	}

	public List<WizardBean> getBeans()
	{
		return Collections.unmodifiableList(m_beans);
	}

	/**
	 * @return the bean with this id, or null
	 */
	public WizardBean getBean(String beanId)
	{
		for (WizardBean bean : m_beans)
		{
			if (bean.getBeanId().equals(beanId))
			{
				return bean;
			}
		}
		return null;
	}

	/**
	 * Searches the whole tree; in a flat tree that is the same as looking the id up.
	 */
	public WizardBean findWizardBean(String beanId)
	{
		return getBean(beanId);
	}

	/**
	 * @return the bean after this one, or null after the last bean or for a bean not in the tree
	 */
	public WizardBean getNextSibling(WizardBean bean)
	{
		int index = m_beans.indexOf(bean);
		return index < 0 || index + 1 >= m_beans.size() ? null : m_beans.get(index + 1);
	}
}
