package com.garrarix.b3impl.connection;

import com.valmeren.exception.BusException;

/**
 * No answer came before the time-out.
 */
public class BusTimeOutException extends BusException {

	public BusTimeOutException(String message) {
		super(message);
	}
}
