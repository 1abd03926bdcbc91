package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Stand-in for the commercial JIDE SortableTable: a JTable sorted by a click on a column header
 * while it is sortable, on one column or (multi-column sortable) on up to three.
 */
public class SortableTable extends JTable
{
	private boolean m_sortable = true;
	private boolean m_multiColumnSortable = true;

	public SortableTable(TableModel model)
	{
		super(model);
		updateSorter();
	}

	public boolean isSortable()
	{
		return m_sortable;
	}

	public void setSortable(boolean sortable)
	{
		m_sortable = sortable;
		updateSorter();
	}

	public void setMultiColumnSortable(boolean multiColumnSortable)
	{
		m_multiColumnSortable = multiColumnSortable;
		updateSorter();
	}

	private void updateSorter()
	{
		if (m_sortable)
		{
			TableRowSorter sorter = new TableRowSorter(getModel());
			sorter.setMaxSortKeys(m_multiColumnSortable ? 3 : 1);
			setRowSorter(sorter);
		}
		else
		{
			setRowSorter(null);
		}
	}
}
