package com.selnedor.taimpl.event;

import com.selnedor.ta.event.EventException;

/**
 * Receives the events of a DOM receiver as nodes of the product's own DOM.
 */
public interface IBaanDomEventListener
{
	public void onEvent( IBaanDomEvent p_event )
	 throws EventException;
}
