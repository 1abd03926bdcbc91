package com.garrarix.ow.xmlconnector.dispatcher;

/**
 * A request message the dispatcher can't take
 */
public class RequestException extends Exception
{
	private final String m_faultCode;

	/**
	 * @param faultCode the SOAP fault code, with the reason after the first '.', e.g.
	 *            "Client.InvalidRequest"
	 */
	public RequestException(String faultCode, String message)
	{
		super(message);
		m_faultCode = faultCode;
	}

	public String getFaultCode()
	{
		return m_faultCode;
	}
}
