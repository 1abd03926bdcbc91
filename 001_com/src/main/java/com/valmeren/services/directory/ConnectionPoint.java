package com.valmeren.services.directory;

/**
 * A place where a bus component can be reached.
 */
public class ConnectionPoint
{
	private final URI m_uri;

	public ConnectionPoint(URI uri)
	{
		m_uri = uri;
	}

	public URI getURI()
	{
		return m_uri;
	}
}
