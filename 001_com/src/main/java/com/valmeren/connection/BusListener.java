package com.valmeren.connection;

/**
 * Receives the messages that come in on the bus.
 */
public interface BusListener
{
	public void onReceive(Message message);
}
