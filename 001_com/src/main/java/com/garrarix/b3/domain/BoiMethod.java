package com.garrarix.b3.domain;

/**
 * A method of a business object interface with its parameters.
 */
public class BoiMethod
{
	private final String m_name;
	private final BoiParameter[] m_parameters;

	public BoiMethod(String name, BoiParameter[] parameters)
	{
		m_name = name;
		m_parameters = parameters;
	}

	public String getName()
	{
		return m_name;
	}

	/**
	 * @return the parameters, in the order of the call
	 */
	public BoiParameter[] getParameters()
	{
		return m_parameters;
	}
}
