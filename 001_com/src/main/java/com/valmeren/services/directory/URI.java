package com.valmeren.services.directory;

/**
 * The address of a connection point on the bus, e.g. "bidisocket://host:port".
 */
public class URI
{
	private final String m_uri;

	public URI(String uri)
	{
		m_uri = uri;
	}

	public String toString()
	{
		return m_uri;
	}
}
