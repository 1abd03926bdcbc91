package com.installshield.product;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.MutableOperationState;

/**
 * Stand-in for the installer engine's product action support: what an installing or uninstalling
 * product action reaches.
 */
public class ProductActionSupport
{
	private final Wizard m_wizard;
	private final MutableOperationState m_state = new MutableOperationState();

	public ProductActionSupport(Wizard wizard)
	{
		m_wizard = wizard;
	}

	public MutableOperationState getOperationState()
	{
		return m_state;
	}

	public void logEvent(Object source, String type, Object message)
	{
		m_wizard.logEvent(source, type, message);
	}
}
