package com.calravio.bde;

/**
 * The back-end could not be reached, or the connection failed during the operation.
 */
public class BdeCommunicationException extends BdeException
{
	public BdeCommunicationException(String message)
	{
		super(message);
	}
}
