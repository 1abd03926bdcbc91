/*
 * Adapts a connection from the com.garrarix database layer to the java.sql.Connection interface.
 * The constructor opens the underlying IConnection and keeps it in the package-visible
 * m_connection field, which JDBCDatabaseMetaData reads to fetch metadata and XML information data.
 * Statements, prepared statements and metadata objects each receive this object when created. In
 * the constructor and in close, DatabaseException from the lower layer is turned into
 * JDBCSQLException, and m_isClosed records a completed close. The connection reports itself
 * read-only, keeps no warnings, and throws SQLException from the transaction, savepoint, catalog,
 * client-info and typed-factory methods.
 */
package com.selnedor.jdbc;

import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.ow.b3.database.IConnection;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Package-private, as is its constructor, so instances come only from code in com.selnedor.jdbc
 * such as JDBCDriver.connect; each object wraps one underlying connection for its whole life.
 */
class JDBCConnection implements Connection {
    /**
     * The calls below cast this logger to ILoggerImpl, so LoggerFactory must return an ILoggerImpl
     * or construction fails with ClassCastException.
     */
    private static final ILogger s_logger = LoggerFactory.createLogger("com.selnedor.jdbc", "JDBCConnection");
    /**
     * Put in front of every message this class logs so its lines can be picked out of a shared
     * log.
     */
    static final String LOG_PREFIX = "JDBC: ";
    /**
     * Package-visible because JDBCDatabaseMetaData reads it directly; set once in the constructor
     * and not reassigned, not even by close.
     */
    IConnection m_connection = null;
    /**
     * Becomes true only after the underlying close has returned normally, and nothing sets it back
     * to false.
     */
    private boolean m_isClosed = false;
        
    static {
        //
        // Set the application name for logging
        //
        LoggerFactory.setApplicationName(LoggerFactory.APP_JDBC);
    }
    
    /**
     * pBusComponent is the URL text after the driver prefix and pArguments the "variables"
     * property, both passed in by JDBCDriver.connect; the connection is opened here, so a failed
     * login surfaces from DriverManager.getConnection and not from the first query.
     */
    JDBCConnection(String pBusComponent, String pUser, String pPassword, String pArguments) throws SQLException {
        try {
            ((ILoggerImpl)s_logger).message(LOG_PREFIX + "JDBC API 'com.selnedor.jdbc' connecting to Adapter for Baan DB Driver");
            ((ILoggerImpl)s_logger).message(LOG_PREFIX + "Create new Connection for BusComponent '" + pBusComponent + "', User '" + pUser + "', Arguments '" + pArguments + "'");
            // The trailing 2 is handed to the database layer unchanged.
            m_connection = new com.garrarix.owimpl.b3.database.Connection(pBusComponent, pUser, pPassword, pArguments, 2);
        } catch (DatabaseException databaseException) {
            ((ILoggerImpl)s_logger).errorException(databaseException);
            throw new JDBCSQLException(databaseException);
        }
    }

    public void close() throws SQLException {
        // Once a close has succeeded, further calls do nothing, as java.sql.Connection expects of
        // repeated closes.
        if (!m_isClosed) {
            try {
                m_connection.close();
                // Set only after m_connection.close() returns; if that throws, the flag stays
                // false and a later close tries again.
                m_isClosed = true;
            } catch (DatabaseException databaseException) {
                // Unlike the constructor, close does not log the failure before wrapping it.
                throw new JDBCSQLException(databaseException);
            }
        }
    }

    public Statement createStatement() throws SQLException {
        // Each call returns a fresh JDBCStatement holding this connection; this class keeps no
        // list of the statements it hands out.
        return new JDBCStatement(this);
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // The SQL text goes to JDBCPreparedStatement unchanged; nothing here parses or checks it.
        return new JDBCPreparedStatement(this, sql);
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        // A new metadata object per call whose constructor queries the underlying connection, so
        // this getter can throw JDBCSQLException.
        return new JDBCDatabaseMetaData(this);
    }
    
    public boolean isClosed() throws SQLException {
        // Reflects only closes made through close(); the underlying connection is not asked.
        return m_isClosed;
    }
    
    public boolean isReadOnly() throws SQLException {
        // Fixed at true whatever the underlying connection allows; setReadOnly throws, so this
        // answer never changes.
        return true;
    }
    
    public SQLWarning getWarnings() throws SQLException {
        // No warning chain is kept, so this returns null on every call and clearWarnings has
        // nothing to clear.
        return null;
    }
    
    public void clearWarnings() throws SQLException {
    }
    
    /* ***************************************************************************** */
    /*                       Methods NOT implemented                                 */
    /* ***************************************************************************** */
        
    public void commit() throws SQLException {
        // commit, rollback, setAutoCommit and getAutoCommit all throw, so transactions cannot be
        // controlled through this class and a caller asking for the autocommit mode gets an
        // exception instead of a value.
        throw new SQLException("Not implemented");
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean getAutoCommit() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public String getCatalog() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public int getHoldability() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public int getTransactionIsolation() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Map getTypeMap() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public String nativeSQL(String sql) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void rollback() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setCatalog(String catalog) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setHoldability(int holdability) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Savepoint setSavepoint() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setTransactionIsolation(int level) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setTypeMap(Map map) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Clob createClob() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Blob createBlob() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public NClob createNClob() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public SQLXML createSQLXML() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean isValid(int timeout) throws SQLException {
        // isValid throws instead of answering, so isClosed is the only connection-state query here
        // that returns a value.
        throw new SQLException("Not implemented");
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        // SQLClientInfoException is used because these signatures allow only that checked type;
        // the null argument means no map of failed properties is supplied.
        throw new SQLClientInfoException("Not implemented", null);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        throw new SQLClientInfoException("Not implemented", null);
    }

    public String getClientInfo(String name) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Properties getClientInfo() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setSchema(String schema) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public String getSchema() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void abort(Executor executor) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public int getNetworkTimeout() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // unwrap and isWrapperFor both throw, so callers cannot reach m_connection through the
        // standard wrapper methods.
        throw new SQLException("Not implemented");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw new SQLException("Not implemented");
    }
}
