package com.garrarix.owimpl.b3.database;

import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.ow.b3.database.IParameterMetaData;
import com.garrarix.ow.b3.database.IPreparedStatement;
import com.garrarix.ow.b3.database.IResultSet;
import com.garrarix.ow.b3.database.IResultSetMetaData;
import com.valmeren.bdf.BackendConnection;
import com.valmeren.co.Data;
import com.valmeren.exception.BusException;

import java.util.Vector;

/**
 * Create a new PreparedStatement that is able to execute statements 
 * with statement parameters
 */
public class PreparedStatement extends Statement implements IPreparedStatement
{
    private Vector            m_vParameters       = new Vector();
    private IResultSetMetaData  m_resultSetMetaData = null;
    
    /**
     * Create a new  PreparedStatement
     * @param     b3  backend connection
     * @param     sqlStatement  a statement to be prepared
     */
    public PreparedStatement(BackendConnection b3, String sqlStatement) throws DatabaseException
    {
        // The base constructor has to run first, because the prepare request below uses the
        // connection it stores.
        super(b3);
        
        try
        {
            s_logger.message("Prepare Statement with SQL ='" + sqlStatement + "'");

            Constructor toCompose  = new Constructor();
            
            toCompose.addPrepareStatement(sqlStatement);
            
            Data answer = m_backendConnection.sendAndWaitForAnswer(toCompose);
            // The statement ID returned by the backend identifies this statement in every later
            // execute, metadata and reset request.
            m_statementID = answer.getFirstData().getStringData();

            s_logger.message("Prepare Statement OK, StatementID = '" + m_statementID + "'");
        }
        catch (BusException e)
        {
            s_logger.errorMessage("Error, Preparing Statement "+e.getMessage());
            throw new DatabaseException("Communication link failure, Preparing Statement "+e.getMessage(),"08S01", 0 );
        }
    }

    /**
     * Set a value for a parameter.
     * @param  parameterIndex  Index of parameter to be set
     * @param  parameterValue A value of a parameter
     */
    public void setParameter(int parameterIndex, String parameterValue) throws DatabaseException
    {
        checkClosed();
        // The list grows to fit the index, and skipped slots stay null. Setting index 3 on an
        // empty list gives size 4 with nulls at 0 to 2.
        if (parameterIndex >= m_vParameters.size())
            m_vParameters.setSize(parameterIndex + 1);
        m_vParameters.setElementAt(parameterValue, parameterIndex);
    }

    public IResultSetMetaData getMetaData() throws DatabaseException
    {
        checkClosed();
        
        // Fetched from the backend once, then reused.
        if (m_resultSetMetaData == null)
            m_resultSetMetaData = new ResultSetMetaData(m_backendConnection, m_statementID);
        return m_resultSetMetaData;
    }

    public IParameterMetaData getParameterMetaData() throws DatabaseException
    {
        checkClosed();
        // Not cached, so every call is a new round trip.
        return new ParameterMetaData(m_backendConnection, m_statementID);
    }

    /**
     * Clear current parameters
     */
    public void clearParameters() throws DatabaseException
    {
        // Replaces the list instead of clearing it and does not check whether the statement is
        // closed.
        m_vParameters = new Vector();
    }
    
    /**
     * Executes the Statement using a PreparedStatement Query.
     * @throws DatabaseException
     */
    
    public boolean execute() throws DatabaseException
    {
        checkClosed();
        // Always returns true, because a prepared statement is always run as a query here.
        m_resultSet = executeQuery();
        return true;
    }
    
    /**
     * Executes the Statement using a PreparedStatement Query.
     * @throws DatabaseException
     */

    public IResultSet executeQuery() throws DatabaseException
    {
        checkClosed();
        
        // Every slot is sent by position, including nulls. Each call executes the statement again
        // on the backend.
        String[] params = new String[m_vParameters.size()];
        m_vParameters.copyInto(params);
        return new ResultSet(m_backendConnection, m_statementID, m_fetchSize, params);
    }

    
}
