/*
 * Unchecked exception for receiver errors, built from a message alone or from a message with a
 * wrapped cause.
 */
package com.selnedor.ta.event;

/**
 * Informs the <em>Client</em> about internal errors
 */
public class ReceiverException extends RuntimeException
{
	public ReceiverException( String p_message )
	{
		super( p_message );
	}	
	
	
	public ReceiverException( String p_message, Throwable p_throwable )
	{
		super( p_message, p_throwable );
	}
}
