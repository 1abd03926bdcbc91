package com.calravio.bdeimpl.xml;

import com.selnedor.ta.event.EventException;

/**
 * Class for listening on incoming events.
 * @see ElementEvent
 */
public interface IElementEventListener
{
	/**
	 * Handle Event. 
	 * @param eventElement
	 * @throws EventException
	 */
	void onEvent(ElementEvent eventElement) throws EventException;
}
