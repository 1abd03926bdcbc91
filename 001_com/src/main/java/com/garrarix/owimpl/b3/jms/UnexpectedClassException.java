package com.garrarix.owimpl.b3.jms;

/**
 * A JNDI name of a jms URI is bound to an object of another class than the one needed there.
 */
public class UnexpectedClassException extends Exception
{
    public UnexpectedClassException(String message)
    {
        super(message);
    }
}
