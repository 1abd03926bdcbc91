package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * Stand-in for the commercial JIDE DefaultMultiTableModel: a DefaultTableModel whose columns each
 * have a MultiTableModel column type, REGULAR_COLUMN unless added with another.
 */
public class DefaultMultiTableModel extends DefaultTableModel implements MultiTableModel
{
	private Map m_columnTypes = new HashMap();

	public DefaultMultiTableModel()
	{
	}

	public void addColumn(Object columnName, Object[] columnData, int columnType)
	{
		// The type is set first: the column's listeners split the columns when it is added.
		m_columnTypes.put(new Integer(getColumnCount()), new Integer(columnType));
		addColumn(columnName, columnData);
	}

	public int getColumnType(int column)
	{
		Integer type = (Integer) m_columnTypes.get(new Integer(column));
		return type == null ? REGULAR_COLUMN : type.intValue();
	}
}
