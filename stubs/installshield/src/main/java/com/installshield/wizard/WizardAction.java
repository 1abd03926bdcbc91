package com.installshield.wizard;

import com.installshield.wizard.service.MutableOperationState;

/**
 * Stand-in for the installer engine's wizard action: a bean the wizard executes when it reaches it.
 */
public class WizardAction extends WizardBean
{
	private final MutableOperationState m_state = new MutableOperationState();

	/**
	 * An action with no work of its own (one that only takes part in the build) keeps this.
	 */
	public void execute(WizardBeanEvent event)
	{
	}

	public MutableOperationState getState()
	{
		return m_state;
	}
}
