package com.selnedor.ta.event;

/**
 * A <code>IDomEventListener</code> receives <i>events</i>, which are
 * passed by <code>IDomEvent</code> objects.
 * Implementations should not assume that the event method is called by a 
 * particular thread, or that the same thread is used from event to event.
 */
public interface IDomEventListener
{
	/** 
	 * This method is asynchronously called when an event occurred. 
	 * 
	 * @param p_event  Object containing a XML DOM node 
	 */
	public void onEvent( IDomEvent p_event )
	 throws EventException;
}
