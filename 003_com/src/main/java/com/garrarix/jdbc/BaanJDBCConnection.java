/*
 * Implements the JDBC Connection contract on top of a business document manager that reaches the
 * backend named in the URL. The constructor takes the backend from the URL and builds the manager
 * with a first-request timeout from the properties. It optionally attaches a user session built
 * from the user and password properties, then initializes the manager. Statements and prepared
 * statements are built with this connection, and package code gets the manager through
 * createJDBCConstructor and the timeout helpers. A static counter shared by all instances tracks
 * open connections, and close() releases the driver license when the counter drops to zero.
 * Transactions, savepoints, callable statements and most later JDBC features are refused with
 * SQLException.
 */
package com.garrarix.jdbc;

import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.exception.BusException;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Hashtable;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Package-private, so instances are created only by code in this package calling the (String,
 * Properties) constructor.
 */
class BaanJDBCConnection implements java.sql.Connection 
{
	private static final ILogger s_logger = LoggerFactory.createLogger(
			"com.garrarix.jdbc",
			"BaanJDBCConnection");		
	
	private boolean m_autoCommit = true;
	private boolean m_closed = false;
	/**
	 * Default handed to the document manager when the timeoutfirstrequest property is absent or
	 * not an integer.
	 */
	private long m_timeoutFistRequest = 60000;
	private boolean m_readOnly = false;	
	/**
	 * Returned and replaced by getTypeMap/setTypeMap but not consulted anywhere else in this
	 * class.
	 */
	private java.util.Map m_typeMap = new Hashtable();
	/**
	 * Starts at TRANSACTION_NONE, a value setTransactionIsolation itself rejects, so it can only
	 * be read back until a valid level is set.
	 */
	private int m_transactionIsolationLevel = Connection.TRANSACTION_NONE;
	private int m_resultSetHoldability = ResultSet.HOLD_CURSORS_OVER_COMMIT;
	/**
	 * Set in the constructor and set to null by a successful close(); createJDBCConstructor and
	 * the timeout helpers dereference or hand out this field.
	 */
	private BusinessDocumentManagerEx m_businessDocumentManager;
	private BusDocFactory m_busDocFactory;
	/**
	 * Static, so it counts open connections across every instance: raised in the private
	 * constructor and lowered at most once per instance in close().
	 */
	private static int m_connectionCount;

	private static final String LOG_PREFIX = "JDBC : ";
	
	static {
		// make sure that we handle loggings of our application
		LoggerFactory.setApplicationName(LoggerFactory.APP_JDBC);
		m_connectionCount = 0;
	}
	
	/**
	 * Both constructors pass through here, so the counter rises before any backend work that may
	 * fail; the failure path in the other constructor calls close() to bring it back down.
	 */
	private BaanJDBCConnection() {
		int currentCount = ++m_connectionCount;
		s_logger.message(LOG_PREFIX + "Connection count: " + (currentCount - 1) + " -> " + currentCount);
	}
	
	BaanJDBCConnection(String url, Properties properties) 
		throws SQLException
	{
		// The backend string is whatever follows the fixed driver prefix, because substring drops
		// exactly the prefix's length without checking it; the URL must therefore start with that
		// prefix.
		this();
		
		// create a new connection 
		String strBackend = url.substring("jdbc:baan://".length());
		s_logger.message(LOG_PREFIX +
			"SSA JDBC Connector '" + "com.garrarix.jdbc" + 
			"' using Adapter for ERP (DAS) " + 
			"as backend");
		s_logger.message(LOG_PREFIX +
			"Create JDBC connection " + 
			"to backend: " + strBackend);
		try 
		{
			// get first request timeout value from properties
			try {
				// Integer.parseInt throws NumberFormatException both for a missing property (null)
				// and for non-numeric text, and the empty catch keeps the 60000 default. Example:
				// "30000" replaces the default, while "abc" or no entry keeps 60000.
				m_timeoutFistRequest = Integer.parseInt(properties.getProperty("timeoutfirstrequest"));
			}catch (NumberFormatException nfe) {}
			// create internal business document manager with this timeout value
			m_businessDocumentManager = new BusinessDocumentManagerEx(m_timeoutFistRequest);
			
			// A user session is built only when a user property exists; a missing password leaves
			// the user info without one rather than failing.
			String strUsername = properties.getProperty("user");
			if (strUsername != null) {
				// user name and password are provided to create a new user session
				BoiToolkit toolkit = BoiToolkit.getDefaultToolkit();
				IUserInfo userInfo = toolkit.createUserInfo();
				userInfo.setUsername(strUsername);
				String strPassword = properties.getProperty("password");
				if (strPassword != null)
					userInfo.setPassword(strPassword);
				// The cast requires the toolkit's session to be the UserSession implementation,
				// which addToUserSession takes.
				UserSession userSession = (UserSession)toolkit.createUserSession(userInfo);
				// The session is added before initialize() is called, so it is already attached
				// when initialize runs.
				m_businessDocumentManager.addToUserSession(userSession);
			}						
			// create business document manager
			m_businessDocumentManager.initialize(strBackend);
			// create document factory
			m_busDocFactory = new BusDocFactoryImpl();
		} 
		catch (BusException e) 
		{
			// On a BusException, close() lowers the counter raised by this() and releases the
			// license if this was the only connection. Its own SQLException is ignored, so the
			// caller sees the original backend message.
			try {
				close();
			} catch (SQLException closeEx) {}
			throw new SQLException(e.getMessage());
		}
	}

	public Statement createStatement()
		throws SQLException
	{
		// Default chain: this overload fixes forward-only and read-only, the next adds the
		// connection's current holdability, and the three-argument form builds the statement.
		return createStatement(
			ResultSet.TYPE_FORWARD_ONLY, 
			ResultSet.CONCUR_READ_ONLY);
	}

	public PreparedStatement prepareStatement(String sql)
		throws SQLException
	{
		// Same default chain as createStatement, ending in the four-argument overload that builds
		// the prepared statement.
		return prepareStatement(
			sql, 
			ResultSet.TYPE_FORWARD_ONLY, 
			ResultSet.CONCUR_READ_ONLY);
	}

	public CallableStatement prepareCall(String sql)
		throws SQLException
	{
		// Follows the same chain, but its four-argument end always throws, so every prepareCall
		// overload fails.
		return prepareCall(
			sql, 
			ResultSet.TYPE_FORWARD_ONLY, 
			ResultSet.CONCUR_READ_ONLY);
	}
	
	public String nativeSQL(String sql) 
		throws SQLException
	{
		throw new SQLException("nativeSQL not implemented");
	}

	public void setAutoCommit(boolean autoCommit)
		throws SQLException
	{
		// Only stored; commit, rollback and the savepoint methods read it just to choose their
		// error message.
		m_autoCommit = autoCommit;
	}

	public boolean getAutoCommit()
		throws SQLException
	{
		return m_autoCommit;
	}
	
	public void commit()
		throws SQLException
	{
		// Both branches throw; the flag only selects the message, so no transaction control exists
		// through this connection.
		if (m_autoCommit) {			
			s_logger.message(LOG_PREFIX + "SQLException, commit(): " + "in auto-commit mode");
			throw new SQLException("commit(): " + "in auto-commit mode");
		} else {
			s_logger.message(LOG_PREFIX + "SQLException, commit(): " + "Not implemented");
			throw new SQLException("commit(): " + "Not implemented");
		}
	}

	public void rollback()
		throws SQLException
	{
		if (m_autoCommit) {			
			s_logger.message(LOG_PREFIX + "SQLException, rollback(): " + "in auto-commit mode");
			throw new SQLException("rollback(): " + "in auto-commit mode");
		} else {
			s_logger.message(LOG_PREFIX + "SQLException, rollback(): " + "Not implemented");
			throw new SQLException("rollback(): " + "Not implemented");
		}
	}
	
	public synchronized void close()
		throws SQLException
	{
		// The manager is closed first. If that throws, the field is kept and m_closed stays false,
		// so a later close() retries the whole sequence and the counter is not lowered yet.
		if (m_businessDocumentManager != null){
			try {
				m_businessDocumentManager.close();
			} catch (BusException e) {
				throw new SQLException(e.toString());
			}		
			m_businessDocumentManager = null;
		}
		// The m_closed guard makes the counter drop at most once per instance, even when close()
		// runs again from finalize().
		if (m_closed == false) {
			m_closed = true;
			m_connectionCount--;		
			s_logger.message(LOG_PREFIX + "Connection count: " + (m_connectionCount + 1) + " -> " + m_connectionCount);
			// Example: with two open connections, closing one goes 2 -> 1 and keeps the license;
			// closing the last goes 1 -> 0 and releases it. Setting 0 afterwards also clamps the
			// counter if it went below zero.
			if (m_connectionCount <= 0) {
				JDBCLicense.Instance().release();
				m_connectionCount = 0;
			}
		} else {
			s_logger.message(LOG_PREFIX + "Trying to close a Connection which is already closed");
			s_logger.message(LOG_PREFIX + "Connection count: " + m_connectionCount );
		}
	}

	// if statements haven't been closed yet we can't do very much
	// but we can at least close the connection
	protected void finalize() throws Throwable
	{
		// On an already closed connection this close() only logs, because the manager is null and
		// m_closed is true.
		close();
		super.finalize();
	}
	
	public boolean isClosed() 
		throws SQLException
	{
		// True only after a close() call has got past closing the manager.
		return m_closed;
	}

	public DatabaseMetaData getMetaData()
		throws SQLException
	{
		// A new metadata object holding this connection is built on each call.
		return new BaanJDBCDatabaseMetaData(this);
	}

	public void setReadOnly(boolean readOnly) 
		throws SQLException
	{
		// Stored and returned only; nothing in this class enforces read-only access.
		m_readOnly = readOnly;
	}

	public boolean isReadOnly() 
		throws SQLException
	{
		return m_readOnly;
	}

	public void setCatalog(String catalog) 
		throws SQLException
	{
		// A Connection's database is able to provide information describing
		// its tables, its supported SQL grammar, its stored procedures, the
		// capabilities
		//of this connection, and so on. This information is obtained with the
		// getMetaData method.
	}

	/**
	 * Always null; setCatalog above ignores its argument.
	 */
	public String getCatalog()
		throws SQLException
	{
		// A Connection's database is able to provide information describing
		// its tables, its supported SQL grammar, its stored procedures, the
		// capabilities
		//of this connection, and so on. This information is obtained with the
		// getMetaData method.
		return null;
	}

	public void setTransactionIsolation(int level)
		throws SQLException
	{
		// TRANSACTION_NONE and any unknown value fall to default and throw; an accepted level is
		// only recorded, since commit and rollback are unsupported.
		switch (level) {
			case Connection.TRANSACTION_READ_UNCOMMITTED :
			case Connection.TRANSACTION_READ_COMMITTED :
			case Connection.TRANSACTION_REPEATABLE_READ :
			case Connection.TRANSACTION_SERIALIZABLE :
				m_transactionIsolationLevel = level;
				break;
			default :
				s_logger.errorMessage(LOG_PREFIX + "SQLException, setTransactionIsolation(): " + "illegal argument value");
				throw new SQLException("setTransactionIsolation(): " + "illegal argument value");
		}
	}

	public int getTransactionIsolation()
		throws SQLException
	{
		return m_transactionIsolationLevel;
	}

	public SQLWarning getWarnings()
		throws SQLException
	{
		// No warnings are ever collected, so an open connection reports null and a closed one
		// throws.
		if (m_closed) {
			s_logger.message(LOG_PREFIX + "SQLException, getWarnings(): " + "Connection in closed state");
			throw new SQLException("getWarnings(): " + "Connection in closed state");
		} else {
			return null;
		}
	}

	public void clearWarnings()
		throws SQLException
	{
		// not implemented
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency)
		throws SQLException
	{
		// Uses the holdability current at call time, so setHoldability affects only statements
		// created afterwards through the shorter overloads.
		return createStatement(
			resultSetType,
			resultSetConcurrency,
			m_resultSetHoldability);
	}
	
	public PreparedStatement prepareStatement(
		String sql,
		int resultSetType,
		int resultSetConcurrency)
		throws SQLException
	{
		return prepareStatement(
			sql,
			resultSetType,
			resultSetConcurrency,
			m_resultSetHoldability);
	}
	
	public CallableStatement prepareCall(
		String sql,
		int resultSetType,
		int resultSetConcurrency)
		throws SQLException
	{
		return prepareCall(
			sql,
			resultSetType,
			resultSetConcurrency,
			m_resultSetHoldability);
	}
	
	public java.util.Map getTypeMap() 
		throws SQLException
	{
		// Returns the stored map object itself, so a caller's changes to it show up in later
		// getTypeMap calls.
		return m_typeMap;
	}

	public void setTypeMap(java.util.Map map)
		throws SQLException
	{
		// The given reference is stored as is, including null.
		m_typeMap = map;		
	}
	
	public void setHoldability(int holdability) 
		throws SQLException
	{
		// Only the two ResultSet holdability constants are accepted; anything else is logged as an
		// error and rejected.
		switch (holdability) {
			case ResultSet.HOLD_CURSORS_OVER_COMMIT : 
			case ResultSet.CLOSE_CURSORS_AT_COMMIT :
				m_resultSetHoldability = holdability; 
				break;
			default: 			
				s_logger.errorMessage(LOG_PREFIX + "SQLException, setHoldability(): " + "illegal argument value");
				throw new SQLException("setHoldability(): " + "illegal argument value");
		}
	}

	public int getHoldability() 
		throws SQLException
	{
		return m_resultSetHoldability;
	}
	
	public Savepoint setSavepoint() 
		throws SQLException
	{
		// Like commit(), both branches throw, and only the message depends on auto-commit.
		if (m_autoCommit) {
			s_logger.message(LOG_PREFIX + "SQLException, setSavepoint(): " + "in auto-commit mode");
			throw new SQLException("setSavepoint(): " + "in auto-commit mode");
		} else {
			s_logger.message(LOG_PREFIX + "SQLException, setSavepoint(): " + "Not implemented");
			throw new SQLException("setSavepoint(): " + "Not implemented");
		}
	}

	public Savepoint setSavepoint(String name) 
		throws SQLException
	{
		if (m_autoCommit) {
			s_logger.message(LOG_PREFIX + "SQLException, setSavepoint(String): " + "in auto-commit mode");
			throw new SQLException("setSavepoint(String): " + "in auto-commit mode");
		} else {
			s_logger.message(LOG_PREFIX + "SQLException, setSavepoint(String): " + "Not implemented");
			throw new SQLException("setSavepoint(String): " + "Not implemented");
		}
	}

	public void rollback(Savepoint savepoint) 
		throws SQLException
	{
		if (m_autoCommit) {
			s_logger.message(LOG_PREFIX + "SQLException, rollback(Savepoint): " + "in auto-commit mode");
			throw new SQLException("rollback(Savepoint): " + "in auto-commit mode");
		} else {
			s_logger.message(LOG_PREFIX + "SQLException, rollback(Savepoint): " + "Not implemented");
			throw new SQLException("rollback(Savepoint): " + "Not implemented");
		}
	}

	public void releaseSavepoint(Savepoint savepoint) 
		throws SQLException
	{
		// Throws regardless of auto-commit mode, unlike the other savepoint methods.
		s_logger.message(LOG_PREFIX + "SQLException, releaseSavepoint(Savepoint): " + "Not implemented");
		throw new SQLException("releaseSavepoint(Savepoint): " + "Not implemented");
	}
	
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) 
		throws SQLException
	{
		// The type, concurrency and holdability are passed to the statement without being checked
		// here.
		return new BaanJDBCStatement(
			this,
			resultSetType,
			resultSetConcurrency, 
			resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
		throws SQLException
	{
		return new BaanJDBCPreparedStatement(
			this,
			sql, 
			resultSetType,
			resultSetConcurrency,
			resultSetHoldability); 
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) 
		throws SQLException
	{
		// End of every prepareCall chain, so callable statements are never created.
		s_logger.message(LOG_PREFIX + "SQLException, prepareCall(String, int, int, int): " + "Not implemented");
		throw new SQLException("prepareCall(String, int, int, int): " + "Not implemented");
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) 
		throws SQLException
	{
		// The generated-key and column-selection variants are not delegated to the four-argument
		// form and always throw.
		s_logger.message(LOG_PREFIX + "SQLException, prepareStatement(String, int): " + "Not implemented");
		throw new SQLException("prepareStatement(String, int): " + "Not implemented");
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) 
		throws SQLException
	{
		s_logger.message(LOG_PREFIX + "SQLException, prepareStatement(String, int[]): " + "Not implemented");
		throw new SQLException("prepareStatement(String, int[]): " + "Not implemented");
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) 
		throws SQLException
	{
		s_logger.message(LOG_PREFIX + "SQLException, prepareStatement(String, String[]): " + "Not implemented");
		throw new SQLException("prepareStatement(String, String[]): " + "Not implemented");
	}

	//*****************************************************
	// access only for other classes in this package
	//*****************************************************
	
	JDBCConstructor createJDBCConstructor(String name) 
	{
		// Gives package code the connection's document manager together with the given name.
		return new JDBCConstructor(
			m_businessDocumentManager,
			name
		);
	}
	
	int getTimeout()
	{
		// Converts the manager's timeout by dividing by 1000: 0 stays 0, and anything else is
		// truncated and then raised by one. Example: 999 gives 1, 1500 gives 1 + 1 = 2, 2000 gives
		// 3.
		long lTimeout = m_businessDocumentManager.getTimeOut();
		return (int)(lTimeout == 0 ? 0 : 1 + (lTimeout / 1000));
	}
	
	void setTimeout(int lTimeout)
	{
		// The 1000L literal makes the product long, so 3000000 gives 3000000000 without int
		// overflow. Example: setting 30 stores 30000, and getTimeout then returns 31.
		m_businessDocumentManager.setTimeOut(lTimeout * 1000L);
	}
	
	public Clob createClob() 
		throws SQLException
	{
		// The large-object and XML factories all throw, so only the types the statement classes
		// handle themselves are available.
		s_logger.message(LOG_PREFIX + "SQLException, createClob(): " + "Not implemented");
		throw new SQLException("createClob(): " + "Not implemented");
	}

	public Blob createBlob() 
		throws SQLException
	{
		s_logger.message(LOG_PREFIX + "SQLException, createBlob(): " + "Not implemented");
		throw new SQLException("createBlob(): " + "Not implemented");
	}

	public NClob createNClob() 
		throws SQLException
	{
		s_logger.message(LOG_PREFIX + "SQLException, createNClob(): " + "Not implemented");
		throw new SQLException("createNClob(): " + "Not implemented");
	}

	public SQLXML createSQLXML() 
		throws SQLException
	{
		s_logger.message(LOG_PREFIX + "SQLException, createSQLXML(): " + "Not implemented");
		throw new SQLException("createSQLXML(): " + "Not implemented");
	}

	public boolean isValid(int timeout) 
		throws SQLException
	{
		// isValid throws instead of returning false, so callers that probe this connection get an
		// exception.
		s_logger.message(LOG_PREFIX + "SQLException, isValid(int): " + "Not implemented");
		throw new SQLException("isValid(int): " + "Not implemented");
	}

	public void setClientInfo(String name, String value) 
		throws SQLClientInfoException
	{
		s_logger.message(LOG_PREFIX + "SQLException, setClientInfo(String, String): " + "Not implemented");
		// The interface declares SQLClientInfoException here, so that subtype is thrown; the null
		// argument supplies no per-property failure map.
		throw new SQLClientInfoException("setClientInfo(String, String): " + "Not implemented", null);
	}

	public void setClientInfo(Properties properties) 
		throws SQLClientInfoException
	{
		s_logger.message(LOG_PREFIX + "SQLException, setClientInfo(Properties): " + "Not implemented");
		throw new SQLClientInfoException("setClientInfo(Properties): " + "Not implemented", null);
	}

	public String getClientInfo(String name) 
		throws SQLException
	{
		s_logger.message(LOG_PREFIX + "SQLException, getClientInfo(String): " + "Not implemented");
		throw new SQLException("getClientInfo(String): " + "Not implemented");
	}

	public Properties getClientInfo() 
		throws SQLException
	{
		s_logger.message(LOG_PREFIX + "SQLException, getClientInfo(): " + "Not implemented");
		throw new SQLException("getClientInfo(): " + "Not implemented");
	}

	public Array createArrayOf(String typeName, Object[] elements) 
		throws SQLException
	{
		s_logger.message(LOG_PREFIX + "SQLException, createArrayOf(String, Object[]): " + "Not implemented");
		throw new SQLException("createArrayOf(String, Object[]): " + "Not implemented");
	}

	public Struct createStruct(String typeName, Object[] attributes) 
		throws SQLException
	{
		s_logger.message(LOG_PREFIX + "SQLException, createStruct(String, Object[]): " + "Not implemented");
		throw new SQLException("createStruct(String, Object[]): " + "Not implemented");
	}

	public void setSchema(String schema) 
		throws SQLException
	{
		// Schemas are refused with an exception, unlike setCatalog, which silently ignores its
		// argument.
		s_logger.message(LOG_PREFIX + "SQLException, setSchema(String): " + "Not implemented");
		throw new SQLException("setSchema(String): " + "Not implemented");
	}

	public String getSchema() 
		throws SQLException
	{
		s_logger.message(LOG_PREFIX + "SQLException, getSchema(): " + "Not implemented");
		throw new SQLException("getSchema(): " + "Not implemented");
	}

	public void abort(Executor executor) 
		throws SQLException
	{
		// abort and the network timeout methods throw; timeout control exists only through the
		// package-level getTimeout/setTimeout pair.
		s_logger.message(LOG_PREFIX + "SQLException, abort(Executor): " + "Not implemented");
		throw new SQLException("abort(Executor): " + "Not implemented");
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) 
		throws SQLException
	{
		s_logger.message(LOG_PREFIX + "SQLException, setNetworkTimeout(Executor, int): " + "Not implemented");
		throw new SQLException("setNetworkTimeout(Executor, int): " + "Not implemented");
	}

	public int getNetworkTimeout() 
		throws SQLException
	{
		s_logger.message(LOG_PREFIX + "SQLException, getNetworkTimeout(): " + "Not implemented");
		throw new SQLException("getNetworkTimeout(): " + "Not implemented");
	}

	public <T> T unwrap(Class<T> iface) 
		throws SQLException
	{
		// unwrap and isWrapperFor throw rather than returning false, so generic wrapper checks on
		// this connection fail with an exception.
		s_logger.message(LOG_PREFIX + "SQLException, unwrap(Class): " + "Not implemented");
		throw new SQLException("unwrap(Class): " + "Not implemented");
	}

	public boolean isWrapperFor(Class<?> iface) 
		throws SQLException
	{
		s_logger.message(LOG_PREFIX + "SQLException, isWrapperFor(Class): " + "Not implemented");
		throw new SQLException("isWrapperFor(Class): " + "Not implemented");
	}
}
