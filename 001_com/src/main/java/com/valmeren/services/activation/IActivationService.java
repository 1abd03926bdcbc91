package com.valmeren.services.activation;

import com.garrarix.b3impl.connection.Connection;
import com.valmeren.co.UserInfoCo;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;

/**
 * Starts the server of a bus component for a client, and stops it when the client is done.
 */
public interface IActivationService
{
	/**
	 * Starts the server of the bus component for the user.
	 * @return the bus component of the started server, or null when it was not started
	 */
	public BusComponent Activate(BusComponent component, UserInfoCo userInfo) throws BusException;

	/**
	 * The client is done with the server the connection goes to.
	 */
	public void Deactivate(Connection connection) throws BusException;
}
