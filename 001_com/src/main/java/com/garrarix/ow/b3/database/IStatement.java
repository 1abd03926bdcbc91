package com.garrarix.ow.b3.database;

/**
 * A statement that runs SQL queries on the backend.
 */
public interface IStatement
{
    public IResultSet executeQuery(String sql) throws DatabaseException;

    /**
     * Runs the query and keeps its result for getResultSet.
     */
    public boolean execute(String sql) throws DatabaseException;

    public IResultSet getResultSet() throws DatabaseException;

    /**
     * Closes the result set kept by execute.
     */
    public void reset() throws DatabaseException;

    public void close() throws DatabaseException;

    public void setFetchSize(int rows) throws DatabaseException;

    public int getFetchSize() throws DatabaseException;

    public void setQueryTimeout(int seconds) throws DatabaseException;

    public int getQueryTimeout() throws DatabaseException;
}
