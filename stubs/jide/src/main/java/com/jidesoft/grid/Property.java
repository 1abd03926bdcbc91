package com.jidesoft.grid;

/**
 * Stand-in for the commercial JIDE Property: one row of a PropertyTable, with its name,
 * description, value type and category. Subclasses read and write the value.
 */
public abstract class Property
{
	private String m_name;
	private String m_description;
	private Class m_type;
	private String m_category;
	private boolean m_editable = true;
	private EditorContext m_editorContext;

	public Property(String name, String description, Class type, String category)
	{
		m_name = name;
		m_description = description;
		m_type = type;
		m_category = category;
	}

	public String getName()
	{
		return m_name;
	}

	public String getDescription()
	{
		return m_description;
	}

	public Class getType()
	{
		return m_type;
	}

	public String getCategory()
	{
		return m_category;
	}

	public boolean isEditable()
	{
		return m_editable;
	}

	public void setEditable(boolean editable)
	{
		m_editable = editable;
	}

	public EditorContext getEditorContext()
	{
		return m_editorContext;
	}

	/**
	 * Picks the editor registered for this type under the context; null takes the type's default.
	 */
	public void setEditorContext(EditorContext editorContext)
	{
		m_editorContext = editorContext;
	}

	public abstract void setValue(Object value);

	public abstract Object getValue();

	/**
	 * The table shows getValue only where this is true.
	 */
	public abstract boolean hasValue();
}
