package com.valredor.ODK;

import java.util.Vector;

/**
 * Stand-in for the ODA development kit's business object definition: a name, the application
 * information, the attributes and the verbs.
 */
public class BusObjDef
{
	private static final String[] DEFAULT_VERBS = { "Create", "Retrieve", "Update", "Delete" };

	private final String m_name;
	private String m_appInfo = "";
	private Vector m_attributes = new Vector();
	private Vector m_verbs = new Vector();

	public BusObjDef(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	public String getAppInfo()
	{
		return m_appInfo;
	}

	public void setAppInfo(String appInfo)
	{
		m_appInfo = appInfo;
	}

	public void insertAttribute(BusObjAttr attribute)
	{
		m_attributes.add(attribute);
	}

	/**
	 * @return the attribute with this name, or null
	 */
	public BusObjAttr getAttribute(String name)
	{
		for (int i = 0; i < m_attributes.size(); i++)
		{
			if (((BusObjAttr) m_attributes.get(i)).getName().equals(name))
			{
				return (BusObjAttr) m_attributes.get(i);
			}
		}
		return null;
	}

	public Vector getAttributeList()
	{
		return m_attributes;
	}

	public void setAttributeList(Vector attributes)
	{
		m_attributes = attributes;
	}

	public void insertVerb(BusObjVerb verb)
	{
		m_verbs.add(verb);
	}

	public void removeVerb(String name)
	{
		for (int i = m_verbs.size() - 1; i >= 0; i--)
		{
			if (((BusObjVerb) m_verbs.get(i)).getName().equals(name))
			{
				m_verbs.remove(i);
			}
		}
	}

	/**
	 * Add the verbs Create, Retrieve, Update and Delete
	 */
	public void addDefaultVerbs()
	{
		for (int i = 0; i < DEFAULT_VERBS.length; i++)
		{
			insertVerb(new BusObjVerb(DEFAULT_VERBS[i], ""));
		}
	}

	public Vector getVerbList()
	{
		return m_verbs;
	}

	public void setVerbList(Vector verbs)
	{
		m_verbs = verbs;
	}

	public String toString()
	{
		StringBuffer text = new StringBuffer(m_name).append(" (").append(m_appInfo).append(") verbs ").append(m_verbs);
		for (int i = 0; i < m_attributes.size(); i++)
		{
			text.append("\n    ").append(m_attributes.get(i));
		}
		return text.toString();
	}
}
