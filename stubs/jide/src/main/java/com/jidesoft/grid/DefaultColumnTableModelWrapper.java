package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Stand-in for the commercial JIDE DefaultColumnTableModelWrapper: a table model showing the
 * columns of another model whose indexes _indexes lists (all of them while it is null), and
 * passing on that model's changes.
 */
public class DefaultColumnTableModelWrapper extends AbstractTableModel implements TableModelListener
{
	protected TableModel _model;
	protected int[] _indexes;

	/**
	 * Calls no overridable method: subclass fields are not set yet.
	 */
	public DefaultColumnTableModelWrapper(TableModel model)
	{
		_model = model;
		_model.addTableModelListener(this);
	}

	/**
	 * Sets _indexes for the wrapped model's current columns; subclasses choose which.
	 */
	protected void reallocateIndexes()
	{
		_indexes = null;
	}

	protected int getActualColumnAt(int column)
	{
		return _indexes == null ? column : _indexes[column];
	}

	/**
	 * The column of this model showing the wrapped model's column, or -1.
	 */
	protected int getVisualColumnAt(int actualColumn)
	{
		if (_indexes == null)
		{
			return actualColumn;
		}
		for (int i = 0; i < _indexes.length; i++)
		{
			if (_indexes[i] == actualColumn)
			{
				return i;
			}
		}
		return -1;
	}

	public int getRowCount()
	{
		return _model.getRowCount();
	}

	public int getColumnCount()
	{
		return _indexes == null ? _model.getColumnCount() : _indexes.length;
	}

	public String getColumnName(int column)
	{
		return _model.getColumnName(getActualColumnAt(column));
	}

	public Class getColumnClass(int column)
	{
		return _model.getColumnClass(getActualColumnAt(column));
	}

	public Object getValueAt(int row, int column)
	{
		return _model.getValueAt(row, getActualColumnAt(column));
	}

	public boolean isCellEditable(int row, int column)
	{
		return _model.isCellEditable(row, getActualColumnAt(column));
	}

	public void setValueAt(Object value, int row, int column)
	{
		_model.setValueAt(value, row, getActualColumnAt(column));
	}

	public void tableChanged(TableModelEvent e)
	{
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
		{
			reallocateIndexes();
			fireTableStructureChanged();
		}
		else if (e.getColumn() == TableModelEvent.ALL_COLUMNS)
		{
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), TableModelEvent.ALL_COLUMNS, e.getType()));
		}
		else
		{
			int column = getVisualColumnAt(e.getColumn());
			if (column >= 0)
			{
				fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), column, e.getType()));
			}
		}
	}
}
