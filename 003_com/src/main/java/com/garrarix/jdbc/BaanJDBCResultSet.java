/*
 * Serves the rows of one query answer as a forward-only, read-only JDBC result set. The
 * constructor keeps the original element of each Tuple child, and setMetaData turns the column
 * metadata into m_firstField, the position of each column's first value element. fields uses those
 * positions to cut a row into the elements of one column, and every value getter reads through
 * fields and text, directly or through getString and the static conversion helpers. The cursor
 * m_row moves only through next, and getMetaData can send the query again through the statement's
 * connection when the answer carried no metadata.
 */
package com.garrarix.jdbc;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3.dom.NodeList;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.co.Tuple;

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
import java.util.Vector;

/**
 * The rows of one query, read forward. Each row is the original element of a tuple of the
 * answer, holding one element per value, in the order of the columns; a column of depth n (an
 * array of the ERP) holds n of them. Values are text; an element with null="true" is SQL NULL.
 * Updates, scrolling, streams and large objects throw SQLException.
 */
public class BaanJDBCResultSet implements ResultSet {
    /**
     * Shared by all instances; findColumn, fields and notImplemented cast it to ILoggerImpl to log
     * an error just before throwing.
     */
    private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.jdbc", "BaanJDBCResultSet");
    /**
     * May be null, in which case m_sql stays null, getMetaData cannot send the query again, and
     * getHoldability falls back to CLOSE_CURSORS_AT_COMMIT.
     */
    private BaanJDBCStatement m_statement;
    /** the query as sent, to ask for the metadata when it came without */
    private String m_sql;
    /**
     * Set only together with m_resultSetMetaData in setMetaData, so it is null whenever that is
     * null.
     */
    private Node m_metaData;
    /**
     * While null, findColumn matches element names, getObject and getArray use VARCHAR, and
     * getArray reports an empty type name.
     */
    private BaanJDBCResultSetMetaData m_resultSetMetaData;
    /** the values of a column start at m_firstField[column - 1]; null when each column has one */
    private int[] m_firstField;
    /**
     * The row elements in answer order; m_row addresses them counting from 1.
     */
    private Vector m_rows = new Vector();
    /** 0 before the first row, m_rows.size() + 1 after the last */
    private int m_row = 0;
    private boolean m_closed = false;
    /**
     * Only getString and getArray set this, so the typed getters report NULL through the getString
     * they call.
     */
    private boolean m_wasNull = false;
    private int m_fetchSize = 0;

    /**
     * Only code of this package can create a result set. A null rows node gives an empty result,
     * and children that are not Tuples, or Tuples without an original element, are skipped, so row
     * numbers count only the rows kept.
     */
    BaanJDBCResultSet(BaanJDBCStatement statement, Node rows, Node metaData) throws SQLException {
        m_statement = statement;
        // Keeps the native SQL so getMetaData can send it again later; a non-null m_sql therefore
        // always comes with a non-null m_statement.
        m_sql = statement == null ? null : statement.getNativeSQL();
        for (Node n = rows == null ? null : rows.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Tuple && ((Tuple) n).getOriginal() != null)
                m_rows.addElement(((Tuple) n).getOriginal());
        }
        setMetaData(metaData);
    }

    /**
     * On null metadata m_firstField stays null, so fields maps column n straight to the row's nth
     * element.
     */
    private void setMetaData(Node metaData) throws SQLException {
        if (metaData == null)
            return;
        m_metaData = metaData;
        m_resultSetMetaData = new BaanJDBCResultSetMetaData(this, metaData);
        NodeList columns = metaData.getChildNodes();
        // One entry per metadata child, each cast to Element below, so every child must be a
        // column element; entry 0 stays 0 because the first column starts at the first element.
        m_firstField = new int[columns.getLength()];
        // Entry i adds the depth of column i (index i - 1) to the previous start. Example: depths
        // 1, 3, 1 give 0, 1, 4, so column 3 is the fifth element. The last column's depth is never
        // read; it takes all elements left in the row.
        for (int i = 1; i < m_firstField.length; i++) {
            NodeList depth = ((Element) columns.item(i - 1)).getElementsByTagName("COLUMN_DEPTH");
            // A missing COLUMN_DEPTH element, or one without a child, yields empty text, which
            // counts as depth 1.
            String text = depth.getLength() == 0 || depth.item(0).getFirstChild() == null ? "" : depth.item(0).getFirstChild().getNodeValue();
            // Only all-digit text is parsed and 0 is raised to 1, so each column covers at least
            // one element; digit strings beyond the int range make parseInt throw
            // NumberFormatException.
            m_firstField[i] = m_firstField[i - 1] + (text.matches("\\d+") ? Math.max(1, Integer.parseInt(text)) : 1);
        }
    }

    /**
     * m_row stops at size + 1, so later calls keep returning false. With 2 rows the calls return
     * true, true, false, false while m_row goes 1, 2, 3, 3.
     */
    public boolean next() throws SQLException {
        checkClosed();
        if (m_row <= m_rows.size())
            m_row++;
        return m_row <= m_rows.size();
    }

    /**
     * Only sets the flag; the rows stay held, and every method that calls checkClosed throws from
     * then on. Closing again changes nothing.
     */
    public void close() throws SQLException {
        m_closed = true;
    }

    public boolean isClosed() throws SQLException {
        return m_closed;
    }

    /**
     * Does not check the closed state; it reports the result of the last getString or getArray.
     */
    public boolean wasNull() throws SQLException {
        return m_wasNull;
    }

    /**
     * Like isAfterLast, isFirst and isLast, this returns false on an empty result because of the
     * size check.
     */
    public boolean isBeforeFirst() throws SQLException {
        checkClosed();
        return m_row == 0 && m_rows.size() > 0;
    }

    public boolean isAfterLast() throws SQLException {
        checkClosed();
        return m_row > m_rows.size() && m_rows.size() > 0;
    }

    public boolean isFirst() throws SQLException {
        checkClosed();
        return m_row == 1 && m_rows.size() > 0;
    }

    public boolean isLast() throws SQLException {
        checkClosed();
        return m_row == m_rows.size() && m_rows.size() > 0;
    }

    /**
     * @return the number of the current row from 1, 0 when there is none
     */
    public int getRow() throws SQLException {
        // After the last row m_row is size + 1, which this maps to 0, just as before the first
        // row.
        checkClosed();
        return m_row <= m_rows.size() ? m_row : 0;
    }

    /**
     * A query sent without asking for the metadata asks for it now, by sending the query again.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        checkClosed();
        // The query is sent again only when there is SQL to send, and m_sql is non-null only when
        // a statement was given.
        if (m_resultSetMetaData == null && m_sql != null) {
            // Reaches the connection through the statement's package-visible field, and refuses to
            // send on a closed connection.
            if (m_statement.m_connection.isClosed())
                throw new SQLException("getMetaData(): Connection in closed state");
            JDBCConstructor constr = m_statement.m_connection.createJDBCConstructor(m_sql);
            // Asks for metadata in the repeated answer; only that answer's metadata is used, not
            // its rows. Through setMetaData it also fills m_firstField, so fields slices rows by
            // depth from then on.
            constr.setIncludeMeta(true);
            setMetaData(constr.getMetaData(constr.execute()));
        }
        // Still null when there was no SQL or the repeated answer had no metadata; a new object
        // over the then null m_metaData is returned each time and not kept.
        if (m_resultSetMetaData == null)
            return new BaanJDBCResultSetMetaData(this, m_metaData);
        return m_resultSetMetaData;
    }

    /**
     * Names are compared ignoring case: with the metadata its column names, else the element
     * names of the row.
     */
    public int findColumn(String columnLabel) throws SQLException {
        checkClosed();
        if (m_resultSetMetaData != null) {
            // The first match wins, so of two columns whose names differ only in case, the lower
            // index is returned.
            for (int i = 1; i <= m_resultSetMetaData.getColumnCount(); i++) {
                if (m_resultSetMetaData.getColumnName(i).equalsIgnoreCase(columnLabel))
                    return i;
            }
        } else if (m_rows.size() > 0) {
            // Reads the current row, the first row before next, or the last row after the end.
            // With m_row 0 the index is max(0, -1) = 0; with m_row at size + 1 it is size - 1.
            Element row = (Element) m_rows.elementAt(Math.max(0, Math.min(m_row, m_rows.size()) - 1));
            int i = 0;
            // Counts only element children, the same positions that fields uses for an index when
            // there is no metadata.
            for (Node n = row.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    i++;
                    if (n.getNodeName().equalsIgnoreCase(columnLabel))
                        return i;
                }
            }
        }
        ((ILoggerImpl) s_logger).errorMessage("findColumn(): Column '" + columnLabel + "' not found");
        // Also reached on an empty result without metadata; 42S22 is passed as the SQLState with
        // the message.
        throw new SQLException("findColumn(): Column '" + columnLabel + "' not found", "42S22");
    }

    /**
     * @return the elements holding the values of the column in the current row
     */
    private Vector fields(int columnIndex) throws SQLException {
        checkClosed();
        // Before the first next, after the end, or on an empty result there is no row, so every
        // value getter throws here.
        if (m_row < 1 || m_row > m_rows.size())
            throw new SQLException("No current row");
        Vector all = new Vector();
        // Collects only the element children of the row, skipping text or other nodes between
        // them.
        for (Node n = ((Node) m_rows.elementAt(m_row - 1)).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element)
                all.addElement(n);
        }
        // Without metadata, column n is the single element at position n - 1.
        int first = columnIndex - 1;
        int end = columnIndex;
        // With metadata, the range runs from this column's start to the next column's start, or to
        // the end of the row for the last column.
        if (m_firstField != null && columnIndex >= 1 && columnIndex <= m_firstField.length) {
            first = m_firstField[columnIndex - 1];
            end = columnIndex < m_firstField.length ? m_firstField[columnIndex] : all.size();
        } else if (m_firstField != null) {
            first = -1;
        }
        // Only catches a start at or past the row's end. A depth-3 column starting at 1 in a row
        // of 2 elements still passes, since first 1 is less than 2.
        if (columnIndex < 1 || first < 0 || first >= all.size()) {
            ((ILoggerImpl) s_logger).errorMessage("BaanJDBCResultSet, Column index " + columnIndex + " out of bounds");
            throw new SQLException("BaanJDBCResultSet, Column index " + columnIndex + " out of bounds");
        }
        // end is clipped to the row length, so a short row yields fewer elements instead of an
        // exception. Since first < all.size() and each range spans at least one position, the
        // result is never empty.
        return new Vector(all.subList(first, Math.min(end, all.size())));
    }

    private static String text(Element field) {
        // Only the exact value true marks SQL NULL; any other value, or no attribute, reads as
        // text.
        if ("true".equals(field.getAttribute("null")))
            return null;
        Node value = field.getFirstChild();
        // Only the first child node is read, and an element without children gives the empty
        // string, so an empty value and NULL stay distinct.
        return value == null ? "" : value.getNodeValue();
    }

    public String getString(int columnIndex) throws SQLException {
        // For a column deeper than 1 only its first element is read; getArray returns all of them.
        String value = text((Element) fields(columnIndex).firstElement());
        // Set after every read, so wasNull reflects the latest getString, including calls made
        // inside the typed getters.
        m_wasNull = value == null;
        return value;
    }

    /**
     * The typed getters convert the text of getString as BaanJDBCTypes describes.
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
        return BaanJDBCTypes.toBoolean(getString(columnIndex));
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        return BaanJDBCTypes.toBigDecimal(getString(columnIndex), columnIndex);
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        return BaanJDBCTypes.setScale(getBigDecimal(columnIndex), scale);
    }

    public byte getByte(int columnIndex) throws SQLException {
        // The decimal passes through orZero before byteValue; BigDecimal.byteValue keeps only the
        // low-order bits of a value out of range, so 300 reads as 44.
        return BaanJDBCTypes.orZero(getBigDecimal(columnIndex)).byteValue();
    }

    public short getShort(int columnIndex) throws SQLException {
        return BaanJDBCTypes.orZero(getBigDecimal(columnIndex)).shortValue();
    }

    public int getInt(int columnIndex) throws SQLException {
        // intValue drops any fraction, so 2.9 reads as 2, and like byteValue it keeps only the
        // low-order bits on overflow.
        return BaanJDBCTypes.orZero(getBigDecimal(columnIndex)).intValue();
    }

    public long getLong(int columnIndex) throws SQLException {
        return BaanJDBCTypes.orZero(getBigDecimal(columnIndex)).longValue();
    }

    public float getFloat(int columnIndex) throws SQLException {
        return BaanJDBCTypes.orZero(getBigDecimal(columnIndex)).floatValue();
    }

    public double getDouble(int columnIndex) throws SQLException {
        return BaanJDBCTypes.orZero(getBigDecimal(columnIndex)).doubleValue();
    }

    public Date getDate(int columnIndex) throws SQLException {
        return BaanJDBCTypes.toDate(getString(columnIndex), columnIndex);
    }

    public Time getTime(int columnIndex) throws SQLException {
        return BaanJDBCTypes.toTime(getString(columnIndex), columnIndex);
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        return BaanJDBCTypes.toTimestamp(getString(columnIndex), columnIndex);
    }

    /**
     * The value as the class of its column type; text when the result has no metadata.
     */
    public Object getObject(int columnIndex) throws SQLException {
        // Without metadata every column counts as VARCHAR.
        int type = m_resultSetMetaData == null ? Types.VARCHAR : m_resultSetMetaData.getColumnType(columnIndex);
        // An ARRAY column returns all of its elements through getArray, rather than only the first
        // through getString.
        if (type == Types.ARRAY)
            return getArray(columnIndex);
        // Other types pass the getString text and type code to the conversion helper, so m_wasNull
        // is set just as in getString.
        return BaanJDBCTypes.toObject(getString(columnIndex), type, columnIndex);
    }

    /**
     * The values of a column of depth n as an Array of n texts.
     */
    public Array getArray(int columnIndex) throws SQLException {
        final Vector fields = fields(columnIndex);
        // One entry per element of the column in the current row; a NULL element becomes a null
        // entry.
        final String[] values = new String[fields.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = text((Element) fields.elementAt(i));
        // Cleared even when some or all entries are NULL, because the Array itself is never null.
        m_wasNull = false;
        // The values and type facts are read now, so the returned Array stays usable after next or
        // close.
        final int baseType = m_resultSetMetaData == null ? Types.VARCHAR : m_resultSetMetaData.getColumnBaseType(columnIndex);
        final String baseTypeName = m_resultSetMetaData == null ? "" : m_resultSetMetaData.getColumnTypeName(columnIndex);
        return new Array() {
            public String getBaseTypeName() {
                return baseTypeName;
            }

            public int getBaseType() {
                return baseType;
            }

            public Object getArray() {
                // Returns a copy, so a caller changing it does not affect later calls.
                return values.clone();
            }

            public Object getArray(long index, int count) {
                String[] part = new String[count];
                // index counts from 1: index 2 and count 2 on three values copy values[1] and
                // values[2]. A range past the end throws an unchecked exception from the array
                // code, not SQLException.
                System.arraycopy(values, (int) index - 1, part, 0, count);
                return part;
            }

            public Object getArray(Map map) throws SQLException {
                throw notImplemented("Array.getArray(Map)");
            }

            public Object getArray(long index, int count, Map map) throws SQLException {
                throw notImplemented("Array.getArray(long, int, Map)");
            }

            public ResultSet getResultSet() throws SQLException {
                throw notImplemented("Array.getResultSet()");
            }

            public ResultSet getResultSet(Map map) throws SQLException {
                throw notImplemented("Array.getResultSet(Map)");
            }

            public ResultSet getResultSet(long index, int count) throws SQLException {
                throw notImplemented("Array.getResultSet(long, int)");
            }

            public ResultSet getResultSet(long index, int count, Map map) throws SQLException {
                throw notImplemented("Array.getResultSet(long, int, Map)");
            }

            // Nothing to release, since the values are plain strings held by this object.
            public void free() {
            }
        };
    }

    public String getString(String columnLabel) throws SQLException {
        // Each label getter resolves the name first, so an unknown name throws in findColumn
        // before any row check.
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
        return getObject(findColumn(columnLabel));
    }

    public Array getArray(String columnLabel) throws SQLException {
        return getArray(findColumn(columnLabel));
    }

    public Statement getStatement() throws SQLException {
        // Null when the result set was built without a statement.
        return m_statement;
    }

    public SQLWarning getWarnings() throws SQLException {
        // Warnings are never collected: this is always null and clearWarnings does nothing.
        return null;
    }

    public void clearWarnings() throws SQLException {
    }

    public int getType() throws SQLException {
        return TYPE_FORWARD_ONLY;
    }

    public int getConcurrency() throws SQLException {
        return CONCUR_READ_ONLY;
    }

    public int getHoldability() throws SQLException {
        // Follows the statement's setting; without a statement it reports CLOSE_CURSORS_AT_COMMIT.
        return m_statement == null ? CLOSE_CURSORS_AT_COMMIT : m_statement.getResultSetHoldability();
    }

    /**
     * Rows are only read forward; other directions throw.
     */
    public void setFetchDirection(int direction) throws SQLException {
        // FETCH_FORWARD is accepted without effect, and any other direction throws through
        // notImplemented, which also logs.
        if (direction != FETCH_FORWARD)
            throw notImplemented("setFetchDirection()");
    }

    public int getFetchDirection() throws SQLException {
        return FETCH_FORWARD;
    }

    /**
     * All rows arrive with the answer; the size is only kept.
     */
    public void setFetchSize(int rows) throws SQLException {
        // Any value, negative ones included, is stored without a check.
        m_fetchSize = rows;
    }

    public int getFetchSize() throws SQLException {
        return m_fetchSize;
    }

    /**
     * Called first by next, the position tests, getRow, getMetaData, findColumn and fields;
     * wasNull, getStatement and the fetch settings skip it.
     */
    private void checkClosed() throws SQLException {
        if (m_closed)
            throw new SQLException("BaanJDBCResultSet is closed");
    }

    /**
     * Returns the exception rather than throwing it, so callers write throw notImplemented(...)
     * and the compiler sees each path end.
     */
    private static SQLException notImplemented(String method) {
        ((ILoggerImpl) s_logger).errorMessage(method + ": Not implemented");
        // Carries no SQLState, unlike the one findColumn throws.
        return new SQLException(method + ": Not implemented");
    }

    /* ***************************************************************************** */
    /*                       Methods NOT implemented                                 */
    /* ***************************************************************************** */

    public Object getObject(int columnIndex, Map map) throws SQLException {
        // The type-map and Class forms are not supported; getObject(int) is the only conversion
        // path.
        throw notImplemented("getObject(int, Map)");
    }

    public Object getObject(String columnLabel, Map map) throws SQLException {
        throw notImplemented("getObject(String, Map)");
    }

    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        throw notImplemented("getObject(int, Class)");
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        throw notImplemented("getObject(String, Class)");
    }

    /**
     * The Calendar forms throw; only the date and time getters without a Calendar convert.
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        throw notImplemented("getDate(int, Calendar)");
    }

    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        throw notImplemented("getDate(String, Calendar)");
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        throw notImplemented("getTime(int, Calendar)");
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        throw notImplemented("getTime(String, Calendar)");
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        throw notImplemented("getTimestamp(int, Calendar)");
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        throw notImplemented("getTimestamp(String, Calendar)");
    }

    /**
     * unwrap and isWrapperFor throw too, so callers cannot reach this class through the Wrapper
     * methods.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw notImplemented("unwrap()");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw notImplemented("isWrapperFor()");
    }

    /**
     * Every cursor move other than next throws, which keeps the set forward-only.
     */
    public boolean absolute(int row) throws SQLException {
        throw notImplemented("absolute()");
    }

    public void afterLast() throws SQLException {
        throw notImplemented("afterLast()");
    }

    public void beforeFirst() throws SQLException {
        throw notImplemented("beforeFirst()");
    }

    public void cancelRowUpdates() throws SQLException {
        throw notImplemented("cancelRowUpdates()");
    }

    public void deleteRow() throws SQLException {
        throw notImplemented("deleteRow()");
    }

    public boolean first() throws SQLException {
        throw notImplemented("first()");
    }

    /**
     * Stream, large-object, byte and N-string getters all throw; their values are reachable only
     * as text through getString.
     */
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        throw notImplemented("getAsciiStream()");
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        throw notImplemented("getAsciiStream()");
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        throw notImplemented("getBinaryStream()");
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        throw notImplemented("getBinaryStream()");
    }

    public Blob getBlob(String columnLabel) throws SQLException {
        throw notImplemented("getBlob()");
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        throw notImplemented("getBlob()");
    }

    public byte[] getBytes(String columnLabel) throws SQLException {
        throw notImplemented("getBytes()");
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        throw notImplemented("getBytes()");
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException {
        throw notImplemented("getCharacterStream()");
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        throw notImplemented("getCharacterStream()");
    }

    public Clob getClob(String columnLabel) throws SQLException {
        throw notImplemented("getClob()");
    }

    public Clob getClob(int columnIndex) throws SQLException {
        throw notImplemented("getClob()");
    }

    /**
     * The rows are all held in this object, and no cursor name exists to return.
     */
    public String getCursorName() throws SQLException {
        throw notImplemented("getCursorName()");
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        throw notImplemented("getNCharacterStream()");
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        throw notImplemented("getNCharacterStream()");
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        throw notImplemented("getNClob()");
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        throw notImplemented("getNClob()");
    }

    public String getNString(String columnLabel) throws SQLException {
        throw notImplemented("getNString()");
    }

    public String getNString(int columnIndex) throws SQLException {
        throw notImplemented("getNString()");
    }

    public Ref getRef(String columnLabel) throws SQLException {
        throw notImplemented("getRef()");
    }

    public Ref getRef(int columnIndex) throws SQLException {
        throw notImplemented("getRef()");
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        throw notImplemented("getRowId()");
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        throw notImplemented("getRowId()");
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        throw notImplemented("getSQLXML()");
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw notImplemented("getSQLXML()");
    }

    public URL getURL(String columnLabel) throws SQLException {
        throw notImplemented("getURL()");
    }

    public URL getURL(int columnIndex) throws SQLException {
        throw notImplemented("getURL()");
    }

    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        throw notImplemented("getUnicodeStream()");
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        throw notImplemented("getUnicodeStream()");
    }

    public void insertRow() throws SQLException {
        throw notImplemented("insertRow()");
    }

    public boolean last() throws SQLException {
        throw notImplemented("last()");
    }

    public void moveToCurrentRow() throws SQLException {
        throw notImplemented("moveToCurrentRow()");
    }

    public void moveToInsertRow() throws SQLException {
        throw notImplemented("moveToInsertRow()");
    }

    public boolean previous() throws SQLException {
        throw notImplemented("previous()");
    }

    public void refreshRow() throws SQLException {
        throw notImplemented("refreshRow()");
    }

    public boolean relative(int rows) throws SQLException {
        throw notImplemented("relative()");
    }

    /**
     * The row-state queries throw, since no row is ever changed through this set.
     */
    public boolean rowDeleted() throws SQLException {
        throw notImplemented("rowDeleted()");
    }

    public boolean rowInserted() throws SQLException {
        throw notImplemented("rowInserted()");
    }

    public boolean rowUpdated() throws SQLException {
        throw notImplemented("rowUpdated()");
    }

    /**
     * Every update method throws, in line with the CONCUR_READ_ONLY that getConcurrency reports.
     */
    public void updateArray(String columnLabel, Array x) throws SQLException {
        throw notImplemented("updateArray()");
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw notImplemented("updateArray()");
    }

    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        throw notImplemented("updateAsciiStream()");
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        throw notImplemented("updateAsciiStream()");
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        throw notImplemented("updateAsciiStream()");
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        throw notImplemented("updateAsciiStream()");
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw notImplemented("updateAsciiStream()");
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        throw notImplemented("updateAsciiStream()");
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        throw notImplemented("updateBigDecimal()");
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        throw notImplemented("updateBigDecimal()");
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        throw notImplemented("updateBinaryStream()");
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        throw notImplemented("updateBinaryStream()");
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        throw notImplemented("updateBinaryStream()");
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        throw notImplemented("updateBinaryStream()");
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw notImplemented("updateBinaryStream()");
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        throw notImplemented("updateBinaryStream()");
    }

    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
        throw notImplemented("updateBlob()");
    }

    public void updateBlob(String columnLabel, InputStream x) throws SQLException {
        throw notImplemented("updateBlob()");
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        throw notImplemented("updateBlob()");
    }

    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
        throw notImplemented("updateBlob()");
    }

    public void updateBlob(int columnIndex, InputStream x) throws SQLException {
        throw notImplemented("updateBlob()");
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        throw notImplemented("updateBlob()");
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        throw notImplemented("updateBoolean()");
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        throw notImplemented("updateBoolean()");
    }

    public void updateByte(String columnLabel, byte x) throws SQLException {
        throw notImplemented("updateByte()");
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        throw notImplemented("updateByte()");
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        throw notImplemented("updateBytes()");
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        throw notImplemented("updateBytes()");
    }

    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
        throw notImplemented("updateCharacterStream()");
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        throw notImplemented("updateCharacterStream()");
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw notImplemented("updateCharacterStream()");
    }

    public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException {
        throw notImplemented("updateCharacterStream()");
    }

    public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        throw notImplemented("updateCharacterStream()");
    }

    public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
        throw notImplemented("updateCharacterStream()");
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw notImplemented("updateClob()");
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        throw notImplemented("updateClob()");
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException {
        throw notImplemented("updateClob()");
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw notImplemented("updateClob()");
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        throw notImplemented("updateClob()");
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        throw notImplemented("updateClob()");
    }

    public void updateDate(String columnLabel, Date x) throws SQLException {
        throw notImplemented("updateDate()");
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
        throw notImplemented("updateDate()");
    }

    public void updateDouble(String columnLabel, double x) throws SQLException {
        throw notImplemented("updateDouble()");
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        throw notImplemented("updateDouble()");
    }

    public void updateFloat(String columnLabel, float x) throws SQLException {
        throw notImplemented("updateFloat()");
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        throw notImplemented("updateFloat()");
    }

    public void updateInt(String columnLabel, int x) throws SQLException {
        throw notImplemented("updateInt()");
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        throw notImplemented("updateInt()");
    }

    public void updateLong(String columnLabel, long x) throws SQLException {
        throw notImplemented("updateLong()");
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        throw notImplemented("updateLong()");
    }

    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        throw notImplemented("updateNCharacterStream()");
    }

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw notImplemented("updateNCharacterStream()");
    }

    public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
        throw notImplemented("updateNCharacterStream()");
    }

    public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
        throw notImplemented("updateNCharacterStream()");
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw notImplemented("updateNClob()");
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        throw notImplemented("updateNClob()");
    }

    public void updateNClob(String columnLabel, NClob x) throws SQLException {
        throw notImplemented("updateNClob()");
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw notImplemented("updateNClob()");
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        throw notImplemented("updateNClob()");
    }

    public void updateNClob(int columnIndex, NClob x) throws SQLException {
        throw notImplemented("updateNClob()");
    }

    public void updateNString(String columnLabel, String x) throws SQLException {
        throw notImplemented("updateNString()");
    }

    public void updateNString(int columnIndex, String x) throws SQLException {
        throw notImplemented("updateNString()");
    }

    public void updateNull(String columnLabel) throws SQLException {
        throw notImplemented("updateNull()");
    }

    public void updateNull(int columnIndex) throws SQLException {
        throw notImplemented("updateNull()");
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        throw notImplemented("updateObject()");
    }

    public void updateObject(String columnLabel, Object x) throws SQLException {
        throw notImplemented("updateObject()");
    }

    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        throw notImplemented("updateObject()");
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        throw notImplemented("updateObject()");
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException {
        throw notImplemented("updateRef()");
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        throw notImplemented("updateRef()");
    }

    /**
     * Like the column updates, updateRow throws, so no change is ever sent back to the server.
     */
    public void updateRow() throws SQLException {
        throw notImplemented("updateRow()");
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        throw notImplemented("updateRowId()");
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throw notImplemented("updateRowId()");
    }

    public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
        throw notImplemented("updateSQLXML()");
    }

    public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
        throw notImplemented("updateSQLXML()");
    }

    public void updateShort(String columnLabel, short x) throws SQLException {
        throw notImplemented("updateShort()");
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        throw notImplemented("updateShort()");
    }

    public void updateString(String columnLabel, String x) throws SQLException {
        throw notImplemented("updateString()");
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        throw notImplemented("updateString()");
    }

    public void updateTime(String columnLabel, Time x) throws SQLException {
        throw notImplemented("updateTime()");
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        throw notImplemented("updateTime()");
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        throw notImplemented("updateTimestamp()");
    }

    /**
     * Like every method in this block, it logs through notImplemented before the exception reaches
     * the caller.
     */
    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        throw notImplemented("updateTimestamp()");
    }
}
