/*
 * Checks how TableScrollPane splits one model's columns by type into row header, main and row
 * footer tables. It also checks that the column footer follows the main table's column widths,
 * that selection and inserted rows stay in step across the tables, and that unsuitable models are
 * rejected. Every construction and change goes through onEdt, which waits for one more event-queue
 * round before the assertions read state.
 */
package com.jidesoft.grid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Builds no window, so it runs headless as well as under Xvfb.
 */
public class TableScrollPaneTest
{
	private TableScrollPane m_pane;

	private static String[] columns(JTable table)
	{
		// Column names in view order.
		String[] names = new String[table.getColumnCount()];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = table.getColumnName(i);
		}
		return names;
	}

	private static void onEdt(Runnable runnable) throws Exception
	{
		// The change runs first; the empty runnable queued next returns only after the queue has
		// reached it.
		SwingUtilities.invokeAndWait(runnable);
		// Lets the tables copy the selection, which they do after the event.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
	}

	@Test
	public void testColumnsSplitByType() throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				// The pane is built on the event thread; m_pane is read by the test thread only
				// after onEdt has returned.
				m_pane = new TableScrollPane(TableScrollPaneExample.createModel(), TableScrollPaneExample.createFooterModel());
			}
		});
		// Company is the header column and Year the footer column of the model; Q1 to Q3 are its
		// regular columns.
		assertArrayEquals(new String[] { "Company" }, columns(m_pane.getRowHeaderTable()));
		assertArrayEquals(new String[] { "Q1", "Q2", "Q3" }, columns(m_pane.getMainTable()));
		assertArrayEquals(new String[] { "Year" }, columns(m_pane.getRowFooterTable()));
		// Main row 2, column 0 is Q1 of company 300, which is 31; its Year in the row footer is
		// 94.
		assertEquals("31", m_pane.getMainTable().getValueAt(2, 0));
		assertEquals("94", m_pane.getRowFooterTable().getValueAt(2, 0));
		assertEquals(m_pane.getRowHeaderTable(), m_pane.getRowHeader().getView());
		assertEquals(m_pane.getRowFooterTable(), m_pane.getRowFooter().getView());
		// The column footer holds the totals row of the footer model.
		assertEquals("58", m_pane.getColumnFooterTable().getValueAt(0, 2));
		assertEquals(m_pane.getColumnFooterTable(), m_pane.getColumnFooter().getView());

		// Footer columns follow the main table's widths.
		onEdt(new Runnable()
		{
			public void run()
			{
				// Widens column 1 of the main table only.
				m_pane.getMainTable().getColumnModel().getColumn(1).setWidth(140);
			}
		});
		// The footer column at the same index follows the new width.
		assertEquals(140, m_pane.getColumnFooterTable().getColumnModel().getColumn(1).getWidth());
	}

	@Test
	public void testRowsAndSelectionSynchronized() throws Exception
	{
		final DefaultMultiTableModel model = TableScrollPaneExample.createModel();
		onEdt(new Runnable()
		{
			public void run()
			{
				m_pane = new TableScrollPane(model);
				// The selection is made in the row header table; the other two tables are then
				// checked.
				m_pane.getRowHeaderTable().setRowSelectionInterval(1, 1);
			}
		});
		assertArrayEquals(new int[] { 1 }, m_pane.getMainTable().getSelectedRows());
		assertArrayEquals(new int[] { 1 }, m_pane.getRowFooterTable().getSelectedRows());

		// A row inserted above moves the selection one row down in every table, once.
		onEdt(new Runnable()
		{
			public void run()
			{
				// The five values follow the model's column order: Company, Q1, Q2, Q3, Year.
				model.insertRow(0, new Object[] { "050", "1", "2", "3", "6" });
			}
		});
		// The four rows of the model plus the inserted one.
		assertEquals(5, m_pane.getMainTable().getRowCount());
		assertEquals("050", m_pane.getRowHeaderTable().getValueAt(0, 0));
		// Row 1 moves to 2. A selection that was shifted twice would end on row 3.
		assertArrayEquals(new int[] { 2 }, m_pane.getRowHeaderTable().getSelectedRows());
		assertArrayEquals(new int[] { 2 }, m_pane.getMainTable().getSelectedRows());
		assertArrayEquals(new int[] { 2 }, m_pane.getRowFooterTable().getSelectedRows());
	}

	@Test
	public void testModelsRejected()
	{
		// A model with only a header column has no regular column.
		DefaultMultiTableModel noRegular = new DefaultMultiTableModel();
		noRegular.addColumn("Company", new Object[] { "100" }, MultiTableModel.HEADER_COLUMN);
		try
		{
			new TableScrollPane(noRegular);
			fail();
		}
		catch (IllegalArgumentException e)
		{
			// Only the start of the message is compared.
			assertEquals(true, e.getMessage().startsWith("There is no REGULAR_COLUMN"));
		}
		// One column, while the main model has five.
		DefaultMultiTableModel footer = new DefaultMultiTableModel();
		footer.addColumn("Q1", new Object[] { "55" }, MultiTableModel.REGULAR_COLUMN);
		try
		{
			new TableScrollPane(TableScrollPaneExample.createModel(), footer);
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertEquals("tableModel and footerTableModel must have the same column count.", e.getMessage());
		}
	}
}
