package com.selnedor.taimpl.event;

import com.garrarix.b3.dom.Node;

/**
 * An event delivered to a DOM receiver: the received document, and the acknowledgement that
 * lets the receiver answer it.
 */
public interface IBaanDomEvent
{
	public Node getNode();

	public void acknowledge();
}
