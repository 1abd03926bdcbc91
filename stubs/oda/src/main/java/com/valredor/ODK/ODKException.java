package com.valredor.ODK;

/**
 * Stand-in for the ODA development kit's exception: an agent's failure, reported to the host.
 */
public class ODKException extends Exception
{
	public ODKException(String message)
	{
		super(message);
	}
}
