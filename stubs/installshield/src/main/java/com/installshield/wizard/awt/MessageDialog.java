package com.installshield.wizard.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stand-in for the installer engine's message dialog: a modal dialog with a message and a row of
 * buttons, each of which closes it.
 */
public class MessageDialog extends Dialog
{
	public MessageDialog(Frame owner, String message, String title, String[] buttons)
	{
		super(owner, title, true);
		TextArea text = new TextArea(message, 6, 60, TextArea.SCROLLBARS_NONE);
		text.setEditable(false);
		add(text, BorderLayout.CENTER);
		Panel row = new Panel(new FlowLayout());
		for (String label : buttons)
		{
			Button button = new Button(label);
			button.addActionListener(e -> dispose());
			row.add(button);
		}
		add(row, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});
		pack();
	}
}
