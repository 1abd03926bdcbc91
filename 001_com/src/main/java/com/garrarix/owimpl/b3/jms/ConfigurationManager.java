package com.garrarix.owimpl.b3.jms;

import com.garrarix.owimpl.b3.jms.uri.ConfiguredRemainder;
import com.garrarix.owimpl.b3.jms.uri.Parser;
import com.garrarix.owimpl.b3.jms.uri.Section;
import com.garrarix.owimpl.b3.jms.uri.parser.ParseException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.connection.Message;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;

import java.util.Hashtable;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The JMS configuration of one connection, from the jms URI it receives at: looks up in JNDI
 * the queue it receives from and, for each message, the queue the URI of the message names.
 * <p>
 * A message goes to the queue of the put section of its URI, else to the one of the get
 * section. The references are looked up in the JNDI environment of the message URI; when that
 * URI names none, in the one of the connection's own URI. An empty environment leaves JNDI to
 * the system properties and jndi.properties.
 */
public class ConfigurationManager implements IJmsConstants
{
    private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.b3.jms", "ConfigurationManager");

    private ConfiguredRemainder m_remainder;

    private ConfigurationManager(URI uri) throws ParseException
    {
        m_remainder = Parser.getConfiguredRemainder(uri);
    }

    /**
     * @return the configuration of the preferred connection point of the bus component, or
     *         null when it has none
     */
    public static ConfigurationManager getConfigurationManager(BusComponent busComponent) throws ParseException
    {
        ConnectionPoint connectionPoint = busComponent.getPreferredConnection();
        if (connectionPoint == null)
            return null;
        return getConfigurationManager(connectionPoint);
    }

    public static ConfigurationManager getConfigurationManager(ConnectionPoint connectionPoint) throws ParseException
    {
        return new ConfigurationManager(connectionPoint.getURI());
    }

    public GetConfiguration getGetConfiguration() throws NamingException, UnexpectedClassException
    {
        Section get = m_remainder.getGetSection();
        Context context = new InitialContext(m_remainder.getEnvironment());
        try
        {
            ConnectionFactory factory = connectionFactory(context, get);
            Destination destination = get.getQueueReference() == null ? null
                : (Destination) lookup(context, get.getQueueReference(), Destination.class);
            return new GetConfiguration(factory, destination);
        }
        finally
        {
            context.close();
        }
    }

    /**
     * @return where the message goes, or null when it has no URI
     * @throws ConfigurationException when its URI names no queue
     */
    public PutConfiguration getPutConfiguration(Message message)
        throws ParseException, NamingException, UnexpectedClassException, ConfigurationException
    {
        if (message.getURI() == null)
            return null;
        ConfiguredRemainder to = Parser.getConfiguredRemainder(message.getURI());
        Section put = to.getPutSection().getQueueReference() != null ? to.getPutSection() : to.getGetSection();
        if (put.getQueueReference() == null)
            throw new ConfigurationException("No queue to put to in '" + message.getURI() + "'");
        Hashtable environment = to.getEnvironment();
        Context context = new InitialContext(environment.isEmpty() ? m_remainder.getEnvironment() : environment);
        try
        {
            s_logger.flowMessage("Putting to " + put.getQueueReference());
            return new PutConfiguration(connectionFactory(context, put),
                (Destination) lookup(context, put.getQueueReference(), Destination.class));
        }
        finally
        {
            context.close();
        }
    }

    private static ConnectionFactory connectionFactory(Context context, Section section)
        throws NamingException, UnexpectedClassException
    {
        String name = section.getConnectionFactoryReference();
        return (ConnectionFactory) lookup(context, name == null ? DEFAULT_CONNECTION_FACTORY : name, ConnectionFactory.class);
    }

    private static Object lookup(Context context, String name, Class expected)
        throws NamingException, UnexpectedClassException
    {
        Object found = context.lookup(name);
        if (!expected.isInstance(found))
            throw new UnexpectedClassException("'" + name + "' is a " + (found == null ? "null" : found.getClass().getName())
                + ", not a " + expected.getName());
        return found;
    }
}
