package com.calravio.bde;

/**
 * Thrown by the Business Data Entity API when an operation fails. The subclasses tell a failed
 * connection (BdeCommunicationException) from a refusal by the back-end (BdeResultException).
 */
public class BdeException extends Exception
{
	public BdeException(String message)
	{
		super(message);
	}
}
