package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Stand-in for the commercial JIDE PropertyTableModel: the rows of a PropertyTable, two columns
 * (name, value). In the categorized order (0) each category is an expandable row followed by its
 * properties while it is expanded; in the sorted order (1) the properties are listed by name.
 */
public class PropertyTableModel extends AbstractTableModel
{
	public static final int CATEGORIZED = 0;
	public static final int SORTED = 1;

	private List m_properties;
	private Map m_categories = new LinkedHashMap();
	private List m_rows = new ArrayList();
	private int m_order = CATEGORIZED;

	public PropertyTableModel(List properties)
	{
		m_properties = properties;
		// Categories keep the order in which their first property comes, and start collapsed.
		for (int i = 0; i < properties.size(); i++)
		{
			Property property = (Property) properties.get(i);
			CategoryRow category = (CategoryRow) m_categories.get(property.getCategory());
			if (category == null)
			{
				category = new CategoryRow(property.getCategory());
				m_categories.put(property.getCategory(), category);
			}
			category.m_children.add(property);
		}
		buildRows();
	}

	public List getProperties()
	{
		return m_properties;
	}

	public int getOrder()
	{
		return m_order;
	}

	public void setOrder(int order)
	{
		m_order = order;
		buildRows();
		fireTableDataChanged();
	}

	public Object getRowAt(int row)
	{
		return m_rows.get(row);
	}

	/**
	 * Category rows are Properties too: their name is the category's.
	 */
	public Property getPropertyAt(int row)
	{
		return (Property) m_rows.get(row);
	}

	public boolean isCategoryRow(int row)
	{
		return m_rows.get(row) instanceof CategoryRow;
	}

	/**
	 * The row of the property among the shown rows, or -1.
	 */
	public int getPropertyRow(Property property)
	{
		return m_rows.indexOf(property);
	}

	void expandRow(int row, boolean expanded)
	{
		CategoryRow category = (CategoryRow) m_rows.get(row);
		if (category.m_expanded != expanded)
		{
			category.m_expanded = expanded;
			buildRows();
			fireTableDataChanged();
		}
	}

	void expandAll()
	{
		for (Iterator it = m_categories.values().iterator(); it.hasNext();)
		{
			((CategoryRow) it.next()).m_expanded = true;
		}
		buildRows();
		fireTableDataChanged();
	}

	/**
	 * Expands the category of the property so that it is shown.
	 */
	void showProperty(Property property)
	{
		CategoryRow category = (CategoryRow) m_categories.get(property.getCategory());
		if (m_order == CATEGORIZED && category != null && !category.m_expanded)
		{
			category.m_expanded = true;
			buildRows();
			fireTableDataChanged();
		}
	}

	private void buildRows()
	{
		m_rows.clear();
		if (m_order == CATEGORIZED)
		{
			for (Iterator it = m_categories.values().iterator(); it.hasNext();)
			{
				CategoryRow category = (CategoryRow) it.next();
				m_rows.add(category);
				if (category.m_expanded)
				{
					m_rows.addAll(category.m_children);
				}
			}
		}
		else
		{
			m_rows.addAll(m_properties);
			Collections.sort(m_rows, new Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					return ((Property) o1).getName().compareToIgnoreCase(((Property) o2).getName());
				}
			});
		}
	}

	public int getRowCount()
	{
		return m_rows.size();
	}

	public int getColumnCount()
	{
		return 2;
	}

	public String getColumnName(int column)
	{
		return column == 0 ? "Property" : "Value";
	}

	public Object getValueAt(int row, int column)
	{
		Property property = getPropertyAt(row);
		if (column == 0)
		{
			return property.getName();
		}
		return property.hasValue() ? property.getValue() : null;
	}

	public boolean isCellEditable(int row, int column)
	{
		return column == 1 && !isCategoryRow(row) && getPropertyAt(row).isEditable();
	}

	public void setValueAt(Object value, int row, int column)
	{
		getPropertyAt(row).setValue(value);
		// A stored value can change the other rows (their values and whether they can be edited).
		fireTableRowsUpdated(0, getRowCount() - 1);
	}

	static class CategoryRow extends Property implements ExpandableRow
	{
		List m_children = new ArrayList();
		boolean m_expanded;

		CategoryRow(String name)
		{
			super(name, name, null, name);
			setEditable(false);
		}

		public boolean isExpanded()
		{
			return m_expanded;
		}

		public void setValue(Object value)
		{
		}

		public Object getValue()
		{
			return null;
		}

		public boolean hasValue()
		{
			return false;
		}
	}
}
