/*
 * Runs SQL through a statement of the wrapped database client and hands the rows back as
 * JDBCResultSet objects. The client statement is either created from the JDBCConnection passed in
 * or supplied ready made, and the connection itself is kept only for getConnection. executeQuery
 * wraps the rows at once, while execute leaves them in the client statement and getResultSet wraps
 * them afterwards. Fetch size and query timeout are stored only in the client statement. The one
 * local state is the closed flag.
 */
package com.selnedor.jdbc;

import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.ow.b3.database.IStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * Adapter that exposes a statement of the wrapped database connection as a java.sql.Statement.
 * Only queries work (executeQuery, execute with getResultSet), with the fetch size, the query
 * timeout, close and the status queries; every other method throws SQLException.
 */
class JDBCStatement implements Statement {
    /**
     * Read only by getConnection; it may be null, as JDBCDriverTest builds statements with a null
     * connection.
     */
    private JDBCConnection m_connection = null;
    /**
     * Every delegating method reads this client statement, and it is never replaced, not even
     * after close.
     */
    private IStatement m_statement = null;
    /**
     * Becomes true only after the client close succeeds. No other method checks it, so later calls
     * still go to the client statement.
     */
    private boolean m_isClosed = false;

    /**
     * The statement comes from the wrapped connection of pConnection.
     */
    JDBCStatement(JDBCConnection pConnection) throws SQLException {
        // createStatement is static, so it can run as an argument of this(...) before any field is
        // set; if it throws, no object is built.
        this(pConnection, createStatement(pConnection));
    }

    /**
     * Wraps a statement of the database client; getConnection returns pConnection.
     */
    JDBCStatement(JDBCConnection pConnection, IStatement pStatement) {
        m_connection = pConnection;
        m_statement = pStatement;
    }

    private static IStatement createStatement(JDBCConnection pConnection) throws SQLException {
        try {
            // Reads the m_connection field of JDBCConnection directly, which works because both
            // classes are in this package.
            return pConnection.m_connection.createStatement();
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        try {
            // Each call builds a new JDBCResultSet over the client's rows; result sets returned
            // earlier by this statement are not closed here.
            return new JDBCResultSet(m_statement.executeQuery(sql));
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /**
     * Every statement is run as a query, so this always returns true and getResultSet gives its
     * rows.
     */
    public boolean execute(String sql) throws SQLException {
        try {
            return m_statement.execute(sql);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /**
     * The rows of the last execute; the wrapped statement throws when it has not run.
     */
    public ResultSet getResultSet() throws SQLException {
        try {
            // A new adapter is made on each call, so calling twice gives two JDBCResultSet objects
            // over whatever the client returns.
            return new JDBCResultSet(m_statement.getResultSet());
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /**
     * Results are never update counts.
     */
    public int getUpdateCount() throws SQLException {
        return -1;
    }

    /**
     * A statement has one result only.
     */
    public boolean getMoreResults() throws SQLException {
        return false;
    }

    /**
     * The current flag, which tells what to do with open result sets, is ignored because there is
     * never a further result.
     */
    public boolean getMoreResults(int current) throws SQLException {
        return false;
    }

    /**
     * Closing twice does nothing; as for the connection, a failed close leaves the statement open.
     */
    public void close() throws SQLException {
        // The guard makes a second close skip the client. The flag is set only after
        // m_statement.close returns, so if the client throws, the next close call tries the client
        // close again.
        if (!m_isClosed) {
            try {
                m_statement.close();
                m_isClosed = true;
            } catch (DatabaseException databaseException) {
                throw new JDBCSQLException(databaseException);
            }
        }
    }

    public boolean isClosed() throws SQLException {
        return m_isClosed;
    }

    public void setFetchSize(int rows) throws SQLException {
        try {
            // No check of rows happens here, so zero and negative values are left to the client;
            // JDBCDriverTest sets 2 and still reads all five rows.
            m_statement.setFetchSize(rows);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public int getFetchSize() throws SQLException {
        try {
            return m_statement.getFetchSize();
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public void setQueryTimeout(int seconds) throws SQLException {
        try {
            // Seconds are passed on unchanged; the client alone decides what zero or a negative
            // value means.
            m_statement.setQueryTimeout(seconds);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public int getQueryTimeout() throws SQLException {
        try {
            return m_statement.getQueryTimeout();
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public Connection getConnection() throws SQLException {
        // Returns whatever the constructor got, which is null for statements built with a null
        // connection.
        return m_connection;
    }

    /**
     * Forward only and read only, as the wrapped result sets are.
     */
    public int getResultSetType() throws SQLException {
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    public int getResultSetConcurrency() throws SQLException {
        return ResultSet.CONCUR_READ_ONLY;
    }

    /**
     * No warnings are ever collected.
     */
    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    /**
     * Empty because getWarnings never has anything to clear.
     */
    public void clearWarnings() throws SQLException {
    }

    /* ***************************************************************************** */
    /*                       Methods NOT implemented                                 */
    /* ***************************************************************************** */

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        // Fails even though plain execute(String) works; the variants that ask for generated keys
        // or key columns have no path through this adapter.
        throw new SQLException("Not implemented");
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void addBatch(String sql) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void cancel() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void clearBatch() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void closeOnCompletion() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public int[] executeBatch() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        throw new SQLException("Not implemented");
    }

    /**
     * Updates have no path through this adapter; JDBCDriverTest expects a DELETE sent here to
     * throw.
     */
    public int executeUpdate(String sql) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public int getFetchDirection() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getGeneratedKeys() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public int getMaxFieldSize() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public int getMaxRows() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public int getResultSetHoldability() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean isCloseOnCompletion() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean isPoolable() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setCursorName(String name) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
        throw new SQLException("Not implemented");
    }

    /**
     * Only the fetch size reaches the client; any direction request fails, FETCH_FORWARD included.
     */
    public void setFetchDirection(int direction) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setMaxFieldSize(int max) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setMaxRows(int max) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setPoolable(boolean poolable) throws SQLException {
        throw new SQLException("Not implemented");
    }
}
