package com.garrarix.ow.b3.database;

/**
 * The rows of a query, read forward. Columns count from 1 and values are text.
 */
public interface IResultSet
{
    public boolean next() throws DatabaseException;

    public boolean previous() throws DatabaseException;

    public boolean first() throws DatabaseException;

    public boolean last() throws DatabaseException;

    public boolean absolute(int row) throws DatabaseException;

    public boolean relative(int rows) throws DatabaseException;

    public void beforeFirst() throws DatabaseException;

    public void afterLast() throws DatabaseException;

    public boolean isBeforeFirst() throws DatabaseException;

    public boolean isAfterLast() throws DatabaseException;

    public boolean isFirst() throws DatabaseException;

    public boolean isLast() throws DatabaseException;

    public int getRow() throws DatabaseException;

    /**
     * @return the value of the column in the current row, null for SQL NULL
     */
    public String getRawData(int columnIndex) throws DatabaseException;

    public int findColumn(String columnName) throws DatabaseException;

    public String getCursorName() throws DatabaseException;

    public IResultSetMetaData getMetaData() throws DatabaseException;

    public void setFetchSize(int rows) throws DatabaseException;

    public int getFetchSize() throws DatabaseException;

    public void close() throws DatabaseException;
}
