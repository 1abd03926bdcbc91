package com.calravio.bde;

/**
 * The back-end refused the operation. The exception message is the text of the back-end's
 * message followed by the texts of its detail messages.
 */
public class BdeResultException extends BdeException
{
	public BdeResultException(IBdeMessage message)
	{
		super(message.toString());
	}
}
