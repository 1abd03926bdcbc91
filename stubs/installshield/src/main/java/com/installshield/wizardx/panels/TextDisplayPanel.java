package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBean;

/**
 * Stand-in for the installer engine's text display panel: a wizard panel that shows a text (HTML
 * tags allowed).
 */
public class TextDisplayPanel extends WizardBean
{
	private String m_text = "";

	public String getText()
	{
		return m_text;
	}

	public void setText(String text)
	{
		m_text = text;
	}
}
