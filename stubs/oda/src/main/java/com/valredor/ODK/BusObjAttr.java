package com.valredor.ODK;

/**
 * Stand-in for the ODA development kit's attribute of a business object definition. Its type is
 * 0 (an object: the business object named by the type name), 1 boolean, 2 integer, 3 float,
 * 4 double or 5 string.
 */
public class BusObjAttr
{
	private static final String[] TYPE_NAMES = { "object", "boolean", "int", "float", "double", "string" };

	private final String m_name;
	private final int m_type;
	private final String m_typeName;
	private String m_comments;
	private String m_cardinality = "1";
	private boolean m_isKey;
	private boolean m_isRequiredKey;
	private String m_default;
	private int m_maxLength;
	private String m_appText;
	private String m_boVersion;

	public BusObjAttr(String name, int type)
	{
		this(name, type, TYPE_NAMES[type]);
	}

	public BusObjAttr(String name, int type, String typeName)
	{
		m_name = name;
		m_type = type;
		m_typeName = typeName;
	}

	public String getName()
	{
		return m_name;
	}

	public String getTypeName()
	{
		return m_typeName;
	}

	public String getCardinality()
	{
		return m_cardinality;
	}

	public void setComments(String comments)
	{
		m_comments = comments;
	}

	/**
	 * @param cardinality "1" or "n"
	 */
	public void setCardinality(String cardinality)
	{
		m_cardinality = cardinality;
	}

	public void setIsKey(boolean isKey)
	{
		m_isKey = isKey;
	}

	public void setIsRequiredKey(boolean isRequiredKey)
	{
		m_isRequiredKey = isRequiredKey;
	}

	public void setDefault(String defaultValue)
	{
		m_default = defaultValue;
	}

	public void setMaxLength(int maxLength)
	{
		m_maxLength = maxLength;
	}

	public void setAppText(String appText)
	{
		m_appText = appText;
	}

	public void setBOVersion(String boVersion)
	{
		m_boVersion = boVersion;
	}

	public String toString()
	{
		return m_name + ": " + m_typeName + " [" + m_cardinality + "]" + (m_isKey ? " key" : "") + (m_isRequiredKey ? " required" : "")
			+ (m_default != null ? " default=" + m_default : "") + (m_maxLength > 0 ? " maxLength=" + m_maxLength : "")
			+ (m_appText != null ? " {" + m_appText + "}" : "") + (m_boVersion != null ? " version " + m_boVersion : "")
			+ (m_comments != null ? " -- " + m_comments : "");
	}
}
