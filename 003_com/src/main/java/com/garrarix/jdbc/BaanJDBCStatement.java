/*
 * Runs read-only, forward-only SELECT queries for a JDBC caller by sending them through the owning
 * connection and wrapping the answer in a BaanJDBCResultSet. executeQuery passes to
 * executeQueryMeta, which checks the shared license, insists on a SELECT, appends a row-limit
 * clause when maxRows is set, and hands the text to a constructor built by the connection. Fetch
 * size and max rows are kept per statement and only affect later queries, while the query timeout
 * lives on the connection. Calls for updates, batches and other execution modes throw SQLException
 * after logging.
 */
package com.garrarix.jdbc;

import com.garrarix.b3.dom.Node;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.co.BusDoc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

public class BaanJDBCStatement implements Statement
{
    /**
     * Connection that builds the query constructors and holds the query timeout; getConnection
     * returns it.
     */
    BaanJDBCConnection m_connection;
    int m_resultSetHoldability = ResultSet.CLOSE_CURSORS_AT_COMMIT;
    int m_resultSetType = ResultSet.TYPE_FORWARD_ONLY;
    int m_resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
    boolean m_closed = false;
    int m_fetchDirection = ResultSet.FETCH_FORWARD;
    /**
     * Rows per fetch passed to each constructor; zero or less leaves the constructor's own setting
     * in place.
     */
    int m_fetchSize;
    int m_maxFieldSize = 0;
    /**
     * Row limit appended to each query as a WITH n ROWS clause; zero means no limit is added.
     */
    int m_maxRows = 0;
    /**
     * Query text last sent, including any appended limit; null until executeQuery has run.
     */
    String m_nativeSQL;
    /**
     * Shared license singleton, checked before every query.
     */
    JDBCLicense m_license = JDBCLicense.Instance();

    private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.jdbc", "BaanJDBCStatement");
	static final String LOG_PREFIX = "JDBC : ";


    /**
     * Fields are stored before the checks, which reject anything but forward-only, read-only
     * statements with SQLException; holdability is kept as given without a check.
     */
    BaanJDBCStatement(BaanJDBCConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        m_connection = connection;
        m_resultSetType = resultSetType;
        m_resultSetConcurrency = resultSetConcurrency;
		m_resultSetHoldability = resultSetHoldability;

		if (resultSetType != ResultSet.TYPE_FORWARD_ONLY) {
			((ILoggerImpl)s_logger).errorMessage("createStatement(): Specified resultSetType not implemented");
			throw new SQLException("createStatement(): Specified resultSetType not implemented");
		}

		if (resultSetConcurrency != ResultSet.CONCUR_READ_ONLY) {
			((ILoggerImpl)s_logger).errorMessage("createStatement(): Specified resultSetConcurrency not implemented");
			throw new SQLException("createStatement(): Specified resultSetConcurrency not implemented");
		}

		// The default fetch size comes from the current adapter context's iterator size; a
		// configuration error falls back to 0, which leaves the fetch size unset on each
		// constructor.
		try {
			m_fetchSize =  AdapterClientContext.getCurrent().getIteratorSize();
		} catch (OWConfigurationException e) {
			m_fetchSize = 0;
		}
	}

	/**
	 * Runs the query without asking for column metadata.
	 */
	public ResultSet executeQuery(String sql) throws SQLException
	{
		return executeQueryMeta(sql, false);
	}
	
	/**
	 * Steps run in a fixed order: license check, SELECT check, row-limit rewrite, then
	 * construction and execution, so any failed check throws before anything is sent. The meta
	 * flag is passed to the constructor to ask for metadata, and the metadata node read from the
	 * answer goes to the result set with the rows.
	 */
	public ResultSet executeQueryMeta(String sql, boolean meta) throws SQLException
	{
		// An invalid license stops the query, using the license's own error text as the exception
		// message.
		if(!m_license.isValid()) {
			throw new SQLException(m_license.getErrorMessage());
		}

		((ILoggerImpl)s_logger).message(LOG_PREFIX + "Execute query: " + sql);

		// Leading whitespace is allowed, and SELECT must be a whole word in any case; DOTALL lets
		// a query spread over several lines pass this check.
		if (!sql.toUpperCase().matches("(?s)\\s*SELECT\\b.*") )
		{
			((ILoggerImpl)s_logger).errorMessage("executeQuery without a proper SELECT statement");
			throw new SQLException("executeQuery without a proper SELECT statement");
		}
        // Matching uses upper-cased copies, but the stored query keeps its original case; a null
        // sql fails earlier with NullPointerException from toUpperCase.
        m_nativeSQL = sql;

		// Append a row limit unless the query already carries one
		if (m_maxRows > 0 && !m_nativeSQL.toUpperCase().matches("(?s).*\\bAS\\b\\s+(\\bPREPARED\\b)?\\s*\\bSET\\b\\s*\\bWITH\\b\\s*[0-9][0-9]*\\s*\\bROWS\\b\\s*"))
        {
			// Example with maxRows 50: 'SELECT a FROM t' becomes 'SELECT a FROM t AS SET WITH 50
			// ROWS'; a query ending in 'AS SET' or 'AS PREPARED SET' only gets ' WITH 50 ROWS';
			// one already ending in a WITH n ROWS clause is left as it is, whatever n is.
			if (m_nativeSQL.toUpperCase().matches("(?s).*\\bAS\\b\\s+(\\bPREPARED\\b)?\\s*\\bSET\\b\\s*"))
			{
				m_nativeSQL += " WITH " + m_maxRows + " ROWS";
			}
			else
			{
				m_nativeSQL += " AS SET WITH " + m_maxRows + " ROWS";
			}
		}
        
		// The connection builds the constructor from the rewritten text, so the appended limit is
		// part of what runs.
		JDBCConstructor constr = m_connection.createJDBCConstructor(m_nativeSQL);

		// Only a positive fetch size overrides the constructor's default.
		if(m_fetchSize > 0) {
			constr.setFetchSize(m_fetchSize);
		}
		constr.setIncludeMeta(meta);
		// execute returns the answer document, and both getRows and getMetaData read from that
		// same document.
		BusDoc resultDoc = constr.execute();

		Node recSet = constr.getRows(resultDoc);

		Node metaNode = constr.getMetaData(resultDoc);
		return new BaanJDBCResultSet(this, recSet, metaNode);
	}

    /**
     * Updates are rejected; this statement only runs SELECT queries through executeQuery.
     */
    public int executeUpdate(String sql) throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("executeUpdate(): Not implemented");
        throw new SQLException("executeUpdate(): Not implemented");
    }

    /**
     * Only sets the flag; a second call changes nothing.
     */
    public void close() throws SQLException
    {
        if(!m_closed)
        {
            m_closed = true;
        }
    }

    /**
     * Runs close when the object is collected, then the superclass finalizer.
     */
    protected void finalize() throws Throwable
    {
        close();
        super.finalize();
    }

    public int getMaxFieldSize() throws SQLException
    {
        return m_maxFieldSize;
    }

    public void setMaxFieldSize(int max) throws SQLException
    {
        m_maxFieldSize = max;
    }

    public int getMaxRows() throws SQLException
    {
        return m_maxRows;
    }

    /**
     * Takes effect on the next executeQuery, where a positive value is appended as the row-limit
     * clause.
     */
    public void setMaxRows(int max) throws SQLException
    {
        m_maxRows = max;
    }

    public void setEscapeProcessing(boolean enable) throws SQLException
    {

    }

    /**
     * The timeout is stored on the connection, so reading or setting it here is shared with every
     * statement of that connection.
     */
    public int getQueryTimeout() throws SQLException
    {
        return m_connection.getTimeout();
    }

    public void setQueryTimeout(int seconds) throws SQLException
    {
        m_connection.setTimeout(seconds);
    }

    public void cancel() throws SQLException
    {

    }

    public SQLWarning getWarnings() throws SQLException
    {
        return null;
    }

    public void clearWarnings() throws SQLException
    {

    }

    public void setCursorName(String name) throws SQLException
    {

    }

    public boolean execute(String sql) throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("execute(): Not implemented");
        throw new SQLException("execute(): Not implemented");
	}

    public ResultSet getResultSet() throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("getResultSet(): Not implemented");
        throw new SQLException("getResultSet(): Not implemented");
	}

    /**
     * -1 signals to JDBC callers that there is no update count, in line with a statement that only
     * yields result sets.
     */
    public int getUpdateCount() throws SQLException
    {
        return -1;
    }

    /**
     * Each query yields a single result set, so there is no further result to move to.
     */
    public boolean getMoreResults() throws SQLException
    {
        return false;
    }

    public void setFetchDirection(int direction) throws SQLException
    {
        m_fetchDirection = direction;
    }

    public int getFetchDirection() throws SQLException
    {
        return m_fetchDirection;
    }

    /**
     * Applies to later queries; zero or negative leaves the constructor default, as checked in
     * executeQueryMeta.
     */
    public void setFetchSize(int rows) throws SQLException
    {
        m_fetchSize = rows;
    }

    public int getFetchSize() throws SQLException
    {
        return m_fetchSize;
    }

    public int getResultSetConcurrency() throws SQLException
    {
        return m_resultSetConcurrency;
    }

    public int getResultSetType() throws SQLException
    {
        return m_resultSetType;
    }

    public void addBatch(String sql) throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("addBatch(): Not implemented");
        throw new SQLException("addBatch(): Not implemented");
    }

    public void clearBatch() throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("clearBatch(): Not implemented");
        throw new SQLException("clearBatch(): Not implemented");
    }

    public int[] executeBatch() throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("executeBatch(): Not implemented");
        throw new SQLException("executeBatch(): Not implemented");
	}

    public Connection getConnection() throws SQLException
    {
        return m_connection ;
    }

    public boolean getMoreResults(int current) throws SQLException
    {
        return false;
    }

    public ResultSet getGeneratedKeys() throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("getGeneratedKeys(): Not implemented");
        throw new SQLException("getGeneratedKeys(): Not implemented");
	}

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("executeUpdate(): Not implemented");
        throw new SQLException("executeUpdate(): Not implemented");
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("executeUpdate(): Not implemented");
        throw new SQLException("executeUpdate(): Not implemented");
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("executeUpdate(): Not implemented");
        throw new SQLException("executeUpdate(): Not implemented");
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("execute(): Not implemented");
        throw new SQLException("execute(): Not implemented");
	}

    public boolean execute(String sql, int[] columnIndexes) throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("execute(): Not implemented");
        throw new SQLException("execute(): Not implemented");
	}

    public boolean execute(String sql, String[] columnNames) throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("execute(): Not implemented");
        throw new SQLException("execute(): Not implemented");
	}

    public int getResultSetHoldability() throws SQLException
    {
        return m_resultSetHoldability;
    }

    /**
     * Package-level access to the query text last sent, including an appended row limit; null
     * before the first query.
     */
    String getNativeSQL(){
        return m_nativeSQL;
    }

    public boolean isClosed() throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("isClosed(): Not implemented");
        throw new SQLException("isClosed(): Not implemented");
    }

    public void setPoolable(boolean poolable) throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("setPoolable(): Not implemented");
        throw new SQLException("setPoolable(): Not implemented");
    }

    public boolean isPoolable() throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("isPoolable(): Not implemented");
        throw new SQLException("isPoolable(): Not implemented");
    }

    public void closeOnCompletion() throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("closeOnCompletion(): Not implemented");
        throw new SQLException("closeOnCompletion(): Not implemented");
    }

    public boolean isCloseOnCompletion() throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("isCloseOnCompletion(): Not implemented");
        throw new SQLException("isCloseOnCompletion(): Not implemented");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("unwrap(): Not implemented");
        throw new SQLException("unwrap(): Not implemented");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        ((ILoggerImpl)s_logger).errorMessage("isWrapperFor(): Not implemented");
        throw new SQLException("isWrapperFor(): Not implemented");
    }
}
