package com.installshield.wizard;

/**
 * Stand-in for the installer engine's wizard bean event, handed to an action when it executes.
 */
public class WizardBeanEvent
{
	private final Wizard m_wizard;

	public WizardBeanEvent(Wizard wizard)
	{
		m_wizard = wizard;
	}

	public Wizard getWizard()
	{
		return m_wizard;
	}
}
