package com.calravio.bde;

/**
 * Tells which object a message is about.
 */
public interface IBdeMessageReference
{
	public abstract String getMessageReferenceType() throws BdeException;

	public abstract String getMessageReferenceInfo() throws BdeException;
}
