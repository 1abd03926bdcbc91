package com.installshield.wizard.awt;

import com.installshield.wizard.WizardUI;

import java.awt.Frame;

/**
 * Stand-in for the installer engine's graphical wizard interface: the frame that owns the wizard's
 * dialogs.
 */
public class AWTWizardUI implements WizardUI
{
	private final Frame m_frame;

	public AWTWizardUI(Frame frame)
	{
		m_frame = frame;
	}

	public Frame getFrame()
	{
		return m_frame;
	}
}
