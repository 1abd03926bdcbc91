package com.valredor.ODK;

/**
 * Stand-in for the ODA development kit's verb of a business object definition.
 */
public class BusObjVerb
{
	private final String m_name;
	private final String m_appInfo;

	public BusObjVerb(String name, String appInfo)
	{
		m_name = name;
		m_appInfo = appInfo;
	}

	public String getName()
	{
		return m_name;
	}

	public String toString()
	{
		return (m_appInfo == null || m_appInfo.length() == 0) ? m_name : m_name + " (" + m_appInfo + ")";
	}
}
