package com.valmeren.connection;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The bus as one bus component sees it. The messages that come in for the component go to its
 * BusListener (the message pool of a client, the listener of a server); getConnected gives the
 * connection that carries messages to a URI.
 * <p>
 * Each protocol has its IConnection class, named in the protocol map. The middleware makes one
 * instance of it when the protocol is first used, initialized with the bus component, with the
 * listener installed, and opened.
 * <p>
 * A server makes the middleware with its own bus component and listener and calls listen; a
 * client's bus component is marked as a client component and receives its answers over the
 * connections it opens.
 */
public class Middleware
{
	private static final ILogger s_logger = LoggerFactory.createLogger(
		"com.valmeren.connection", "Middleware");

	/** protocol of a URI -> name of the IConnection class that carries it */
	private static final Hashtable s_protocols = new Hashtable();

	static
	{
		s_protocols.put("bidisocket", "com.valmeren.connection.BidiSocketConnection");
		s_protocols.put("jms", "com.garrarix.owimpl.b3.jms.JmsConnection");
	}

	private BusComponent m_component;
	private BusListener  m_listener;
	/** protocol -> the opened IConnection */
	private Hashtable    m_connections = new Hashtable();

	/**
	 * @param component the bus component that sends and receives through this middleware
	 * @param listener  gets every message that comes in for the component
	 */
	public Middleware(BusComponent component, BusListener listener)
	{
		m_component = component;
		m_listener = listener;
	}

	/**
	 * Starts receiving at the preferred connection point of the bus component, until close.
	 * A server calls this once its listener is ready to answer.
	 */
	public void listen() throws BusException
	{
		ConnectionPoint cp = m_component.getPreferredConnection();
		if (cp == null)
			throw new BusException("No Connection Configured within '" + m_component.getIdentifier() + "'");
		s_logger.message("Middleware: listening for '" + m_component.getIdentifier() + "' at " + cp.getURI());
		connection(cp.getURI().getProtocol());
	}

	/**
	 * @return the connection that sends each message to the URI
	 */
	public IConnection getConnected(URI uri) throws BusException
	{
		if (uri == null)
			throw new BusException("No URI to send to");
		return new Destination(connection(uri.getProtocol()), uri);
	}

	/**
	 * Closes the connections of every protocol.
	 */
	public synchronized void close() throws BusException
	{
		BusException failure = null;
		for (Enumeration e = m_connections.elements(); e.hasMoreElements();)
		{
			try
			{
				((IConnection) e.nextElement()).close();
			}
			catch (BusException ex)
			{
				s_logger.errorException(ex);
				failure = ex;
			}
		}
		m_connections.clear();
		if (failure != null)
			throw failure;
	}

	private synchronized IConnection connection(String protocol) throws BusException
	{
		IConnection connection = protocol == null ? null : (IConnection) m_connections.get(protocol);
		if (connection == null)
		{
			String className = protocol == null ? null : (String) s_protocols.get(protocol);
			if (className == null)
				throw new BusException("Protocol '" + protocol + "' is not supported");
			try
			{
				connection = (IConnection) Class.forName(className).getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				throw new BusException(e);
			}
			connection.initialize(m_component);
			connection.installBusListener(m_listener);
			connection.open();
			m_connections.put(protocol, connection);
			s_logger.flowMessage("Middleware: opened " + protocol + " connection for '" + m_component.getIdentifier() + "'");
		}
		return connection;
	}

	/**
	 * The connection of a protocol, sending to one URI.
	 */
	private static class Destination implements IConnection
	{
		private IConnection m_connection;
		private URI         m_uri;

		Destination(IConnection connection, URI uri)
		{
			m_connection = connection;
			m_uri = uri;
		}

		public void initialize(BusComponent busComponent) throws BusException
		{
			m_connection.initialize(busComponent);
		}

		public void initialize(ConnectionPoint connectionPoint) throws BusException
		{
			m_connection.initialize(connectionPoint);
		}

		public void installBusListener(BusListener listener) throws BusException
		{
			m_connection.installBusListener(listener);
		}

		public void open() throws BusException
		{
			m_connection.open();
		}

		public void close() throws BusException
		{
			m_connection.close();
		}

		public void send(Message message) throws BusException
		{
			message.setURI(m_uri);
			m_connection.send(message);
		}
	}
}
