package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.CellEditor;

/**
 * Stand-in for the commercial JIDE CellEditorManager: cell editor instances registered by value
 * type and EditorContext, looked up by PropertyTable for each property row.
 */
public class CellEditorManager
{
	private static Map s_editors = new HashMap();

	public static synchronized void registerEditor(Class type, CellEditor editor, EditorContext context)
	{
		Map byContext = (Map) s_editors.get(type);
		if (byContext == null)
		{
			byContext = new HashMap();
			s_editors.put(type, byContext);
		}
		byContext.put(context, editor);
	}

	/**
	 * Returns the editor registered for exactly this type and context, or null.
	 */
	public static synchronized CellEditor getEditor(Class type, EditorContext context)
	{
		Map byContext = (Map) s_editors.get(type);
		return byContext == null ? null : (CellEditor) byContext.get(context);
	}
}
