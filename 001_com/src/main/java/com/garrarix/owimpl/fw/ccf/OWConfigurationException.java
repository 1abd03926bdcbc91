package com.garrarix.owimpl.fw.ccf;

/**
 * Raised by the configuration library when a configuration cannot be read, stored or found.
 */
public class OWConfigurationException extends Exception
{
	public OWConfigurationException(String message)
	{
		super(message);
	}

	// The message of the exception is the text of its cause, as in "javax.naming.NamingException: ..."
	public OWConfigurationException(Throwable cause)
	{
		super(cause);
	}
}
