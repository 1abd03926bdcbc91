/*
 * Wraps a row source from the database client so JDBC callers can read it forward, one row at a
 * time. Every column read funnels through getString(int), which fetches the raw text and records
 * whether it was null. The typed getters hand that text to the conversion helper, and each label
 * overload first turns the label into an index with findColumn. Each call that reaches the wrapped
 * source catches DatabaseException and rethrows it as JDBCSQLException, so callers only ever see
 * SQLException. The metadata wrapper is built on first use and shared with getObject, and close
 * marks the adapter closed before it closes the source.
 */
package com.selnedor.jdbc;

import com.garrarix.jdbc.BaanJDBCTypes;
import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.ow.b3.database.IResultSet;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * Adapter that exposes the rows of the wrapped database client as a forward-only, read-only
 * java.sql.ResultSet. The wrapped rows hold text; the typed getters convert it, reading numbers
 * as decimals, dates as yyyy-mm-dd, times as hh:mm:ss and timestamps as yyyy-mm-dd hh:mm:ss[.f].
 * Scrolling, updates, streams and large objects throw SQLException.
 */
class JDBCResultSet implements ResultSet {
    /**
     * The wrapped source that every delegating method calls and that close closes. Only the
     * constructor sets it, and nothing here replaces it afterwards.
     */
    private IResultSet m_resultSet = null;
    /**
     * Stays null until getMetaData first succeeds, then holds the wrapper that later calls return.
     * getObject reaches it through getMetaData, so a first getObject also fills it.
     */
    private ResultSetMetaData m_metaData = null;
    /**
     * Written only by close. isClosed returns this flag alone and does not ask the wrapped source.
     */
    private boolean m_isClosed = false;
    /**
     * Written only by getString(int), which every typed and label getter calls, so it reflects the
     * latest column read of any kind. It stays false until the first read and keeps its value
     * across next.
     */
    private boolean m_wasNull = false;

    /**
     * The adapter uses the given source as is, and closing the adapter closes that source as well.
     */
    JDBCResultSet(IResultSet pResultSet) {
        m_resultSet = pResultSet;
    }

    /**
     * Only this method moves the cursor; absolute, first, previous and the other positioning
     * methods below throw. A false result comes straight from the wrapped source.
     */
    public boolean next() throws SQLException {
        try {
            return m_resultSet.next();
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /**
     * Closing twice does nothing.
     */
    public void close() throws SQLException {
        if (!m_isClosed) {
            try {
                // The flag is set before the wrapped close runs. If that close throws, the adapter
                // still counts as closed and a later close returns without trying again.
                m_isClosed = true;
                m_resultSet.close();
            } catch (DatabaseException databaseException) {
                throw new JDBCSQLException(databaseException);
            }
        }
    }

    public boolean isClosed() throws SQLException {
        return m_isClosed;
    }

    /**
     * Fetched from the wrapped result set once, then reused.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        try {
            // Each getObject call needs the column type, so caching here means the wrapped source
            // is asked for metadata once. If that request or the wrapper's constructor throws, the
            // cache stays null and the next call tries again.
            if (m_metaData == null) {
                m_metaData = new JDBCResultSetMetaData(m_resultSet.getMetaData());
            }
            return m_metaData;
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /**
     * Every String-label getter starts here, and the index the wrapped source returns goes
     * unchanged to the matching int getter.
     */
    public int findColumn(String columnLabel) throws SQLException {
        try {
            return m_resultSet.findColumn(columnLabel);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /**
     * Row position comes from the wrapped source; this class keeps no row counter of its own.
     */
    public int getRow() throws SQLException {
        try {
            return m_resultSet.getRow();
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /**
     * This query and the three after it each ask the wrapped source for the cursor position and
     * change only the exception type.
     */
    public boolean isBeforeFirst() throws SQLException {
        try {
            return m_resultSet.isBeforeFirst();
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public boolean isAfterLast() throws SQLException {
        try {
            return m_resultSet.isAfterLast();
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public boolean isFirst() throws SQLException {
        try {
            return m_resultSet.isFirst();
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public boolean isLast() throws SQLException {
        try {
            return m_resultSet.isLast();
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public void setFetchSize(int rows) throws SQLException {
        try {
            // No check is made here, so the wrapped source alone decides which row counts it
            // accepts.
            m_resultSet.setFetchSize(rows);
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public int getFetchSize() throws SQLException {
        try {
            return m_resultSet.getFetchSize();
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /**
     * The cursor name comes from the wrapped source, since this class keeps no name of its own.
     */
    public String getCursorName() throws SQLException {
        try {
            return m_resultSet.getCursorName();
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public int getType() throws SQLException {
        // These three answers are fixed constants that do not depend on the wrapped source. They
        // agree with the rest of the class: only next moves the cursor, and every update method
        // throws.
        return TYPE_FORWARD_ONLY;
    }

    public int getConcurrency() throws SQLException {
        return CONCUR_READ_ONLY;
    }

    public int getFetchDirection() throws SQLException {
        return FETCH_FORWARD;
    }

    /**
     * No warnings are ever collected.
     */
    public SQLWarning getWarnings() throws SQLException {
        return null;
    }

    /**
     * Left empty because getWarnings returns null every time, so there is nothing to clear.
     */
    public void clearWarnings() throws SQLException {
    }

    public boolean wasNull() throws SQLException {
        return m_wasNull;
    }

    /**
     * null for SQL NULL, which wasNull then reports.
     */
    public String getString(int columnIndex) throws SQLException {
        try {
            // Every other getter reaches the data through this call, which makes it the only place
            // m_wasNull is written.
            String value = m_resultSet.getRawData(columnIndex);
            // For example, a raw null sets the flag to true and returns null, and a later read of
            // "12" sets it back to false.
            m_wasNull = (value == null);
            return value;
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    /**
     * The typed getters convert the text of getString as BaanJDBCTypes describes.
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
        return BaanJDBCTypes.toBoolean(getString(columnIndex));
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        // Unlike getBoolean, this call passes the column index to the helper along with the text.
        return BaanJDBCTypes.toBigDecimal(getString(columnIndex), columnIndex);
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        // The value is first read at the scale the helper gives it, and only then is the requested
        // scale applied.
        return BaanJDBCTypes.setScale(getBigDecimal(columnIndex), scale);
    }

    public byte getByte(int columnIndex) throws SQLException {
        // byteValue goes through intValue, so "300" becomes 44 (300 minus 256) and does not raise
        // an error.
        return BaanJDBCTypes.orZero(getBigDecimal(columnIndex)).byteValue();
    }

    public short getShort(int columnIndex) throws SQLException {
        // shortValue keeps only the low 16 bits, so "70000" becomes 4464 (70000 minus 65536).
        return BaanJDBCTypes.orZero(getBigDecimal(columnIndex)).shortValue();
    }

    public int getInt(int columnIndex) throws SQLException {
        // intValue drops the fraction and keeps the low 32 bits. "7.9" gives 7, and values beyond
        // the int range wrap around instead of failing.
        return BaanJDBCTypes.orZero(getBigDecimal(columnIndex)).intValue();
    }

    public long getLong(int columnIndex) throws SQLException {
        // longValue also drops the fraction, so "-2.5" gives -2; values beyond 64 bits wrap
        // around.
        return BaanJDBCTypes.orZero(getBigDecimal(columnIndex)).longValue();
    }

    public float getFloat(int columnIndex) throws SQLException {
        // floatValue rounds to the nearest float, so long decimals lose digits, and magnitudes
        // beyond the float range become infinity.
        return BaanJDBCTypes.orZero(getBigDecimal(columnIndex)).floatValue();
    }

    public double getDouble(int columnIndex) throws SQLException {
        // doubleValue rounds in the same way at double precision; for example, "0.1" yields the
        // closest double, not exactly one tenth.
        return BaanJDBCTypes.orZero(getBigDecimal(columnIndex)).doubleValue();
    }

    public Date getDate(int columnIndex) throws SQLException {
        // The text goes to the helper with no Calendar; the Calendar overloads further down throw.
        return BaanJDBCTypes.toDate(getString(columnIndex), columnIndex);
    }

    public Time getTime(int columnIndex) throws SQLException {
        return BaanJDBCTypes.toTime(getString(columnIndex), columnIndex);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return BaanJDBCTypes.toTimestamp(getString(columnIndex), columnIndex);
    }

    /**
     * The value as the class of its column type in the metadata; text for the other types.
     */
    public Object getObject(int columnIndex) throws SQLException {
        // The type is read before the value, so a failure to fetch the metadata means the value is
        // never read and wasNull keeps its earlier state.
        int type = getMetaData().getColumnType(columnIndex);
        return BaanJDBCTypes.toObject(getString(columnIndex), type, columnIndex);
    }

    public String getString(String columnLabel) throws SQLException {
        // Each label getter looks up the index again on every call, with no caching. It then
        // behaves exactly like its int form, including updating wasNull.
        return getString(findColumn(columnLabel));
    }

    public boolean getBoolean(String columnLabel) throws SQLException {
        return getBoolean(findColumn(columnLabel));
    }

    public byte getByte(String columnLabel) throws SQLException {
        return getByte(findColumn(columnLabel));
    }

    public short getShort(String columnLabel) throws SQLException {
        return getShort(findColumn(columnLabel));
    }

    public int getInt(String columnLabel) throws SQLException {
        // If the label is unknown, the DatabaseException from findColumn comes back as
        // JDBCSQLException before any value is read.
        return getInt(findColumn(columnLabel));
    }

    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        // The label is resolved first, and the scale is applied only after the value has been
        // converted.
        return getBigDecimal(findColumn(columnLabel), scale);
    }

    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    public Object getObject(String columnLabel) throws SQLException {
        // After the label is resolved, getObject(int) looks up the type for that index in the
        // cached metadata.
        return getObject(findColumn(columnLabel));
    }

    /* ***************************************************************************** */
    /*                       Methods NOT implemented                                 */
    /* ***************************************************************************** */

    public void setFetchDirection(int direction) throws SQLException {
        // Throws for every direction, even FETCH_FORWARD, which getFetchDirection reports.
        throw new SQLException("Not implemented");
    }

    public int getHoldability() throws SQLException {
        // Throws even though getType and getConcurrency return fixed answers, so callers asking
        // for holdability must catch SQLException.
        throw new SQLException("Not implemented");
    }

    public Array getArray(int columnIndex) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Array getArray(String columnLabel) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Object getObject(int columnIndex, Map map) throws SQLException {
        // The type-map overloads throw; getObject(int) picks the class from the metadata type
        // alone.
        throw new SQLException("Not implemented");
    }

    public Object getObject(String columnLabel, Map map) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        // Reads into a target class throw. Callers can read with getObject or a typed getter and
        // convert the result themselves.
        throw new SQLException("Not implemented");
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        // Every Calendar overload of getDate, getTime and getTimestamp throws; only the plain
        // overloads convert values.
        throw new SQLException("Not implemented");
    }

    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Throws for every interface, including ResultSet itself, so unwrap cannot reach the
        // wrapped source.
        throw new SQLException("Not implemented");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Throws instead of returning false, so code that checks with isWrapperFor before unwrap
        // must catch SQLException.
        throw new SQLException("Not implemented");
    }

    public boolean absolute(int row) throws SQLException {
        // Every positioning method other than next throws, which matches the TYPE_FORWARD_ONLY
        // answer from getType.
        throw new SQLException("Not implemented");
    }

    public void afterLast() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void beforeFirst() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void cancelRowUpdates() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void deleteRow() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean first() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        // All stream readers throw, whether they take a label or an index. Column text is only
        // available as a whole through getString.
        throw new SQLException("Not implemented");
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Blob getBlob(String columnLabel) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public byte[] getBytes(String columnLabel) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        // Binary reads throw, both through getBytes and through getBlob.
        throw new SQLException("Not implemented");
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Clob getClob(String columnLabel) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Clob getClob(int columnIndex) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public String getNString(String columnLabel) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public String getNString(int columnIndex) throws SQLException {
        // Throws even though getString reads the same column, so callers needing text should use
        // getString.
        throw new SQLException("Not implemented");
    }

    public Ref getRef(String columnLabel) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Ref getRef(int columnIndex) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public Statement getStatement() throws SQLException {
        // The class holds no reference to a statement, and this method throws rather than
        // returning null.
        throw new SQLException("Not implemented");
    }

    public URL getURL(String columnLabel) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public URL getURL(int columnIndex) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void insertRow() throws SQLException {
        // Inserting, deleting, refreshing and moving to the insert row all throw, which matches
        // CONCUR_READ_ONLY.
        throw new SQLException("Not implemented");
    }

    public boolean last() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void moveToCurrentRow() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void moveToInsertRow() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean previous() throws SQLException {
        // Moving backwards throws; the only way to visit a row again is to run the query again.
        throw new SQLException("Not implemented");
    }

    public void refreshRow() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean relative(int rows) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean rowDeleted() throws SQLException {
        // Like rowInserted and rowUpdated, this throws instead of returning false, so a caller
        // checking row state must handle SQLException.
        throw new SQLException("Not implemented");
    }

    public boolean rowInserted() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean rowUpdated() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateArray(String columnLabel, Array x) throws SQLException {
        // Every update method from here to the end throws, for both label and index forms and for
        // all length variants.
        throw new SQLException("Not implemented");
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBlob(String columnLabel, InputStream x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateByte(String columnLabel, byte x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateDate(String columnLabel, Date x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateDouble(String columnLabel, double x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateFloat(String columnLabel, float x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateInt(String columnLabel, int x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateLong(String columnLabel, long x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateNClob(String columnLabel, NClob x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateNString(String columnLabel, String x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateNString(int columnIndex, String x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateNull(String columnLabel) throws SQLException {
        // Writing SQL NULL throws as well, so no column value can be changed through this adapter.
        throw new SQLException("Not implemented");
    }

    public void updateNull(int columnIndex) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateObject(String columnLabel, Object x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateRow() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateShort(String columnLabel, short x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateString(String columnLabel, String x) throws SQLException {
        // Even text columns, which getString reads directly, cannot be written back.
        throw new SQLException("Not implemented");
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateTime(String columnLabel, Time x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        throw new SQLException("Not implemented");
    }
}
