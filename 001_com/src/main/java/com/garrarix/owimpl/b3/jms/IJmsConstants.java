package com.garrarix.owimpl.b3.jms;

/**
 * The names in a jms URI, e.g.
 * jms:get(queue=dynamicQueues/TestBC);jndi(java.naming.provider.url=vm://localhost).
 * See com.garrarix.owimpl.b3.jms.uri.Parser for the syntax.
 */
public interface IJmsConstants
{
    /** the protocol of the URIs the JMS connection carries */
    public static final String PROTOCOL = "jms";

    /** section with the queue the bus component receives from */
    public static final String SECTION_GET = "get";
    /** section with the queue the senders to the bus component put to, when it is not the get queue */
    public static final String SECTION_PUT = "put";
    /** section with the JNDI environment in which the references are looked up */
    public static final String SECTION_JNDI = "jndi";

    /** JNDI name of the queue (a javax.jms.Destination) */
    public static final String KEY_QUEUE = "queue";
    /** JNDI name of the javax.jms.ConnectionFactory */
    public static final String KEY_FACTORY = "factory";

    /** JNDI name of the connection factory when a section names none */
    public static final String DEFAULT_CONNECTION_FACTORY = "ConnectionFactory";
}
