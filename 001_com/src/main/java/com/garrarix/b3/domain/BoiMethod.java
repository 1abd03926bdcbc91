package com.garrarix.b3.domain;

/**
 * A method of a business object interface with its parameters, and the method of the backend
 * DLL it calls.
 */
public class BoiMethod
{
	private final String m_name;
	private final String m_dllMethod;
	private final BoiParameter[] m_parameters;

	public BoiMethod(String name, String dllMethod, BoiParameter[] parameters)
	{
		m_name = name;
		m_dllMethod = dllMethod;
		m_parameters = parameters;
	}

	public String getName()
	{
		return m_name;
	}

	public String getDllMethod()
	{
		return m_dllMethod;
	}

	/**
	 * @return the parameters, in the order of the call
	 */
	public BoiParameter[] getParameters()
	{
		return m_parameters;
	}
}
