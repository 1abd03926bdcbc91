package com.garrarix.owimpl.b3.jms;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;

/**
 * Where a bus component receives: the connection factory and the queue of the get section of
 * its jms URI, looked up.
 */
public class GetConfiguration
{
    private ConnectionFactory m_connectionFactory;
    private Destination       m_destination;

    GetConfiguration(ConnectionFactory connectionFactory, Destination destination)
    {
        m_connectionFactory = connectionFactory;
        m_destination = destination;
    }

    public ConnectionFactory getConnectionFactory()
    {
        return m_connectionFactory;
    }

    /**
     * @return the queue to receive from, or null when the URI names none: nothing is received
     */
    public Destination getDestination()
    {
        return m_destination;
    }
}
