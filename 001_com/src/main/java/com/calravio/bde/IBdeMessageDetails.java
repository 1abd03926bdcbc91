package com.calravio.bde;

/**
 * The detail messages of a message.
 */
public interface IBdeMessageDetails
{
	public abstract IBdeMessageIterator getMessages() throws BdeException;
}
