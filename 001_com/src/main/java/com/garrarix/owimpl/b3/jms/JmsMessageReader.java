/*
 * Delivers the messages of one JMS queue to a bus listener. connect opens a JMS connection and,
 * when the configuration names a queue, registers this reader as the consumer's message listener;
 * the constructor connects at once, and start reconnects after stop has closed and forgotten the
 * connection. Once start has started the connection, onMessage copies each body into a byte array,
 * wraps it in a Message and passes it to the installed listener. Other body types, and messages
 * arriving with no listener installed, are logged and dropped.
 */
package com.garrarix.owimpl.b3.jms;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.connection.BusListener;
import com.valmeren.connection.Message;

import java.nio.charset.StandardCharsets;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * Receives the messages of the queue of a get configuration and hands each to the bus listener:
 * the bytes of a BytesMessage, or the text of a TextMessage in UTF-8. The JMS connection is made
 * when the reader is made; messages come from start on. stop closes the JMS connection; a next
 * start makes a new one.
 */
public class JmsMessageReader implements MessageListener
{
    private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.b3.jms", "JmsMessageReader");

    private GetConfiguration     m_configuration;
    private Connection           m_connection = null;
    /**
     * Volatile because onMessage reads it on the delivery thread without the lock that start and
     * stop hold.
     */
    private volatile BusListener m_listener = null;

    public JmsMessageReader(GetConfiguration configuration) throws JMSException
    {
        m_configuration = configuration;
        connect();
    }

    public void installBusListener(BusListener listener)
    {
        m_listener = listener;
    }

    public synchronized void start() throws JMSException
    {
        if (m_connection == null)
            connect();
        m_connection.start();
    }

    public synchronized void stop() throws JMSException
    {
        if (m_connection != null)
        {
            // The field is cleared before close, so a failing close still leaves the reader ready
            // to reconnect on the next start.
            Connection connection = m_connection;
            m_connection = null;
            connection.close();
        }
    }

    public void onMessage(javax.jms.Message message)
    {
        try
        {
            byte[] text;
            if (message instanceof BytesMessage)
            {
                text = new byte[(int) ((BytesMessage) message).getBodyLength()];
                ((BytesMessage) message).readBytes(text);
            }
            else if (message instanceof TextMessage)
                text = ((TextMessage) message).getText().getBytes(StandardCharsets.UTF_8);
            else
            {
                s_logger.errorMessage("Dropped a " + message.getClass().getName() + ": no bytes or text message");
                return;
            }
            // Read once into a local, so the null check and the call use the same listener even if
            // installBusListener runs meanwhile.
            BusListener listener = m_listener;
            if (listener == null)
            {
                s_logger.errorMessage("Dropped a message: no bus listener installed");
                return;
            }
            listener.onReceive(new Message(text));
        }
        catch (JMSException e)
        {
            s_logger.errorException(e);
        }
        catch (RuntimeException e)
        {
            s_logger.errorException(e);
        }
    }

    private void connect() throws JMSException
    {
        Connection connection = m_configuration.getConnectionFactory().createConnection();
        try
        {
            // Without a queue no session or consumer is made, so the started connection receives
            // nothing.
            if (m_configuration.getDestination() != null)
            {
                Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
                session.createConsumer(m_configuration.getDestination()).setMessageListener(this);
            }
        }
        catch (JMSException e)
        {
            // A failed session or consumer closes the new connection, and m_connection keeps its
            // old value.
            connection.close();
            throw e;
        }
        m_connection = connection;
    }
}
