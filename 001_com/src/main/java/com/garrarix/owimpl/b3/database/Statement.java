/*
 * Runs SQL on the backend through one prepared-statement ID at a time. The constructor reads fetch
 * size and query timeout from the current adapter client configuration. executeQuery sends a
 * prepare request, keeps the statement ID the backend returns and builds a ResultSet on it, and
 * close() sends a close request for that ID. A closed flag, tested by checkClosed at the start of
 * most methods, makes later calls fail once close() has run; the fetch-size methods do not test
 * it.
 */
package com.garrarix.owimpl.b3.database;

import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.ow.b3.database.IResultSet;
import com.garrarix.ow.b3.database.IStatement;
import com.garrarix.owimpl.fw.ccf.AdapterClientConfiguration;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.bdf.BackendConnection;
import com.valmeren.exception.BusException;

public class Statement implements IStatement {

    protected static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.b3.database", "DatabaseStatement");

    protected BackendConnection m_backendConnection = null;

    protected String m_statementID = null;

    protected IResultSet m_resultSet = null;

    /**
     * Rows per fetch, taken from the configuration's iterator size and passed to each new
     * ResultSet.
     */
    protected int m_fetchSize;

    /**
     * Seconds; 0 when the configured timeout is 0.
     */
    private int m_queryTimeout;
    
    private boolean bClosed = false;

    public Statement(BackendConnection backEndConnection) throws DatabaseException {
        m_backendConnection = backEndConnection;
        try {
            s_logger.message("Retreiving Adapter Client Iterator size & timeout");
            AdapterClientConfiguration acc = AdapterClientContext.getCurrent();
            m_fetchSize = acc.getIteratorSize();
            int t = acc.getTimeout();
            // The configured value is taken as milliseconds; any value other than 0 becomes t /
            // 1000 + 1 with integer division, e.g. 1500 gives 2 and 2000 gives 3.
            if (t == 0) {
                m_queryTimeout = 0;
            } else {
                // milliseconds to seconds, rounded up
                int i = t / 1000;
                m_queryTimeout = i + 1;
            }
            s_logger.message("QueryTimeout = " + m_queryTimeout + " seconds");
            s_logger.message("FetchSize = " + m_fetchSize + " rows/fetch");
        } catch (OWConfigurationException e) {
            s_logger.errorMessage("Error Retreiving Adapter Client properties, " + e.getMessage());
            throw new DatabaseException("Error Retreiving Adapter Client Properties, " + e.getMessage());
        }
    }

    /**
     * Closes and drops the result set stored by execute(), so execute() must have run first,
     * because m_resultSet is null otherwise.
     */
    public void reset() throws DatabaseException {
        checkClosed();
        m_resultSet.close();
        m_resultSet = null;
    }

    /**
     * Runs executeQuery and keeps its result for getResultSet; the return value is always true.
     */
    public boolean execute(String sql) throws DatabaseException {
        checkClosed();
        m_resultSet = executeQuery(sql);
        return true;
    }

    public void close() throws DatabaseException {
        checkClosed();
        // The flag is set before the request, so the statement counts as closed even when the
        // backend call fails and the DatabaseException is thrown; a second close() then fails in
        // checkClosed.
        bClosed = true;
        try {
            Constructor request = new Constructor();
            // Sends the ID from the most recent executeQuery, so a query must have run before
            // close.
            request.addCloseStatement(m_statementID);
            String ret = m_backendConnection.sendAndWaitForAnswer(request).getFirstData().getStringData();
            s_logger.message("Close Statement with statementID='" + m_statementID + "' returned " + ret);
        } catch (BusException e) {
            s_logger.errorMessage("Error, Close Statement with statementID='" + m_statementID + "' : " + e.getMessage());
            throw new DatabaseException("Error Close Statement " + e.getMessage());
        }
    }

    /**
     * A new value applies to result sets created by later executeQuery calls.
     */
    public void setFetchSize(int rows) throws DatabaseException {
        m_fetchSize = rows;
    }

    public int getFetchSize() throws DatabaseException {
        return m_fetchSize;
    }


    public IResultSet executeQuery(String strSQL) throws DatabaseException {
        checkClosed();
        try {

            s_logger.message("Prepare Statement with SQL ='" + strSQL + "'");

            Constructor request = new Constructor();
            request.addPrepareStatement(strSQL);

            // Each call replaces m_statementID, and close() later sends only the latest one.
            m_statementID = m_backendConnection.sendAndWaitForAnswer(request).getFirstData().getStringData();

            s_logger.message("Prepare Statement OK, StatementID = '" + m_statementID + "'");

        } catch (BusException e) {
            s_logger.errorMessage("Error, Preparing Statement " + e.getMessage());
            throw new DatabaseException("Error, Preparing Statement " + e.getMessage());
        }

        // The new ResultSet is returned but not kept here; only execute() saves it in m_resultSet.
        return new ResultSet(m_backendConnection, m_statementID, m_fetchSize, null);
    }

    public int getQueryTimeout() throws DatabaseException {
        checkClosed();
        return m_queryTimeout;
    }

    public void setQueryTimeout(int seconds) throws DatabaseException {
        checkClosed();
        m_queryTimeout = seconds;
    }

    public IResultSet getResultSet() throws DatabaseException {
        checkClosed();
        if (m_resultSet == null) {
            throw new DatabaseException("Resultset not available, Statement is not executed");
        } else {
            return m_resultSet;
        }
    }
    /**
     * Package-private guard shared by most public methods; it throws once close() has set bClosed.
     */
    void checkClosed() throws DatabaseException {
        if (bClosed) {
            throw new DatabaseException("Statement is Closed");
        }
    }
}
