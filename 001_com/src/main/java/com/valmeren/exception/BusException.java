package com.valmeren.exception;

/**
 * A failure on the bus: in the middleware, the directory, or the exchange of business documents.
 */
public class BusException extends Exception
{
	public BusException()
	{
		super();
	}

	public BusException(String message)
	{
		super(message);
	}

	public BusException(Throwable cause)
	{
		super(cause.getMessage(), cause);
	}
}
