package com.garrarix.owimpl.b3.jms;

import com.valmeren.connection.Message;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

/**
 * Sends one message: its text, as the bytes of a BytesMessage, to the queue of a put
 * configuration. The JMS connection is closed once the message is sent.
 */
public class JmsMessageSender
{
    private Connection      m_connection;
    private Session         m_session;
    private MessageProducer m_producer;

    public JmsMessageSender(PutConfiguration configuration) throws JMSException
    {
        m_connection = configuration.getConnectionFactory().createConnection();
        try
        {
            m_session = m_connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            m_producer = m_session.createProducer(configuration.getDestination());
        }
        catch (JMSException e)
        {
            m_connection.close();
            throw e;
        }
    }

    public void send(Message message) throws JMSException
    {
        try
        {
            BytesMessage bytes = m_session.createBytesMessage();
            bytes.writeBytes(message.getText());
            m_producer.send(bytes);
        }
        finally
        {
            m_connection.close();
        }
    }
}
