/*
 * Writes one line per string; reading back trims each line and drops blank ones, so blank strings
 * are lost.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Stand-in for the commercial JIDE StringArrayPopupPanel: edits a string array as text, one
 * string on each line; empty lines are dropped.
 */
public class StringArrayPopupPanel extends PopupPanel
{
	private JTextArea m_text = new JTextArea();

	public StringArrayPopupPanel(String title)
	{
		super(title);
		setLayout(new BorderLayout(0, 4));
		add(new JLabel("One entry on each line:"), BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(m_text);
		scroll.setPreferredSize(new Dimension(320, 160));
		add(scroll, BorderLayout.CENTER);
	}

	public Object getSelectedObject()
	{
		String[] lines = m_text.getText().split("\n");
		List strings = new ArrayList();
		for (int i = 0; i < lines.length; i++)
		{
			if (lines[i].trim().length() > 0)
			{
				strings.add(lines[i].trim());
			}
		}
		return strings.toArray(new String[strings.size()]);
	}

	public void setSelectedObject(Object selectedObject)
	{
		String[] strings = (String[]) selectedObject;
		StringBuffer text = new StringBuffer();
		for (int i = 0; strings != null && i < strings.length; i++)
		{
			text.append(strings[i]).append('\n');
		}
		m_text.setText(text.toString());
	}
}
