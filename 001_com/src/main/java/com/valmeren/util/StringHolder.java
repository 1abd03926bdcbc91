package com.valmeren.util;

/**
 * Holds a string that a called method can replace: an in/out parameter.
 */
public class StringHolder
{
	private String m_value;

	public StringHolder(String value)
	{
		m_value = value;
	}

	public void setValue(String value)
	{
		m_value = value;
	}

	/**
	 * @return the value held
	 */
	public String toString()
	{
		return m_value;
	}
}
