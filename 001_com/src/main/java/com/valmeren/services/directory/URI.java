package com.valmeren.services.directory;

import com.valmeren.exception.BusException;

import java.net.URISyntaxException;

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

	/**
	 * Checks that the text is a transport URI: a URI with a protocol, e.g. bidisocket://host:port.
	 * @throws BusException when it is not
	 */
	public static URI createTransportURI(String uri) throws BusException
	{
		try
		{
			java.net.URI parsed = new java.net.URI(uri);
			if (parsed.getScheme() == null)
				throw new BusException("No protocol in '" + uri + "'");
		}
		catch (URISyntaxException e)
		{
			throw new BusException(e.getMessage());
		}
		return new URI(uri);
	}

	/**
	 * @return the protocol, e.g. "bidisocket"; null when the URI names none
	 */
	public String getProtocol()
	{
		int colon = m_uri.indexOf(':');
		return colon > 0 ? m_uri.substring(0, colon) : null;
	}

	public String toString()
	{
		return m_uri;
	}
}
