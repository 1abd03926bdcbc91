package com.garrarix.owtools.ccf.ui.actions;

import com.garrarix.owtools.ccf.ui.ConfigBrowser;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Reads the configurations from the directory again and shows them in the browser.
 */
public class RefreshAction extends AbstractAction
{
	private ConfigBrowser m_browser;

	public RefreshAction(ConfigBrowser browser)
	{
		m_browser = browser;

		putValue(Action.NAME, "Refresh");
		putValue(Action.SHORT_DESCRIPTION, "Refresh the configurations from the directory");
		putValue(Action.MNEMONIC_KEY, Integer.valueOf('R'));
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		putValue(Action.ACTION_COMMAND_KEY, "refresh-command");
	}

	/**
	 * The event is not used, so callers may pass null.
	 */
	public void actionPerformed(ActionEvent e)
	{
		m_browser.refresh();
	}
}
