package com.jidesoft.grid;

/**
 * Stand-in for the commercial JIDE ExpandableRow: a row whose child rows can be shown or hidden,
 * here the category rows of a PropertyTableModel.
 */
public interface ExpandableRow
{
	boolean isExpanded();
}
