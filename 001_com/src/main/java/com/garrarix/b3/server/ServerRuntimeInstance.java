package com.garrarix.b3.server;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A logical connection of a client to the server, under its process id: the client creates it
 * with control message CreateConnection, sends its database requests with the process id in the
 * header and releases it with ReleaseConnection. It holds the statements the client prepared.
 */
public class ServerRuntimeInstance
{
    private String    m_processId;
    /** statement id -> SQL */
    private Hashtable m_statements = new Hashtable();
    /** statement id -> Vector of the rows of its last execution */
    private Hashtable m_rows = new Hashtable();
    private int       m_lastStatementId = 0;

    public ServerRuntimeInstance(String processId)
    {
        m_processId = processId;
    }

    public String getProcessId()
    {
        return m_processId;
    }

    /**
     * @return the id of the new statement
     */
    public synchronized String prepareStatement(String sql)
    {
        String id = String.valueOf(++m_lastStatementId);
        m_statements.put(id, sql);
        return id;
    }

    /**
     * @return the SQL of the statement, null when there is no statement of the id
     */
    public String getStatement(String id)
    {
        return id == null ? null : (String) m_statements.get(id);
    }

    /**
     * Keeps the rows of an execution of the statement; null forgets them.
     */
    public void setRows(String id, Vector rows)
    {
        if (rows == null)
            m_rows.remove(id);
        else
            m_rows.put(id, rows);
    }

    /**
     * @return the rows of the last execution, null when the statement is not executed
     */
    public Vector getRows(String id)
    {
        return id == null ? null : (Vector) m_rows.get(id);
    }

    /**
     * @return false when there is no statement of the id
     */
    public boolean closeStatement(String id)
    {
        if (getStatement(id) == null)
            return false;
        m_statements.remove(id);
        m_rows.remove(id);
        return true;
    }
}
