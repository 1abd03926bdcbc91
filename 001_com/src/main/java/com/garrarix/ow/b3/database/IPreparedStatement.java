package com.garrarix.ow.b3.database;

/**
 * A statement prepared once and run with parameters.
 */
public interface IPreparedStatement extends IStatement
{
    /**
     * @param parameterIndex the place of the parameter in the statement
     * @param parameterValue its value as text, null for SQL NULL
     */
    public void setParameter(int parameterIndex, String parameterValue) throws DatabaseException;

    public void clearParameters() throws DatabaseException;

    public IResultSet executeQuery() throws DatabaseException;

    public boolean execute() throws DatabaseException;

    public IResultSetMetaData getMetaData() throws DatabaseException;

    public IParameterMetaData getParameterMetaData() throws DatabaseException;
}
