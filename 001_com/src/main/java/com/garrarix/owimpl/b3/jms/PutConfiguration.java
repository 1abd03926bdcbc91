package com.garrarix.owimpl.b3.jms;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;

/**
 * Where a message goes: the connection factory and the queue named by the URI of the message,
 * looked up.
 */
public class PutConfiguration
{
    private ConnectionFactory m_connectionFactory;
    private Destination       m_destination;

    PutConfiguration(ConnectionFactory connectionFactory, Destination destination)
    {
        m_connectionFactory = connectionFactory;
        m_destination = destination;
    }

    public ConnectionFactory getConnectionFactory()
    {
        return m_connectionFactory;
    }

    public Destination getDestination()
    {
        return m_destination;
    }
}
