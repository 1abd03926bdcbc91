/*
 * Hands out and takes back Connection objects through two pools. The session pool maps each
 * UserSession and server component id to a PooledConnection, whose IPoolPolicy decides which
 * Connection to return and when a released one is removed. A reverse table from Connection to
 * PooledConnection lets releaseConnection find that entry. The simple pool is a Hashtable of
 * reference-counted SimplePooledConnection entries, used by the IUserInfo overload of
 * giveConnection and by the backend-reference path. releaseConnection tries the session pool
 * first, then the simple pool by the connection's server component id, and closes a simple-pool
 * connection when its last reference is released.
 */
package com.garrarix.b3impl.connection;

import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;

import java.util.Enumeration;
import java.util.Hashtable;

public class ConnectionFactory {

	/**
	 * The count starts at 1 for the caller that created the entry. Every shown increment and
	 * decrement happens while the factory instance is locked, so the class itself does no locking.
	 */
	private class SimplePooledConnection {

		int m_references;
		Connection m_connection;

		SimplePooledConnection(Connection connection) {
			m_connection = connection;
			m_references = 1;
		}

		void incNrReferences() {
			m_references++;
		}

		void decNrReferences() {
			m_references--;
		}

		int getNrReferences() {
			return m_references;
		}

		Connection getConnection() {
			return m_connection;
		}

	}

	/**
	 * Two tables index the same PooledConnection objects, one by session and server id, one by
	 * Connection. putPooledConnection fills both, and removePooledConnection clears both.
	 */
	private class ConnectionPool {

			//a table indexed by user session containing tables indexed by bus component id providing PooledConnections
		private Hashtable m_userSessions;
		/**
		 * This holds the per-session table from the latest get or put call. removePooledConnection
		 * first points it at the table that holds the entry being removed.
		 */
		private Hashtable m_pooledConnectionsPerBusComponentId = null;
				//a table indexed by Connections providing PooledConnections
		private Hashtable m_pooledConnectionsPerConnection = null;

		ConnectionPool() {
			m_userSessions = new Hashtable();
			m_pooledConnectionsPerConnection = new Hashtable();
		}

		synchronized PooledConnection getPooledConnection(UserSession userSession, String serverComponent) {
			m_pooledConnectionsPerBusComponentId = (Hashtable)m_userSessions.get(userSession);
			if (m_pooledConnectionsPerBusComponentId != null) {
				return (PooledConnection)m_pooledConnectionsPerBusComponentId.get(serverComponent);
			}
			return null;
		}

		synchronized PooledConnection getPooledConnection(Connection connection) {
			if (connection != null) {
				return (PooledConnection)m_pooledConnectionsPerConnection.get(connection);
			}
			return null;
		}

		synchronized void putPooledConnection(
			UserSession userSession, 
			String serverComponent, 
			PooledConnection pooledConnection, 
			Connection connection) {
			// A session's inner table is created on its first put and reused for every later
			// server id in that session.
			m_pooledConnectionsPerBusComponentId = (Hashtable)m_userSessions.get(userSession);
			if (m_pooledConnectionsPerBusComponentId == null) {
				m_pooledConnectionsPerBusComponentId = new Hashtable();
				m_userSessions.put(userSession, m_pooledConnectionsPerBusComponentId);
			}
			m_pooledConnectionsPerBusComponentId.put(serverComponent, pooledConnection);
			m_pooledConnectionsPerConnection.put(connection, pooledConnection);
		}

		synchronized void removePooledConnection(Connection connection) {
			Object removed = m_pooledConnectionsPerConnection.remove(connection);
			Enumeration tables = m_userSessions.elements();
			while (removed != null && tables.hasMoreElements()) {
				Hashtable table = (Hashtable)tables.nextElement();
				if (table.get(connection.getServerComponentId()) == removed) {
					m_pooledConnectionsPerBusComponentId = table;
					break;
				}
			}
			// If no table matched the removed entry, the table left by the last get or put call is
			// used.
			m_pooledConnectionsPerBusComponentId.remove(connection.getServerComponentId());
			// When the session's last entry is gone, its key is removed by searching
			// m_userSessions for the key whose value is this very table.
			if (m_pooledConnectionsPerBusComponentId.isEmpty()) {
					//sofar so good, since last connection to Server was removed
					//    remove user sessions table from pool too :-)
				Enumeration keys = m_userSessions.keys();
				UserSession userSession = null;
				while (keys.hasMoreElements()) {
					userSession = (UserSession)keys.nextElement();
					if (m_userSessions.get(userSession) == m_pooledConnectionsPerBusComponentId) {
						m_userSessions.remove(userSession);
					}
				}
			}
		}

	}

	private static final ILogger s_logger = LoggerFactory.createLogger(
		"com.garrarix.b3impl.connection",
		"ConnectionFactory"
	);

	private Directory m_directoryService = null;

	/**
	 * A shared instance created at class load. The public constructor still allows other instances
	 * with their own pools.
	 */
	private static ConnectionFactory s_instance = new ConnectionFactory();

	private ConnectionPool m_connectionPool = new ConnectionPool();

	private Hashtable m_simpleConnectionPool = new Hashtable();

	public static ConnectionFactory getInstance() {
		return s_instance;
	}

	/**
	 * A directory failure is recorded as null. Both giveConnection overloads then refuse with a
	 * BusException, while the backend-reference path does not use the directory.
	 */
	public ConnectionFactory() {
		try {
			m_directoryService = new DirectoryServiceProvider().getDirectoryService();
		} catch (DirectoryException e) {
			m_directoryService = null;
		}
	}
	
	public boolean isBackendReference(String serverComponentId)
	{      
		return(BusComponent.isBackendReference(serverComponentId));
	}

	

	/**
	 * The whole method holds the factory lock, so creating a new Connection, including its network
	 * connect, blocks other simple-pool calls. With user "u1" and server "Srv", the key is
	 * "Srv-u1", which matches the id of the new Connection.
	 */
	public synchronized Connection giveConnection(String serverComponentId, UserInfo userInfo)
		throws BusException {

		SimplePooledConnection pooledConnection = null;
		BusComponent serverComponent = null;
		
			
		if(userInfo != null){
			pooledConnection = (SimplePooledConnection)m_simpleConnectionPool.get(
					serverComponentId	+ "-" + userInfo.getUsername());
		}else{
			pooledConnection = (SimplePooledConnection)m_simpleConnectionPool.get(
				serverComponentId);
		}
		if (pooledConnection == null) {
			if (m_directoryService == null) {
				throw new BusException("Initializing/loading of the directory failed.");
			}

			try {
				serverComponent = m_directoryService.retrieveBusComponent(serverComponentId);
			} catch (DirectoryException e) {
				throw new BusException(e);
			}

			Connection connection = new Connection(serverComponent, userInfo);
			pooledConnection = new SimplePooledConnection(connection);
			if(userInfo != null){
				m_simpleConnectionPool.put(
					serverComponentId	+ "-" + userInfo.getUsername(),  // one pooled connection per user
						pooledConnection
				);
			}else{
				m_simpleConnectionPool.put(
					serverComponentId,
					pooledConnection
				);
			}
			return pooledConnection.getConnection();
		} else {
			// A reused entry only gains a reference; the same Connection object is shared by all
			// holders.
			pooledConnection.incNrReferences();
			return pooledConnection.getConnection();
		}
	}

	// func to get connection from backendreference, This version supports anonymous pooling only

	public Connection giveConnectionFromBackendReference(String serverComponentId, UserSession    userSession	)
			    throws BusException{

		// The backend reference is resolved outside the lock. Any failure is rethrown as a
		// BusException carrying only the message.
		SimplePooledConnection pooledConnection = null;
		BusComponent serverComponent = null;
		Connection connection;
		// userInfo stays null, so the Connection's server component id equals componentId, the key
		// used here. That lets releaseConnection find the entry.
		IUserInfo userInfo = null;
		int iRef;				
		String componentId=null;

        
		try 
		{
			serverComponent = BusComponent.getComponentFromBackendReference(serverComponentId);
			componentId = serverComponent.getIdentifier();
			s_logger.flowMessage("" + 	"ConnectionFactory: BackendReference: '" + serverComponentId + "', " +
							"maps to BC '" + componentId + "'" );
		}catch (Exception ex)
		{
			throw new BusException(ex.getMessage());
		}

		synchronized (this)
		{
			pooledConnection = (SimplePooledConnection)m_simpleConnectionPool.get(componentId);
			if (pooledConnection == null)
			{   // nog geen connectie voor BC aanwezig
				s_logger.flowMessage("" + 	"ConnectionFactory: BackendReference: create new Connection for started BC " + componentId);

				connection = new Connection(serverComponent, userInfo);
				if(userSession != null){// sets the license info
					// License info is taken from the session after construction, since the
					// no-session constructor leaves it unset.
					connection.setLicInfo(userSession.getLicenseInfo());
				}
				pooledConnection = new SimplePooledConnection(connection);
				m_simpleConnectionPool.put( componentId, pooledConnection );
				return pooledConnection.getConnection();
			}
			else
			{   
 				iRef = pooledConnection.getNrReferences();
				s_logger.flowMessage("" + 	"ConnectionFactory: BackendReference: " +
								"pool existing connection, references "  + iRef + "->" + ++iRef);
				pooledConnection.incNrReferences();
				return pooledConnection.getConnection();
			}
		}
    	}

	public Connection giveConnection(String serverComponentId, UserSession userSession)
		throws BusException {

		Connection connection = null;
		PooledConnection pooledConnection = null;
		BusComponent serverComponent = null;

		// Locking on the session stops two calls with the same session from both creating a
		// PooledConnection. Calls for different sessions can run at once and rely on the
		// synchronized ConnectionPool methods.
		synchronized (userSession) { //Prevent method from being called simultaniously with the same usersession
	
			pooledConnection = null;

			if (m_directoryService == null) {
				throw new BusException("Initializing/loading of the directory failed.");
			}

			try {
				// The server component is looked up on every call, even when a pooled entry
				// already exists.
				serverComponent = m_directoryService.retrieveBusComponent(serverComponentId);
			} catch (DirectoryException e) {
				throw new BusException(e);
			}

			pooledConnection = m_connectionPool.getPooledConnection(userSession, serverComponentId);
			if (pooledConnection == null) {
				s_logger.message("" + 
					"Connection: pooledConnection for usersession: " + userSession + " and " +
					"'" + serverComponentId + "' not found "  + "in the connectionpool: + " +
					m_connectionPool
				);
				boolean APSActivation = false;
				// Any exception, including a missing activation entry, leaves APSActivation false.
				try {
					com.valmeren.services.directory.Activation activation = serverComponent.getActivation();
					if (activation.getAPSBusComponent() != null) {
						APSActivation = true;
					}
				} catch (Exception e) {
							// ignore
				}
				
				IPoolPolicy poolPolicy = PoolPoliciesImpl.getInstance(serverComponent, APSActivation);
		
						//NOTE: Creation of PooledConnection ONLY takes place here !!!
	 			pooledConnection = new PooledConnection(serverComponent, userSession, poolPolicy);
				connection = poolPolicy.GetReference(pooledConnection);
				m_connectionPool.putPooledConnection(userSession, serverComponentId, pooledConnection, connection);
			} else {
						//An existing connection is found in the pool
				connection = pooledConnection.getPolicy().GetReference(pooledConnection);
						// Check if the ConnectionPool has lost the connection to PooledConnection mapping.
				if (m_connectionPool.getPooledConnection(connection) == null) {
					m_connectionPool.putPooledConnection(userSession, serverComponentId, pooledConnection, connection);
				}
			}
		}

		return connection;
	}

	public void releaseConnection(Connection connection) throws BusException {

		PooledConnection pooledConnection = null;
		if (connection != null) {
			// Locking on the connection serializes releases of the same connection. The
			// simple-pool branch also takes the factory lock, matching the giving side.
			synchronized (connection) {	//Prevent method from being called simultaniously with the same connection
					//first check for the connection in the UserSession based pool
				pooledConnection = m_connectionPool.getPooledConnection(connection);
				if (pooledConnection != null) {
					// The entry is removed from both pool tables only when the policy reports, by
					// returning true, that it should go.
					if (pooledConnection.getPolicy().ReleaseReference(pooledConnection, connection, false)) {
						m_connectionPool.removePooledConnection(connection);
						//NOTE: Destruction of pooledConnection ONLY takes place here !!!
					}
				} else {
					//for this connection still not found, look up in the Anonymous pool
					synchronized (this) {
						SimplePooledConnection	spooledConnection;
						int iRef;
						spooledConnection = (SimplePooledConnection)
							m_simpleConnectionPool.get(connection.getServerComponentId());
						if (spooledConnection != null) {
							iRef = spooledConnection.getNrReferences();
							// For example, a count of 3 becomes 2 and the connection stays open.
							// At 1 the connection is closed and its key removed. A connection
							// found in neither pool is ignored.
							if (iRef > 1) {
								s_logger.flowMessage("" + 
									"ConnectionFactory: BackendReference: " + 
									"remove reference to connection, " + iRef + "->" + --iRef
								);
								spooledConnection.decNrReferences();
							} else {
								// Last usage of this dynamic BC, clean up
								s_logger.flowMessage("" + "ConnectionFactory: BackendReference: last reference, removing connection");
								spooledConnection.getConnection().close();
								m_simpleConnectionPool.remove(connection.getServerComponentId());
							}
						}
					}
				}
			}
		}

	}

}
