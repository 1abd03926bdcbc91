package com.selnedor.ta.event;

/**
 * This class is the base class for proprietary exceptions thrown by IReceiver implementations.
 */
abstract public class EventException extends Exception
{
	protected EventException( String p_message )
	{	
		super( p_message );
	}
	
	/**
	 * Each subclass reports a message code and source alongside the message text.
	 */
	abstract public String getMessageCode();
	
	abstract public String getMessageSource();
}
