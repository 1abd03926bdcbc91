package com.valmeren.co;

import com.valmeren.services.directory.URI;

/**
 * The receiver part of a header.
 */
public interface Receiver extends BusinessElement
{
	/**
	 * @return where the document is sent, or null
	 */
	public URI getSentTo();
}
