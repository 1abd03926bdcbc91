package com.valmeren.co;

/**
 * A control message: a request for an action on the server, or the reply on it.
 */
public interface Control extends CommunicationObject
{
	public void setTypeIsRequestForAction();

	public void setTypeIsReplyOnAction();

	public void setAction(Action action);

	/**
	 * @return the action, or null
	 */
	public Action getAction();
}
