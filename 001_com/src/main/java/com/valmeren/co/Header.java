package com.valmeren.co;

import com.valmeren.services.guid.Guid;

/**
 * The header of a business document.
 */
public interface Header extends BusinessElement
{
	/**
	 * The id a reply shares with its request.
	 */
	public Guid getCorrelationId();

	/**
	 * Gives the document a new correlation id.
	 * @return the new id
	 */
	public Guid generateNewCorrelationId();

	/**
	 * @return the id of the server process the document is for, or null
	 */
	public String getProcessId();

	public void setProcessId(String processId);

	/**
	 * @return the sender, or null when not set
	 */
	public Sender getSender();

	/**
	 * @return the receiver, or null when not set
	 */
	public Receiver getReceiver();
}
