package com.garrarix.b3.boi1;

/**
 * A call of the business object interface failed: the manager could not connect, the bus
 * failed, no answer came in time, or the answer held no result.
 */
public class BoiException extends Exception
{
	public BoiException(String message)
	{
		super(message);
	}

	public BoiException(Throwable cause)
	{
		super(cause.getMessage(), cause);
	}
}
