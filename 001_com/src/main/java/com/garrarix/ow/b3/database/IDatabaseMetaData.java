/*
 * Looks up the backend catalog by table, column or type. Each call returns an IResultSet whose
 * rows are read forward, whose values are text and whose metadata describes its columns.
 */
package com.garrarix.ow.b3.database;

/**
 * The catalog of the backend database. Each call answers with rows and their metadata.
 */
public interface IDatabaseMetaData
{
    /**
     * types is a single String, not an array as in java.sql.
     */
    public IResultSet getTables(String tableNamePattern, String types) throws DatabaseException;

    public IResultSet getTableTypes() throws DatabaseException;

    public IResultSet getColumns(String tableNamePattern, String columnNamePattern) throws DatabaseException;

    public IResultSet getPrimaryKeys(String table) throws DatabaseException;

    public IResultSet getImportedKeys(String table) throws DatabaseException;

    public IResultSet getExportedKeys(String table) throws DatabaseException;

    public IResultSet getCrossReference(String primaryTable, String foreignTable) throws DatabaseException;

    public IResultSet getTypeInfo(int dataType) throws DatabaseException;
}
