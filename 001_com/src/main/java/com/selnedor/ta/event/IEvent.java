package com.selnedor.ta.event;

/**
 *  A <code>IEvent</code> is an <i>Event</i> passed to an event listener.
 */
public interface IEvent
{
	/**
	 * Acknowledge this event. Can be used to commit database transactions etc.
	 */
	public void acknowledge();	
}
