package com.garrarix.b3.domain;

/**
 * A parameter of a BOI method: its name, its XML Schema type ("string", "int", "double", ...) and
 * its scope: "in", "out" or "inout".
 */
public class BoiParameter
{
	private final String m_name;
	private final String m_type;
	private final String m_scope;

	public BoiParameter(String name, String type, String scope)
	{
		m_name = name;
		m_type = type;
		m_scope = scope;
	}

	public String getName()
	{
		return m_name;
	}

	public String getType()
	{
		return m_type;
	}

	/**
	 * @return true when the caller passes the parameter ("in" or "inout")
	 */
	public boolean isIn()
	{
		return m_scope.startsWith("in");
	}

	/**
	 * @return true when the call returns the parameter ("out" or "inout")
	 */
	public boolean isOut()
	{
		return m_scope.endsWith("out");
	}
}
