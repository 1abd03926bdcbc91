package com.jidesoft.grid;

import com.jidesoft.converter.AbstractContext;

/**
 * Stand-in for the commercial JIDE EditorContext: the name that picks one of several cell
 * editors registered for the same value type (see CellEditorManager).
 */
public class EditorContext extends AbstractContext
{
	public EditorContext(String name)
	{
		super(name);
	}
}
