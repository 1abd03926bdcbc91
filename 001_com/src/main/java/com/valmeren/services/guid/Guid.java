package com.valmeren.services.guid;

import com.valmeren.services.guid.standard.NearEnoughGuidFactory;

import java.io.Serializable;

/**
 * A globally unique identifier, e.g. the correlation id of a request. Two Guids are equal when
 * their texts are equal.
 */
public class Guid implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static NearEnoughGuidFactory s_factory = new NearEnoughGuidFactory();

	private final String m_value;

	public Guid(String value)
	{
		m_value = value;
	}

	public static Guid createGuid()
	{
		return s_factory.createGuid();
	}

	public boolean equals(Object other)
	{
		return (other instanceof Guid) && m_value.equals(((Guid) other).m_value);
	}

	public int hashCode()
	{
		return m_value.hashCode();
	}

	public String toString()
	{
		return m_value;
	}
}
