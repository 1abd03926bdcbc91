package com.garrarix.b3.boi1;

/**
 * The backend answered a call with errors of its own; the message holds their texts, one a line.
 */
public class BoiApplicationException extends BoiException
{
	public BoiApplicationException(String message)
	{
		super(message);
	}
}
