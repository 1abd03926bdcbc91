package com.selnedor.ta.event;

/**
 * Supplied through IReceiver.setAuthenticationListener to control access to the server.
 */
public interface IAuthenticationListener
{
	/**
	 * @callback
	 * Check user name and password
	 * @param p_userName User name
	 * @param p_password Password
	 * @return The authentication result (true = password is OK)
	 */
	public boolean checkUserNameAndPassword( String p_userName, String p_password );
}
