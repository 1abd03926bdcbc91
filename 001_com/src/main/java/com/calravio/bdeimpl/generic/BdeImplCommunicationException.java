package com.calravio.bdeimpl.generic;

/**
 * The connection to the back-end could not be made or failed during a request.
 */
public class BdeImplCommunicationException extends Exception
{
	public BdeImplCommunicationException(String message)
	{
		super(message);
	}
}
