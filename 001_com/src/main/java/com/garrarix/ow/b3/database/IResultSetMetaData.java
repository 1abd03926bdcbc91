/*
 * Reports how the columns of a result set from the backend are typed, named and may be used; every
 * method except getColumnCount takes a column number counted from 1, and every method reports a
 * backend failure as DatabaseException.
 */
package com.garrarix.ow.b3.database;

/**
 * The columns of a result set; columns count from 1.
 */
public interface IResultSetMetaData
{
    /**
     * The highest valid column number for the other methods, since columns count from 1.
     */
    public int getColumnCount() throws DatabaseException;

    public boolean isAutoIncrement(int column) throws DatabaseException;

    public boolean isCaseSensitive(int column) throws DatabaseException;

    public boolean isSearchable(int column) throws DatabaseException;

    public boolean isCurrency(int column) throws DatabaseException;

    /**
     * Unlike the other is-methods this returns an int rather than a boolean, so it can report more
     * than two answers.
     */
    public int isNullable(int column) throws DatabaseException;

    public boolean isSigned(int column) throws DatabaseException;

    public int getColumnDisplaySize(int column) throws DatabaseException;

    public String getColumnLabel(int column) throws DatabaseException;

    public String getColumnName(int column) throws DatabaseException;

    public String getSchemaName(int column) throws DatabaseException;

    public int getPrecision(int column) throws DatabaseException;

    public int getScale(int column) throws DatabaseException;

    public String getTableName(int column) throws DatabaseException;

    public String getCatalogName(int column) throws DatabaseException;

    public int getColumnType(int column) throws DatabaseException;

    public String getColumnTypeName(int column) throws DatabaseException;

    public boolean isReadOnly(int column) throws DatabaseException;

    public boolean isWritable(int column) throws DatabaseException;

    public boolean isDefinitelyWritable(int column) throws DatabaseException;
}
