package com.garrarix.ow.b3.database;

/**
 * An error of the database client: the backend reported an SQL error, the bus failed, or the
 * call was not allowed. It carries the SQLSTATE and the vendor error code, as java.sql does.
 */
public class DatabaseException extends Exception
{
    private String m_sqlState  = null;
    private int    m_errorCode = 0;

    /**
     * No SQLSTATE and error code 0.
     */
    public DatabaseException(String message)
    {
        super(message);
    }

    /**
     * @param sqlState the five-character SQLSTATE, e.g. "08S01"
     * @param errorCode the error code of the database
     */
    public DatabaseException(String message, String sqlState, int errorCode)
    {
        super(message);
        m_sqlState  = sqlState;
        m_errorCode = errorCode;
    }

    /**
     * @return the SQLSTATE, or null when none was given
     */
    public String getSQLState()
    {
        return m_sqlState;
    }

    public int getErrorCode()
    {
        return m_errorCode;
    }
}
