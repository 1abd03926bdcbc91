/*
 * Hands out statements, the catalog and the backend's product data. Every call but
 * getDatabaseMetaData may fail with a DatabaseException.
 */
package com.garrarix.ow.b3.database;

/**
 * A connection of the database client to a backend.
 */
public interface IConnection
{
    public IStatement createStatement() throws DatabaseException;

    /**
     * Takes the SQL text once; its parameters are set on the returned statement.
     */
    public IPreparedStatement prepareStatement(String sql) throws DatabaseException;

    public IDatabaseMetaData getDatabaseMetaData();

    public IDatabaseInformation getInformation() throws DatabaseException;

    public String getDatabaseProductName() throws DatabaseException;

    public String getDatabaseProductVersion() throws DatabaseException;

    public void close() throws DatabaseException;
}
