package com.garrarix.b3.server;

/**
 * An error of the server code handling a request; the generic server answers it as a bus error.
 */
public class ServerException extends Exception
{
    public ServerException(String message)
    {
        super(message);
    }
}
