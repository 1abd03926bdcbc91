package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

/**
 * Stand-in for the commercial JIDE TableUtils (the method names keep the library's spelling):
 * tables showing the same rows side by side keep one row selection and one row height; a footer
 * table keeps the column widths and order of the table above it. The selection is matched by
 * model row; sorting one of the tables does not sort the others.
 */
public class TableUtils
{
	public static void synchonizeTables(JTable[] tables)
	{
		new RowSynchronizer(tables);
	}

	public static void synchonizeTableColumn(final JTable table, final JTable footer)
	{
		copyColumnWidths(table, footer);
		table.getColumnModel().addColumnModelListener(new TableColumnModelListener()
		{
			public void columnAdded(TableColumnModelEvent e)
			{
			}

			public void columnRemoved(TableColumnModelEvent e)
			{
			}

			public void columnMoved(TableColumnModelEvent e)
			{
				if (e.getFromIndex() != e.getToIndex())
				{
					footer.getColumnModel().moveColumn(e.getFromIndex(), e.getToIndex());
				}
			}

			public void columnMarginChanged(ChangeEvent e)
			{
				copyColumnWidths(table, footer);
			}

			public void columnSelectionChanged(ListSelectionEvent e)
			{
			}
		});
	}

	private static void copyColumnWidths(JTable table, JTable footer)
	{
		TableColumnModel from = table.getColumnModel();
		TableColumnModel to = footer.getColumnModel();
		for (int i = 0; i < from.getColumnCount() && i < to.getColumnCount(); i++)
		{
			int width = from.getColumn(i).getWidth();
			to.getColumn(i).setPreferredWidth(width);
			to.getColumn(i).setWidth(width);
		}
	}

	/**
	 * Copies a changed row selection (by model row) and row height to the other tables. The copy
	 * runs after the event: each table first shifts its own selection for inserted or deleted
	 * rows.
	 */
	private static class RowSynchronizer implements ListSelectionListener, PropertyChangeListener
	{
		private JTable[] m_tables;

		RowSynchronizer(JTable[] tables)
		{
			m_tables = tables;
			for (int i = 0; i < tables.length; i++)
			{
				tables[i].getSelectionModel().addListSelectionListener(this);
				tables[i].addPropertyChangeListener(this);
			}
		}

		public void valueChanged(ListSelectionEvent e)
		{
			for (int i = 0; i < m_tables.length; i++)
			{
				if (m_tables[i].getSelectionModel() == e.getSource())
				{
					final JTable source = m_tables[i];
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							copySelection(source);
						}
					});
				}
			}
		}

		public void propertyChange(PropertyChangeEvent e)
		{
			if ("selectionModel".equals(e.getPropertyName()))
			{
				((ListSelectionModel) e.getOldValue()).removeListSelectionListener(this);
				((ListSelectionModel) e.getNewValue()).addListSelectionListener(this);
			}
			else if ("rowHeight".equals(e.getPropertyName()))
			{
				int height = ((JTable) e.getSource()).getRowHeight();
				for (int i = 0; i < m_tables.length; i++)
				{
					if (m_tables[i].getRowHeight() != height)
					{
						m_tables[i].setRowHeight(height);
					}
				}
			}
		}

		private void copySelection(JTable source)
		{
			int[] rows = selectedModelRows(source);
			for (int i = 0; i < m_tables.length; i++)
			{
				JTable table = m_tables[i];
				// Stops the copy going back and forth.
				if (table == source || Arrays.equals(rows, selectedModelRows(table)))
				{
					continue;
				}
				ListSelectionModel selection = table.getSelectionModel();
				selection.setValueIsAdjusting(true);
				selection.clearSelection();
				for (int j = 0; j < rows.length; j++)
				{
					int row = table.convertRowIndexToView(rows[j]);
					if (row >= 0)
					{
						selection.addSelectionInterval(row, row);
					}
				}
				selection.setValueIsAdjusting(false);
			}
		}

		private static int[] selectedModelRows(JTable table)
		{
			int[] rows = table.getSelectedRows();
			for (int i = 0; i < rows.length; i++)
			{
				rows[i] = table.convertRowIndexToModel(rows[i]);
			}
			Arrays.sort(rows);
			return rows;
		}
	}
}
