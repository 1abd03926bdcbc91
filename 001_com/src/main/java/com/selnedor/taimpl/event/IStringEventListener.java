package com.selnedor.taimpl.event;

import com.selnedor.ta.event.EventException;

/**
 * Receives the events of a string receiver; an EventException goes back to the event manager as
 * the Result of the event.
 */
public interface IStringEventListener
{
	public void onEvent( IStringEvent p_event )
	 throws EventException;
}
