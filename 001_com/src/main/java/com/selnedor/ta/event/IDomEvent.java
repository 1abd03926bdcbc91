package com.selnedor.ta.event;

import org.w3c.dom.Node;

/**
 *  A <code>IDomEvent</code> is an <i>Event</i> that contains a DOM-Node.
 */
public interface IDomEvent
 extends IEvent
{
	/**
	 * The node carrying the event payload; acknowledge is inherited from IEvent.
	 */
	public Node		getNode();
}
