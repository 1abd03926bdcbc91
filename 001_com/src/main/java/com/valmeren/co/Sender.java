package com.valmeren.co;

import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.URI;

/**
 * The sender part of a header.
 */
public interface Sender extends BusinessElement
{
	public BusComponent getComponent();

	/**
	 * @return where replies go, or null
	 */
	public URI getReplyTo();
}
