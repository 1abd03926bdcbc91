package com.valmeren.connection;

import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;

/**
 * The transport of one protocol: it receives the messages that come in at the bus component's
 * connection point and hands them to the installed BusListener, and sends messages to the URI
 * each message names.
 * <p>
 * Use: initialize, installBusListener, open; send; close.
 */
public interface IConnection
{
	/**
	 * Takes the bus component this connection receives for.
	 */
	public void initialize(BusComponent busComponent) throws BusException;

	/**
	 * Takes the connection point this connection receives at.
	 */
	public void initialize(ConnectionPoint connectionPoint) throws BusException;

	public void installBusListener(BusListener listener) throws BusException;

	/**
	 * Starts receiving.
	 */
	public void open() throws BusException;

	/**
	 * Stops receiving and drops what the connection holds open.
	 */
	public void close() throws BusException;

	/**
	 * Sends the message to the URI of the message.
	 */
	public void send(Message message) throws BusException;
}
