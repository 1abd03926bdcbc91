package com.garrarix.owimpl.b3.jms.uri;

/**
 * The get or the put section of a jms URI: JNDI names of a queue and of the connection factory
 * that reaches it. A section the URI does not have names neither.
 */
public class Section
{
    private String m_queueReference;
    private String m_connectionFactoryReference;

    Section(String queueReference, String connectionFactoryReference)
    {
        m_queueReference = queueReference;
        m_connectionFactoryReference = connectionFactoryReference;
    }

    /**
     * @return the JNDI name of the queue, or null when the section names none
     */
    public String getQueueReference()
    {
        return m_queueReference;
    }

    /**
     * @return the JNDI name of the connection factory, or null when the section names none
     */
    public String getConnectionFactoryReference()
    {
        return m_connectionFactoryReference;
    }
}
