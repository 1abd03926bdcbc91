package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Stand-in for the commercial JIDE ListComboBoxCellEditor: a table cell editor choosing the value
 * from a list in a combo box; choosing an item ends the edit.
 */
public class ListComboBoxCellEditor extends ContextSensitiveCellEditor implements ActionListener
{
	protected JComboBox _comboBox;

	private boolean m_loading;

	public ListComboBoxCellEditor(ComboBoxModel model)
	{
		_comboBox = new JComboBox(model);
		_comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		_comboBox.addActionListener(this);
	}

	public ListComboBoxCellEditor(Object[] objects)
	{
		this(new DefaultComboBoxModel(objects));
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// Showing the current value is no choice of the user's: it must not end the edit.
		m_loading = true;
		try
		{
			_comboBox.setSelectedItem(value);
		}
		finally
		{
			m_loading = false;
		}
		return _comboBox;
	}

	public Object getCellEditorValue()
	{
		return _comboBox.getSelectedItem();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (!m_loading)
		{
			stopCellEditing();
		}
	}
}
