package com.jidesoft.grid;

import javax.swing.JTable;

/**
 * Stand-in for the commercial JIDE TableCustomizer: sets up each table that a TableScrollPane
 * creates.
 */
public interface TableCustomizer
{
	void customize(JTable table);
}
