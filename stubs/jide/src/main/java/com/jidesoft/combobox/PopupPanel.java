package com.jidesoft.combobox;

import javax.swing.JPanel;

/**
 * Stand-in for the commercial JIDE PopupPanel: the panel a combo box shows to choose or edit its
 * value, under a title.
 */
public class PopupPanel extends JPanel
{
	private String m_title;
	private Object m_selectedObject;

	public PopupPanel(String title)
	{
		m_title = title;
	}

	public String getTitle()
	{
		return m_title;
	}

	public Object getSelectedObject()
	{
		return m_selectedObject;
	}

	public void setSelectedObject(Object selectedObject)
	{
		m_selectedObject = selectedObject;
	}
}
