package com.valmeren.connection;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The bidisocket protocol: messages over TCP, both ways on one socket. A URI
 * bidisocket://host:port names a place where a bus component listens. The side that opens a
 * socket first sends the URI it receives at, the URI of its own bus component; messages for
 * that URI then go back over the same socket. So a client needs no port of its own: the answers
 * to its requests come back over the socket that carried them.
 * <p>
 * On a socket each message is its length in bytes, 4 bytes with the high byte first, followed
 * by its text.
 */
public class BidiSocketConnection implements IConnection
{
	private static final ILogger s_logger = LoggerFactory.createLogger(
		"com.valmeren.connection", "BidiSocketConnection");

	/** where this connection receives, null when nowhere */
	private URI          m_uri = null;
	/** true when it listens at m_uri; a client component does not */
	private boolean      m_listen = false;
	private BusListener  m_listener = null;
	private ServerSocket m_serverSocket = null;
	private boolean      m_closed = false;
	/** URI -> Peer: the sockets opened to a URI, and the sockets accepted by the URI their peer sent */
	private Hashtable    m_peers = new Hashtable();
	/** every open Peer */
	private Vector       m_open = new Vector();

	public void initialize(BusComponent busComponent) throws BusException
	{
		ConnectionPoint cp = busComponent.getPreferredConnection();
		m_uri = cp == null ? null : cp.getURI();
		m_listen = m_uri != null && !busComponent.isClientComponent();
	}

	public void initialize(ConnectionPoint connectionPoint) throws BusException
	{
		m_uri = connectionPoint.getURI();
		m_listen = true;
	}

	public void installBusListener(BusListener listener) throws BusException
	{
		m_listener = listener;
	}

	public synchronized void open() throws BusException
	{
		m_closed = false;
		if (!m_listen || m_serverSocket != null)
			return;
		final ServerSocket server;
		try
		{
			server = new ServerSocket();
			boolean bound = false;
			try
			{
				server.setReuseAddress(true);
				server.bind(address(m_uri));
				bound = true;
			}
			finally
			{
				if (!bound)
				{
					try
					{
						server.close();
					}
					catch (IOException ignored)
					{
					}
				}
			}
		}
		catch (IOException e)
		{
			throw new BusException("Cannot listen at '" + m_uri + "': " + e.getMessage());
		}
		m_serverSocket = server;
		Thread accepter = new Thread("bidisocket " + m_uri)
		{
			public void run()
			{
				accept(server);
			}
		};
		accepter.setDaemon(true);
		accepter.start();
		s_logger.message("Listening at " + m_uri);
	}

	public synchronized void close() throws BusException
	{
		m_closed = true;
		if (m_serverSocket != null)
		{
			try
			{
				m_serverSocket.close();
			}
			catch (IOException e)
			{
				s_logger.errorException(e);
			}
			m_serverSocket = null;
		}
		for (int i = 0; i < m_open.size(); i++)
			((Peer) m_open.elementAt(i)).close();
		m_open.clear();
		m_peers.clear();
	}

	public void send(Message message) throws BusException
	{
		URI to = message.getURI();
		if (to == null)
			throw new BusException("Cannot send a message without URI");
		Peer peer = peer(to);
		try
		{
			peer.write(message.getText());
		}
		catch (IOException e)
		{
			drop(peer);
			throw new BusException("Sending to '" + to + "' failed: " + e.getMessage());
		}
	}

	/**
	 * @return the socket to the URI: the one its peer opened, else one opened now
	 */
	private synchronized Peer peer(URI to) throws BusException
	{
		Peer peer = (Peer) m_peers.get(to.toString());
		if (peer == null)
		{
			Socket socket = new Socket();
			try
			{
				socket.connect(address(to));
				peer = new Peer(socket, to.toString());
				peer.write((m_uri == null ? "" : m_uri.toString()).getBytes(StandardCharsets.UTF_8));
			}
			catch (IOException e)
			{
				try
				{
					socket.close();
				}
				catch (IOException ignored)
				{
				}
				throw new BusException("Cannot connect to '" + to + "': " + e.getMessage());
			}
			m_peers.put(to.toString(), peer);
			m_open.addElement(peer);
			peer.start();
			s_logger.flowMessage("Connected to " + to);
		}
		return peer;
	}

	private void accept(ServerSocket server)
	{
		while (true)
		{
			Peer peer;
			try
			{
				peer = new Peer(server.accept(), null);
			}
			catch (IOException e)
			{
				if (!server.isClosed())
					s_logger.errorException(e);
				return;
			}
			synchronized (this)
			{
				if (server != m_serverSocket)
				{
					peer.close();
					return;
				}
				m_open.addElement(peer);
			}
			peer.start();
		}
	}

	/**
	 * Sends the messages for the URI the peer sent over its socket from now on.
	 */
	private synchronized void register(Peer peer)
	{
		if (peer.m_key.length() > 0 && m_open.contains(peer))
			m_peers.put(peer.m_key, peer);
	}

	private synchronized void drop(Peer peer)
	{
		if (peer.m_key != null && m_peers.get(peer.m_key) == peer)
			m_peers.remove(peer.m_key);
		m_open.removeElement(peer);
		peer.close();
	}

	private static InetSocketAddress address(URI uri) throws BusException
	{
		try
		{
			java.net.URI parsed = new java.net.URI(uri.toString());
			if (parsed.getHost() == null || parsed.getPort() < 0)
				throw new BusException("No host and port in '" + uri + "'");
			return new InetSocketAddress(parsed.getHost(), parsed.getPort());
		}
		catch (URISyntaxException e)
		{
			throw new BusException("Invalid URI '" + uri + "': " + e.getMessage());
		}
	}

	/**
	 * One socket, and the thread that reads the messages from it.
	 */
	private class Peer extends Thread
	{
		private Socket           m_socket;
		private DataInputStream  m_in;
		private DataOutputStream m_out;
		/** the URI the messages over this socket go to; null until an accepted peer sent it */
		private String           m_key;

		Peer(Socket socket, String key) throws IOException
		{
			super("bidisocket " + socket.getRemoteSocketAddress());
			setDaemon(true);
			m_socket = socket;
			m_key = key;
			m_in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			m_out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		}

		synchronized void write(byte[] text) throws IOException
		{
			m_out.writeInt(text.length);
			m_out.write(text);
			m_out.flush();
		}

		private byte[] read() throws IOException
		{
			int length = m_in.readInt();
			if (length < 0)
				throw new IOException("Invalid message length " + length);
			ByteArrayOutputStream text = new ByteArrayOutputStream(Math.min(length, 8192));
			byte[] buffer = new byte[8192];
			while (text.size() < length)
			{
				int n = m_in.read(buffer, 0, Math.min(buffer.length, length - text.size()));
				if (n < 0)
					throw new EOFException();
				text.write(buffer, 0, n);
			}
			return text.toByteArray();
		}

		public void run()
		{
			try
			{
				if (m_key == null)
				{
					m_key = new String(read(), StandardCharsets.UTF_8);
					register(this);
				}
				while (true)
				{
					Message message = new Message(read());
					try
					{
						m_listener.onReceive(message);
					}
					catch (RuntimeException e)
					{
						s_logger.errorException(e);
					}
				}
			}
			catch (IOException e)
			{
				if (!m_closed)
					s_logger.flowMessage("Connection with '" + m_key + "' ended: " + e);
			}
			finally
			{
				drop(this);
			}
		}

		void close()
		{
			try
			{
				m_socket.close();
			}
			catch (IOException e)
			{
				s_logger.errorException(e);
			}
		}
	}
}
