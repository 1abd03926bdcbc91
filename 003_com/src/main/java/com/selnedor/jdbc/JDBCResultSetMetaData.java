/*
 * Translates each column-description call of java.sql.ResultSetMetaData into the same call on the
 * wrapped IResultSetMetaData, passing the column number through unchanged. Each delegating method
 * catches DatabaseException and rethrows it as JDBCSQLException, so the caller gets the client's
 * message, SQLState and error code with the client exception as cause. The only state is the
 * wrapped object given to the constructor. Nothing is cached, so every call goes back to the
 * client.
 */
package com.selnedor.jdbc;

import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.ow.b3.database.IResultSetMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Adapter that exposes the column descriptions of the wrapped database client as a
 * java.sql.ResultSetMetaData; columns count from 1. getColumnClassName throws SQLException.
 */
class JDBCResultSetMetaData implements ResultSetMetaData {
    /**
     * Set once by the constructor and never reassigned; if it is null, each delegating method
     * fails with NullPointerException instead of SQLException.
     */
    private IResultSetMetaData m_metaData = null;

    /**
     * Package-private, so only code in this package can build the adapter; the reference is stored
     * as given.
     */
    JDBCResultSetMetaData(IResultSetMetaData pMetaData) {
        m_metaData = pMetaData;
    }

    /**
     * The count bounds the column numbers the other methods accept; this adapter does no range
     * check of its own, so the wrapped client alone decides what happens for 0 or for a number
     * above the count.
     */
    public int getColumnCount() throws SQLException {
        try {
            return m_metaData.getColumnCount();
        } catch (DatabaseException databaseException) {
            // JDBCSQLException passes the client exception as cause, so its type and stack stay
            // reachable through getCause.
            throw new JDBCSQLException(databaseException);
        }
    }

    public boolean isAutoIncrement(int column) throws SQLException {
        try {
            return m_metaData.isAutoIncrement(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public boolean isCaseSensitive(int column) throws SQLException {
        try {
            return m_metaData.isCaseSensitive(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public boolean isSearchable(int column) throws SQLException {
        try {
            return m_metaData.isSearchable(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public boolean isCurrency(int column) throws SQLException {
        try {
            return m_metaData.isCurrency(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /**
     * The JDBC interface wants an int here, not a boolean; the client's value is returned
     * unmapped, so it has to use the ResultSetMetaData nullability constants already.
     */
    public int isNullable(int column) throws SQLException {
        try {
            return m_metaData.isNullable(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public boolean isSigned(int column) throws SQLException {
        try {
            return m_metaData.isSigned(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        try {
            return m_metaData.getColumnDisplaySize(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public String getColumnLabel(int column) throws SQLException {
        try {
            return m_metaData.getColumnLabel(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public String getColumnName(int column) throws SQLException {
        try {
            return m_metaData.getColumnName(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public String getSchemaName(int column) throws SQLException {
        try {
            return m_metaData.getSchemaName(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public int getPrecision(int column) throws SQLException {
        try {
            return m_metaData.getPrecision(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public int getScale(int column) throws SQLException {
        try {
            return m_metaData.getScale(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public String getTableName(int column) throws SQLException {
        try {
            return m_metaData.getTableName(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public String getCatalogName(int column) throws SQLException {
        try {
            return m_metaData.getCatalogName(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /**
     * No mapping happens here, so the client's type code is what callers compare with
     * java.sql.Types values.
     */
    public int getColumnType(int column) throws SQLException {
        try {
            return m_metaData.getColumnType(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public String getColumnTypeName(int column) throws SQLException {
        try {
            return m_metaData.getColumnTypeName(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /**
     * The three write flags are each asked of the client separately; nothing here keeps them
     * consistent with one another.
     */
    public boolean isReadOnly(int column) throws SQLException {
        try {
            return m_metaData.isReadOnly(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public boolean isWritable(int column) throws SQLException {
        try {
            return m_metaData.isWritable(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        try {
            return m_metaData.isDefinitelyWritable(column);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /* ***************************************************************************** */
    /*                       Methods NOT implemented                                 */
    /* ***************************************************************************** */

    public String getColumnClassName(int column) throws SQLException {
        throw new SQLException("Not implemented");
    }

    /**
     * Neither unwrap nor isWrapperFor gives an answer, even for this class's own interface, so
     * callers cannot reach the wrapped client object through them.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw new SQLException("Not implemented");
    }
}
