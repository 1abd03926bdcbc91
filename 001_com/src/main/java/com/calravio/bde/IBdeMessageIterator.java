/*
 * Walks a sequence of messages, such as the detail messages of a message.
 */
package com.calravio.bde;

/**
 * Iterates over messages.
 */
public interface IBdeMessageIterator
{
	public abstract boolean hasMoreElements();

	public abstract IBdeMessage nextElement() throws BdeException;
}
