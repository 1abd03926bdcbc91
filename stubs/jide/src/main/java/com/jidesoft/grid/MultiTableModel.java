package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * Stand-in for the commercial JIDE MultiTableModel: a table model whose columns are split by type
 * among the tables of one TableScrollPane (row header, main, row footer).
 */
public interface MultiTableModel extends TableModel
{
	int REGULAR_COLUMN = 0;
	int HEADER_COLUMN = 1;
	int FOOTER_COLUMN = 2;

	int getColumnType(int column);
}
