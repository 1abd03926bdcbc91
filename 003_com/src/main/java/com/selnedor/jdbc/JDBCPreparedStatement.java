/*
 * Exposes a prepared statement of the database client as a JDBC PreparedStatement. The constructor
 * prepares the SQL on the backend through the connection's wrapped database connection, then hands
 * the one IPreparedStatement both to JDBCStatement and to this class's own field. Each supported
 * setter turns its value into text and passes it through setParameter, which checks the index and
 * shifts it to the client's slot numbering. Parameters must be set before executeQuery or execute
 * runs the statement, and they stay in place until clearParameters. Every DatabaseException from
 * the client is rethrown as a JDBCSQLException.
 */
package com.selnedor.jdbc;

import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.ow.b3.database.IPreparedStatement;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Adapter that exposes a prepared statement of the wrapped database connection as a
 * java.sql.PreparedStatement. Parameters travel as text: numbers, flags, dates and times in
 * their Java text form ("2004-03-01", "2006-03-01 09:30:00.0"), null for SQL NULL. Streams,
 * large objects, batches and updates throw SQLException.
 */
class JDBCPreparedStatement extends JDBCStatement implements PreparedStatement {
    /**
     * The same object that JDBCStatement receives; execution, metadata and parameter calls of this
     * class all go to it.
     */
    private IPreparedStatement m_preparedStatement = null;

    /**
     * The statement is prepared on the backend through the wrapped connection of pConnection.
     */
    JDBCPreparedStatement(JDBCConnection pConnection, String sql) throws SQLException {
        // Java requires this(...) to be the first statement, so preparation happens in a static
        // helper whose result becomes the argument; a failed prepare throws before any object
        // exists.
        this(pConnection, prepareStatement(pConnection, sql));
    }

    /**
     * Wraps a prepared statement of the database client; getConnection returns pConnection.
     */
    JDBCPreparedStatement(JDBCConnection pConnection, IPreparedStatement pPreparedStatement) {
        // JDBCStatement gets the prepared statement too, so the statement methods it provides act
        // on this same backend statement.
        super(pConnection, pPreparedStatement);
        m_preparedStatement = pPreparedStatement;
    }

    /**
     * Static because it runs inside the this(...) call, before the instance exists; it reaches the
     * connection's package-visible m_connection field.
     */
    private static IPreparedStatement prepareStatement(JDBCConnection pConnection, String sql) throws SQLException {
        try {
            return pConnection.m_connection.prepareStatement(sql);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /**
     * Each call wraps the client's result in a new JDBCResultSet, so two calls give two
     * independent result sets over two executions.
     */
    public ResultSet executeQuery() throws SQLException {
        try {
            return new JDBCResultSet(m_preparedStatement.executeQuery());
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /**
     * Always a query, so this returns true and getResultSet gives its rows.
     */
    public boolean execute() throws SQLException {
        try {
            // The client's answer is passed through unchanged; only a DatabaseException is
            // translated.
            return m_preparedStatement.execute();
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /**
     * The columns the statement gives, known before it is executed.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        try {
            // The client's metadata is wrapped in a JDBCResultSetMetaData, so callers see JDBC
            // column descriptions.
            return new JDBCResultSetMetaData(m_preparedStatement.getMetaData());
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public void clearParameters() throws SQLException {
        try {
            // Clears the slots in the wrapped statement; values set before this call are not sent
            // with the next execution.
            m_preparedStatement.clearParameters();
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /**
     * JDBC counts parameters from 1; the wrapped statement keeps them in slots from 0 and sends
     * every slot by position, so parameter 1 goes in slot 0.
     */
    private void setParameter(int parameterIndex, String value) throws SQLException {
        // Only indexes below 1 are rejected here, with SQLState 07009 and before the client is
        // called; an index above the parameter count is left to the wrapped statement.
        if (parameterIndex < 1) {
            throw new SQLException("Parameter index " + parameterIndex + " out of range", "07009");
        }
        try {
            // For example setInt(3, 7) stores the text "7" in slot 2.
            m_preparedStatement.setParameter(parameterIndex - 1, value);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        // The SQL type is ignored: a null text marks SQL NULL for every column type.
        setParameter(parameterIndex, null);
    }

    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        // Both the SQL type and the type name are ignored, as in the two-argument form.
        setParameter(parameterIndex, null);
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        setParameter(parameterIndex, x);
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        // The text is "true" or "false"; BaanJDBCTypes.toBoolean reads "true" back as true.
        setParameter(parameterIndex, String.valueOf(x));
    }

    public void setByte(int parameterIndex, byte x) throws SQLException {
        setParameter(parameterIndex, String.valueOf(x));
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        setParameter(parameterIndex, String.valueOf(x));
    }

    public void setInt(int parameterIndex, int x) throws SQLException {
        setParameter(parameterIndex, String.valueOf(x));
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        setParameter(parameterIndex, String.valueOf(x));
    }

    public void setFloat(int parameterIndex, float x) throws SQLException {
        // Float.toString switches to exponent form outside 10^-3 to 10^7, so 1e10f is sent as
        // "1.0E10" while 0.5f is sent as "0.5".
        setParameter(parameterIndex, String.valueOf(x));
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        // Same exponent rule as setFloat: 10000000.0 is sent as "1.0E7".
        setParameter(parameterIndex, String.valueOf(x));
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        // toPlainString keeps the text free of an exponent: a value built from "1E+3" is sent as
        // "1000", not "1E+3".
        setParameter(parameterIndex, x == null ? null : x.toPlainString());
    }

    public void setDate(int parameterIndex, Date x) throws SQLException {
        // java.sql.Date.toString gives yyyy-mm-dd, read in the JVM's default time zone.
        setParameter(parameterIndex, x == null ? null : x.toString());
    }

    public void setTime(int parameterIndex, Time x) throws SQLException {
        // java.sql.Time.toString gives hh:mm:ss; any milliseconds are not in the text.
        setParameter(parameterIndex, x == null ? null : x.toString());
    }

    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        // Timestamp.toString always has a fraction: 09:30:00 with no nanoseconds is sent as
        // "09:30:00.0", and trailing zeros of the nanoseconds are dropped.
        setParameter(parameterIndex, x == null ? null : x.toString());
    }

    /**
     * The value's text form, as the typed setters send it.
     */
    public void setObject(int parameterIndex, Object x) throws SQLException {
        // Null is checked first, then BigDecimal for its plain text; every other object uses
        // toString, so a Timestamp gets the same text here as through setTimestamp and an Integer
        // 42 gives "42".
        setParameter(parameterIndex, x == null ? null : x instanceof BigDecimal ? ((BigDecimal) x).toPlainString() : x.toString());
    }

    /* ***************************************************************************** */
    /*                       Methods NOT implemented                                 */
    /* ***************************************************************************** */

    /**
     * A prepared statement runs only its own SQL.
     */
    public ResultSet executeQuery(String sql) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean execute(String sql) throws SQLException {
        throw new SQLException("Not implemented");
    }

    /**
     * Only queries can run through this statement; asking for an update count fails.
     */
    public int executeUpdate() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void addBatch() throws SQLException {
        throw new SQLException("Not implemented");
    }

    /**
     * Parameter descriptions are not available; getMetaData above describes only the result
     * columns.
     */
    public ParameterMetaData getParameterMetaData() throws SQLException {
        throw new SQLException("Not implemented");
    }

    /**
     * Overloads that name a target SQL type throw instead of ignoring the type, while the one
     * without a type sends the value's text.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        throw new SQLException("Not implemented");
    }

    /**
     * The Calendar forms throw; the plain setDate, setTime and setTimestamp format in the default
     * time zone with no calendar adjustment.
     */
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setArray(int parameterIndex, Array x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setBlob(int parameterIndex, InputStream x, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setBlob(int parameterIndex, InputStream x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    /**
     * Binary values cannot be sent, because parameters travel only as text.
     */
    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setClob(int parameterIndex, Clob x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setNCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setNCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setNClob(int parameterIndex, NClob x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    /**
     * National character strings are refused, although setString accepts the same Java String.
     */
    public void setNString(int parameterIndex, String x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setRef(int parameterIndex, Ref x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void setURL(int parameterIndex, URL x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    /**
     * The last of the refused setters; any setter not listed above throws SQLException in the same
     * way.
     */
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
        throw new SQLException("Not implemented");
    }
}
