package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import javax.swing.AbstractCellEditor;
import javax.swing.table.TableCellEditor;

/**
 * Stand-in for the commercial JIDE ContextSensitiveCellEditor: the base of the table cell editors
 * that convert their value with a ConverterContext.
 */
public abstract class ContextSensitiveCellEditor extends AbstractCellEditor implements TableCellEditor
{
	/**
	 * Properties here carry no converter context, so the value type's default converter applies
	 * (null is the default context of ObjectConverterManager).
	 */
	public ConverterContext getConverterContext()
	{
		return null;
	}
}
