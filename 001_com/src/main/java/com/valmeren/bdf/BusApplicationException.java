package com.valmeren.bdf;

import com.valmeren.exception.BusException;

/**
 * The server answered a request with errors of its own (the bus errors of the reply).
 */
public class BusApplicationException extends BusException
{
    public BusApplicationException(String message)
    {
        super(message);
    }
}
