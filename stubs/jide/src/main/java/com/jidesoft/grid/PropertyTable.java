package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Stand-in for the commercial JIDE PropertyTable: a JTable over a PropertyTableModel. Each value
 * cell is edited by the editor that CellEditorManager holds for the property's type and editor
 * context, else by the type's default (a check box for Boolean, text converted by
 * ObjectConverterManager for the rest). A click on a category row opens or closes it.
 */
public class PropertyTable extends JTable
{
	private TableCellRenderer m_renderer = new PropertyCellRenderer();

	public PropertyTable()
	{
		super(new PropertyTableModel(new ArrayList()));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int row = rowAtPoint(e.getPoint());
				if (row >= 0 && getPropertyTableModel().isCategoryRow(row))
				{
					expandRow(row, !((ExpandableRow) getPropertyTableModel().getRowAt(row)).isExpanded());
				}
			}
		});
	}

	private PropertyTableModel getPropertyTableModel()
	{
		return (PropertyTableModel) getModel();
	}

	public void expandFirstLevel()
	{
		getPropertyTableModel().expandAll();
	}

	/**
	 * Opens (true) or closes (false) the category row.
	 */
	public void expandRow(int row, boolean expanded)
	{
		if (isEditing())
		{
			getCellEditor().cancelCellEditing();
		}
		getPropertyTableModel().expandRow(row, expanded);
	}

	/**
	 * Selects the property's row, opening its category first where it is closed.
	 */
	public void setSelectedProperty(Property property)
	{
		PropertyTableModel model = getPropertyTableModel();
		model.showProperty(property);
		int row = model.getPropertyRow(property);
		if (row >= 0)
		{
			setRowSelectionInterval(row, row);
			Rectangle cell = getCellRect(row, 0, true);
			scrollRectToVisible(cell);
		}
	}

	/**
	 * Reading the value can end the edit once more (an editor that stops itself when its value is
	 * selected): the value is then stored already, and only once.
	 */
	public void editingStopped(ChangeEvent e)
	{
		TableCellEditor editor = getCellEditor();
		if (editor != null)
		{
			Object value = editor.getCellEditorValue();
			if (getCellEditor() == editor)
			{
				setValueAt(value, editingRow, editingColumn);
				removeEditor();
			}
		}
	}

	public TableCellEditor getCellEditor(int row, int column)
	{
		Property property = getPropertyTableModel().getPropertyAt(row);
		Class type = property.getType();
		Object editor = CellEditorManager.getEditor(type, property.getEditorContext());
		if (editor instanceof TableCellEditor)
		{
			return (TableCellEditor) editor;
		}
		if (type == Boolean.class)
		{
			return getDefaultEditor(Boolean.class);
		}
		return new ConverterCellEditor(type);
	}

	public TableCellRenderer getCellRenderer(int row, int column)
	{
		if (column == 1 && getPropertyTableModel().getPropertyAt(row).getType() == Boolean.class)
		{
			return getDefaultRenderer(Boolean.class);
		}
		return m_renderer;
	}

	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		Component c = super.prepareRenderer(renderer, row, column);
		Property property = getPropertyTableModel().getPropertyAt(row);
		if (!isRowSelected(row))
		{
			c.setBackground(getPropertyTableModel().isCategoryRow(row) ? UIManager.getColor("control") : getBackground());
		}
		// Values that cannot be changed are shown greyed.
		c.setForeground(column == 1 && !property.isEditable() ? Color.GRAY : (isRowSelected(row) ? getSelectionForeground() : getForeground()));
		c.setEnabled(column == 0 || property.isEditable());
		return c;
	}

	/**
	 * Shows the name (category rows bold, with their open or closed sign and the description as
	 * tool tip) and the value as its converter writes it.
	 */
	private class PropertyCellRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			PropertyTableModel model = getPropertyTableModel();
			Property property = model.getPropertyAt(row);
			Object text = value;
			if (column == 0 && model.isCategoryRow(row))
			{
				text = (((ExpandableRow) property).isExpanded() ? "- " : "+ ") + value;
			}
			else if (column == 1 && value != null)
			{
				text = ObjectConverterManager.toString(value, property.getType());
			}
			Component c = super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
			c.setFont(model.isCategoryRow(row) ? table.getFont().deriveFont(Font.BOLD) : table.getFont());
			setToolTipText(column == 0 ? property.getDescription() : null);
			return c;
		}
	}

	/**
	 * Edits a value as text: the type's converter writes the value and reads the edited text back.
	 * Text that it cannot read keeps the editor open.
	 */
	private static class ConverterCellEditor extends DefaultCellEditor
	{
		private Class m_type;
		private Object m_value;

		ConverterCellEditor(Class type)
		{
			super(new JTextField());
			m_type = type;
			getComponent().setName("Table.editor");
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			((JTextField) getComponent()).setBorder(new LineBorder(Color.BLACK));
			String text = value == null ? "" : ObjectConverterManager.toString(value, m_type);
			return super.getTableCellEditorComponent(table, text, isSelected, row, column);
		}

		public boolean stopCellEditing()
		{
			String text = (String) super.getCellEditorValue();
			if (m_type == null || m_type == String.class)
			{
				m_value = text;
			}
			else
			{
				m_value = text.length() == 0 ? null : ObjectConverterManager.fromString(text, m_type);
				if (m_value == null && text.length() > 0)
				{
					((JTextField) getComponent()).setBorder(new LineBorder(Color.RED));
					return false;
				}
			}
			return super.stopCellEditing();
		}

		public Object getCellEditorValue()
		{
			return m_value;
		}
	}
}
