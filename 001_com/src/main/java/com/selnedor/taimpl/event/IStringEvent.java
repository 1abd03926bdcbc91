package com.selnedor.taimpl.event;

import com.selnedor.ta.event.IEvent;

/**
 * An event as the string receiver delivers it: the received document as XML text.
 */
public interface IStringEvent
 extends IEvent
{
	public String getString();
}
