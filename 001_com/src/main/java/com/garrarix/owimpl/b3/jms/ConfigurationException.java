package com.garrarix.owimpl.b3.jms;

/**
 * A jms URI lacks what a send needs, e.g. a queue to put the message to.
 */
public class ConfigurationException extends Exception
{
    public ConfigurationException(String message)
    {
        super(message);
    }
}
