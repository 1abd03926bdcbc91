package com.valmeren.parse;

import com.valmeren.co.BusDoc;

/**
 * Receives the business documents parsed from the messages of the bus.
 */
public interface BusDocListener
{
	public void onReceive(BusDoc doc);

	/**
	 * A message could not be read as a business document.
	 * @param messageID    the correlation id of the message, null when it could not be read
	 * @param errorMessage what is wrong with it
	 */
	public void onError(String messageID, String errorMessage);
}
