/*
 * Adapts JMS to the bus IConnection contract: one of the two public initialize methods builds a
 * ConfigurationManager, from which the private initialize creates a JmsMessageReader for the
 * receiving destination. installBusListener hands the listener to that reader, open and close
 * start and stop it, and send builds a fresh JmsMessageSender from the put configuration chosen
 * for each message. The required order is initialize, then open, then send; m_state tracks open or
 * closed and m_initialized makes repeated initialization a no-op. Each JMS, naming, parse or
 * configuration failure is rethrown as a BusException.
 */
package com.garrarix.owimpl.b3.jms;

import com.garrarix.owimpl.b3.jms.uri.Parser;
import com.garrarix.owimpl.b3.jms.uri.parser.ParseException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.connection.BusListener;
import com.valmeren.connection.IConnection;
import com.valmeren.connection.Message;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;

import javax.jms.JMSException;
import javax.naming.NamingException;

/**
 * This class is the implementation of a JMS connection.
 *
 */
public class JmsConnection implements IConnection, IJmsConstants
{
    /**
     * Set by either public initialize method and read again in send to pick a put configuration
     * for each message.
     */
    private ConfigurationManager m_configurationManager = null;
    private BusListener m_listener = null;
    /**
     * Stays null until the private initialize succeeds, so installBusListener, open and close use
     * it as their initialized check.
     */
    private JmsMessageReader m_messageReader = null;
    /**
     * Becomes true only at the end of the private initialize, so a failed initialization leaves it
     * false and a later call tries again.
     */
    private boolean m_initialized = false;

    private final static int OPENED = 1;
    private final static int CLOSED = 2;

    /**
     * Starts at 0, which is neither OPENED nor CLOSED, so send rejects every message until open
     * has succeeded.
     */
    private int m_state;

    /**
     * The Class passed to the logger is loaded once through loadClass and cached in the static
     * jmsConnectionClass field; later reads reuse that cached value.
     */
    private static final ILogger s_logger = LoggerFactory.createLogger(JmsConnection.jmsConnectionClass == null ? (JmsConnection.jmsConnectionClass = loadClass("com.garrarix.owimpl.b3.jms.JmsConnection")) : JmsConnection.jmsConnectionClass);

    public JmsConnection()
    {
        s_logger.flowEntry("JmsConnection()");

        // The real initialisation is done in initialize
        s_logger.message("Created JMS Connection instance.");
        s_logger.flowExit("JmsConnection()");
    }

    public void initialize(BusComponent busComponent) throws BusException
    {
        s_logger.flowEntry("initialize(BusComponent)");
        // A second initialize call on an initialized connection returns without touching the
        // existing configuration or reader.
        if (m_initialized)
        {
            s_logger.flowExit("initialize(BusComponent)1");
            return;
        }

        if (busComponent == null)
        {
            s_logger.flowExit("initialize(BusComponent)2");
            throw new BusException("Bus Component cannot be null.");
        }

        s_logger.message("Initializing Bus Component: " + busComponent);
        try
        {
            // A ParseException here is turned into a BusException carrying the parser message; a
            // null result is rejected separately below.
            m_configurationManager = ConfigurationManager.getConfigurationManager(busComponent);
        }
        catch (ParseException e)
        {
            s_logger.flowExit("initialize(BusComponent)3");
            throw new BusException("Could not parse bus component: " + e.getMessage());
        }
        if (m_configurationManager == null)
        {
            s_logger.flowExit("initialize(BusComponent)4");
            throw new BusException("Could not initialise the connection; no valid bus component specified.");
        }

        initialize();
        s_logger.flowExit("initialize(BusComponent)5");
    }

    public void initialize(ConnectionPoint connectionPoint) throws BusException
    {
        s_logger.flowEntry("initialize(ConnectionPoint)");
        if (m_initialized)
        {
            s_logger.flowExit("initialize(ConnectionPoint)1");
            return;
        }

        if (connectionPoint == null)
        {
            s_logger.flowExit("initialize(ConnectionPoint)2");
            throw new BusException("Null argument not allowed for initialize.");
        }

        s_logger.message("Initializing ConnectionPoint on " + this);
        try
        {
            // Mirrors the bus component path, but builds the configuration from the connection
            // point instead.
            m_configurationManager = ConfigurationManager.getConfigurationManager(connectionPoint);
        }
        catch (ParseException e)
        {
            s_logger.flowExit("initialize(ConnectionPoint)3");
            throw new BusException("Could not parse connection point: " + e.getMessage());
        }

        initialize();
        s_logger.flowExit("initialize(ConnectionPoint)4");
    }

    private void initialize() throws BusException
    {
        s_logger.flowEntry("initialize()");
        try
        {
            // Set up receiver for configured receipt destination
            GetConfiguration conf = m_configurationManager.getGetConfiguration();
            // Only the get configuration is used at this point; put configurations are resolved
            // later, one per message, in send.
            m_messageReader = new JmsMessageReader(conf);
        }
        catch (JMSException e)
        {
            // The linked exception is logged because JMS providers often put the underlying cause
            // there rather than in the JMSException itself.
            s_logger.message("JMS Linked Exception: " + e.getLinkedException());
            s_logger.flowExit("initialize()1");
            throw new BusException(e);
        }
        catch (NamingException e)
        {
            s_logger.flowExit("initialize()2");
            throw new BusException(e);
        }
        catch (UnexpectedClassException e)
        {
            s_logger.flowExit("initialize()3");
            throw new BusException(e);
        }

        m_initialized = true;
        s_logger.flowExit("initialize()4");
    }

    public synchronized void installBusListener(BusListener listener) throws BusException
    {
        s_logger.flowEntry("installBusListener(BusListener)");
        if (listener == null)
        {
            s_logger.flowExit("installBusListener(BusListener)1");
            throw new BusException("Null argument not allowed for installBusListener().");
        }

        s_logger.message("Installing Buslistener on " + this);
        // The listener is stored before the reader check, so it is kept even when the call then
        // fails because initialization has not happened.
        m_listener = listener;
        if (m_messageReader == null)
        {
            s_logger.flowExit("installBusListener(BusListener)2");
            throw new BusException("Cannot Install Listener, the object is not yet initialized.");
        }
        m_messageReader.installBusListener(listener);
        s_logger.flowExit("installBusListener(BusListener)3");
    }

    public void open() throws com.valmeren.exception.BusException
    {
        s_logger.flowEntry("open()");
        if (m_messageReader == null)
        {
            s_logger.flowExit("open()1");
            throw new BusException("Connection not yet initialized, cannot open.");
        }
        try
        {
            // Starting the reader begins delivery to any installed listener; m_state changes only
            // if start succeeds.
            m_messageReader.start();
        }
        catch (JMSException e)
        {
            s_logger.flowExit("open()2");
            throw new BusException(e);
        }

        m_state = OPENED;
        s_logger.message("Connection Open on " + this + ". Message Reader Started.");
        s_logger.flowExit("open()3");
    }

    public void close() throws com.valmeren.exception.BusException
    {
        s_logger.flowEntry("close()");
        if (m_messageReader == null)
        {
            s_logger.flowExit("close()1");
            throw new BusException("Connection not initialized, cannot close.");
        }

        try
        {
            // If stop throws, m_state is left unchanged and the caller receives a BusException.
            m_messageReader.stop();
        }
        catch (JMSException e)
        {
            s_logger.flowExit("close()2");
            throw new BusException(e);
        }

        // After close, send rejects messages until open is called again, because m_state is no
        // longer OPENED.
        m_state = CLOSED;
        s_logger.message("Connection closed on " + this + ". Message Reader stopped, no more messages will be recieved.");
        s_logger.flowExit("close()3");
    }

    public synchronized void send(Message message) throws BusException
    {
        s_logger.flowEntry("send(Message)");

        s_logger.message("Sending on Connection " + this);

        // This check uses m_state rather than m_messageReader, so an initialized but unopened
        // connection still cannot send.
        if (m_state != OPENED)
        {
            s_logger.flowExit("send(Message)1");
            throw new BusException("Cannot send message, the object is not opened.");
        }

        try
        {
            // The destination is resolved from the message itself, so different messages on one
            // connection can go to different receivers; a null result means no receiver could be
            // determined.
            PutConfiguration putConfig = m_configurationManager.getPutConfiguration(message);
            if (putConfig == null)
            {
                s_logger.flowExit("send(Message)2");
                throw new BusException("Cannot send the message " + message + ". No valid receiver specified.");
            }
            // A new sender is created for every message and is not kept on the connection.
            JmsMessageSender sender = new JmsMessageSender(putConfig);
            sender.send(message);

            s_logger.message("Sent message " + message + " through " + this + ".\n");
        }
        catch (JMSException e)
        {
            s_logger.flowExit("send(Message)3");
            throw new BusException(e);
        }
        catch (ParseException e)
        {
            s_logger.flowExit("send(Message)4");
            throw new BusException("Could not parse destination URI: " + e.getMessage());
        }
        catch (NamingException e)
        {
            s_logger.flowExit("send(Message)5");
            throw new BusException(e);
        }
        catch (UnexpectedClassException e)
        {
            s_logger.flowExit("send(Message)6");
            throw new BusException(e);
        }
        catch (ConfigurationException e)
        {
            s_logger.flowExit("send(Message)7");
            throw new BusException(e);
        }

        s_logger.flowExit("send(Message)8");
    }

    /**
     * Determines, whether the URI is variant, i.e. its get section has no queue reference.
     * @param uri The URI to be checked.
     * @return  True, if the get section of the URI has no queue reference, False otherwise
     *          or if the URI cannot be parsed.
     */
    public boolean isURIVariable(URI uri)
    {
        try
        {
            // A URI counts as variable when its parsed get section has no queue reference, that
            // is, the receiving queue is not fixed in the URI.
            if (Parser.getConfiguredRemainder(uri).getGetSection().getQueueReference() == null)
            {
                s_logger.flowMessage("JmsConnection.isURIVariable = true");
                return true;
            }
            else
            {
                s_logger.flowMessage("JmsConnection.isURIVariable = false");
                return false;
            }
        }
        catch (ParseException e)
        {
            // Parse failures are logged and reported as not variable instead of being thrown to
            // the caller.
            s_logger.errorMessage(e.getMessage());
            return false;
        }
    }

    public String toString()
    {
        // Returns a fixed name, so every log message that includes this shows the same text for
        // all instances.
        return "com.garrarix.owimpl.b3.jms.JmsConnection";
    }

    static Class loadClass(String name)
    {
        try
        {
            // A ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so it can
            // escape the static logger initializer without a checked exception clause.
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }

    }

    /**
     * Holds no value until the s_logger initializer stores the loaded Class here.
     */
    static Class jmsConnectionClass;
}
