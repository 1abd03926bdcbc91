/*
 * Wraps a single SELECT statement for a Baan JDBC connection. When it is built, JDBC question-mark
 * placeholders become numbered :1, :2 markers, and a row-set clause is added when a maximum row
 * count is in force. With 10 rows, 'SELECT a FROM t' becomes 'SELECT a FROM t AS SET WITH 10
 * ROWS', text already ending in 'AS SET' gets only ' WITH 10 ROWS', and text already ending in 'AS
 * SET WITH n ROWS' is left alone. The typed setters turn each value into text and keep it under
 * its parameter index. executeQuery puts those texts into the markers and passes the finished
 * string to the inherited statement execution, while execute caches the result for getResultSet
 * and getMetaData. The remaining setters, addBatch, executeUpdate and getParameterMetaData throw
 * SQLException.
 */
package com.garrarix.jdbc;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;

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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;

public class BaanJDBCPreparedStatement extends BaanJDBCStatement implements
		PreparedStatement {

	private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.jdbc", "BaanJDBCPreparedStatement");
    /**
     * Parameter texts keyed by Integer index starting at 1. Setting the same index again
     * overwrites the earlier text, and clearParameters swaps in an empty table.
     */
    private Hashtable m_parameters;
	/**
	 * Statement text after placeholder numbering and any row-set clause. executeQuery substitutes
	 * into a copy, so this template stays reusable for later runs with new values.
	 */
	private String m_nativeSQL;
	/**
	 * Number of placeholders found at construction. executeQuery needs a value for every index
	 * from 1 up to this number.
	 */
	private int m_parameterCount;
	private String QueryId;
	/**
	 * Result of the last execute() call. A plain executeQuery() call does not set it, and
	 * clearParameters does not reset it.
	 */
	private ResultSet m_LastResult = null;

	/**
	 * Prepared Statement object
	 * 
	 * @param con Baan JDBC connection
	 * @param sql native SQL statement
	 * @param resultSetType
	 * @param resultSetConcurrency
	 * @param resultSetHoldability
	 * @throws SQLException
	 */
	BaanJDBCPreparedStatement(BaanJDBCConnection con, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		// Runs first so that the inherited m_maxRows is initialised before the row-set check below
		// reads it.
		super(con, resultSetType, resultSetConcurrency, resultSetHoldability);

		m_nativeSQL = sql;

		// Upper-cases the text and matches it whole in DOTALL mode, so leading whitespace and line
		// breaks are allowed but the first word must be SELECT. For example, '  select *\n from t'
		// passes, while 'UPDATE t SET ...' throws.
		if(!m_nativeSQL.toUpperCase().matches("(?s)\\s*SELECT\\b.*"))
		{
			throw new SQLException("executeQuery without a proper SELECT statement");
		}

		// Replace question marks to parameter identifiers
		// BaanJDBC uses :1, :2, :3.. instead question marks
		int questionMark = m_nativeSQL.indexOf("?");
		int idx = 1;
		// Each pass rewrites the leftmost '?' to the next number, so 'SELECT a FROM t WHERE x = ?
		// AND y = ?' ends as '... x = :1 AND y = :2'. Position 0 can never hold '?' here, because
		// the SELECT check above has already passed.
		while( questionMark > 0 )
		{
			m_nativeSQL = m_nativeSQL.replaceFirst("\\?",":"+idx++);
			questionMark = m_nativeSQL.indexOf("?");
		}
		// idx ends one past the last number used, for example 3 after two placeholders, which
		// gives a count of 2. Text with no '?' gets 0.
		m_parameterCount = idx - 1;

		// Check if we need to add row set size
		if(m_maxRows > 0 && !m_nativeSQL.toUpperCase().matches("(?s).*\\bAS\\b\\s+(\\bPREPARED\\b)?\\s*\\bSET\\b\\s*\\bWITH\\b\\s*[0-9][0-9]*\\s*\\bROWS\\b\\s*"))
		{
			// Add row set size
			if(m_nativeSQL.toUpperCase().matches("(?s).*\\bAS\\b\\s+(\\bPREPARED\\b)?\\s*\\bSET\\b\\s*"))
				m_nativeSQL = m_nativeSQL + " WITH " + m_maxRows + " ROWS";
			else
				m_nativeSQL = m_nativeSQL + " AS SET WITH " + m_maxRows + " ROWS";
		}

		((ILoggerImpl) s_logger).message("JDBC : Prepared Statement created with query: '"+m_nativeSQL+"'");

        // Starts empty, so executeQuery throws until each index from 1 to m_parameterCount has
        // been given a value.
        m_parameters = new Hashtable();
	}

	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		throw new SQLException("setNull(): Not implemented");
	}

	/**
	 * Stores 'true' or 'false' as the text that will replace marker :parameterIndex when the query
	 * runs.
	 */
	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		((ILoggerImpl) s_logger).message("JDBC : setBoolean index " + parameterIndex);
        // An index above m_parameterCount passes this check and is stored, but executeQuery never
        // reads it.
        checkParameterIndex(parameterIndex);
        String value = "" + x;
        // put to hash table
		Integer key = new Integer(parameterIndex);
		m_parameters.put(key, value);
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		((ILoggerImpl) s_logger).message("JDBC : setByte index " + parameterIndex);
        checkParameterIndex(parameterIndex);
        // Decimal text of the byte, for example -5 becomes '-5'.
        String value = "" + x;
        // put to hash table
		Integer key = new Integer(parameterIndex);
		m_parameters.put(key, value);
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		((ILoggerImpl) s_logger).message("JDBC : setShort index " + parameterIndex);
        checkParameterIndex(parameterIndex);
		String value = "" + x;
        // put to hash table
        Integer key = new Integer(parameterIndex);
		m_parameters.put(key, value);
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		((ILoggerImpl) s_logger).message("JDBC : setInt index " + parameterIndex);
        checkParameterIndex(parameterIndex);
        String value = "" + x;
        // put to hash table
		Integer key = new Integer(parameterIndex);
		m_parameters.put(key, value);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		((ILoggerImpl) s_logger).message("JDBC : setLong index " + parameterIndex);
        checkParameterIndex(parameterIndex);
        String value = "" + x;
        // put to hash table
		Integer key = new Integer(parameterIndex);
		m_parameters.put(key, value);
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		((ILoggerImpl) s_logger).message("JDBC : setFloat index " + parameterIndex);
        checkParameterIndex(parameterIndex);
        // Uses the Float.toString form, so 1.0E10f is stored and later substituted as '1.0E10'.
        String value = "" + x;
        // put to hash table
		Integer key = new Integer(parameterIndex);
		m_parameters.put(key, value);
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		((ILoggerImpl) s_logger).message("JDBC : setDouble index " + parameterIndex);
        checkParameterIndex(parameterIndex);
        // Uses the Double.toString form, so large or tiny values appear in exponent notation such
        // as '1.0E-5'.
        String value = "" + x;
        // put to hash table
		Integer key = new Integer(parameterIndex);
		m_parameters.put(key, value);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x)
			throws SQLException {
		((ILoggerImpl) s_logger).message("JDBC : setBigDecimal index " + parameterIndex);
        checkParameterIndex(parameterIndex);
        // Concatenation calls BigDecimal.toString, which can give exponent notation such as
        // '1E+3'. A null argument is stored as the text 'null'.
        String value = "" + x;
        // put to hash table
		Integer key = new Integer(parameterIndex);
		m_parameters.put(key, value);
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		((ILoggerImpl) s_logger).message("JDBC : setString index " + parameterIndex);
        checkParameterIndex(parameterIndex);
        // The text goes into the query verbatim, with no quotes or escaping added here. A null
        // string is stored as the four letters 'null'.
        String value = "" + x;
        // put to hash table
		Integer key = new Integer(parameterIndex);
		m_parameters.put(key, value);
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		throw new SQLException("setBytes(): Not implemented");
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		((ILoggerImpl) s_logger).message("JDBC : setDate index " + parameterIndex);
        checkParameterIndex(parameterIndex);
        // The text comes from the BaanJDBCTypes escape-sequence helper instead of toString, and it
        // is substituted unchanged.
        String value = BaanJDBCTypes.get_JDBC_Date_Escape_Sequence(x);
        // put to hash table
		Integer key = new Integer(parameterIndex);
		m_parameters.put(key, value);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		((ILoggerImpl) s_logger).message("JDBC : setTime index " + parameterIndex);
        checkParameterIndex(parameterIndex);
        // Formatted by the BaanJDBCTypes time escape helper, in the same way setDate uses the date
        // helper.
        String value = BaanJDBCTypes.get_JDBC_Time_Escape_Sequence(x);
        // put to hash table
		Integer key = new Integer(parameterIndex);
		m_parameters.put(key, value);
	}

	public void setTimestamp(int parameterIndex, Timestamp x)
			throws SQLException {
		((ILoggerImpl) s_logger).message("JDBC : setTimestamp index " + parameterIndex);
        checkParameterIndex(parameterIndex);
        // Formatted by the BaanJDBCTypes timestamp escape helper before it is stored.
        String value = BaanJDBCTypes.get_JDBC_TimeStamp_Escape_Sequence(x);
        // put to hash table
		Integer key = new Integer(parameterIndex);
		m_parameters.put(key, value);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setAsciiStream(): Not implemented");
		throw new SQLException("setAsciiStream(): Not implemented");
	}

	/**
	 * Check parameter index. Must be greater than zero
	 * @param parameterIndex
	 * @throws SQLException if not greater than zero
	 */
    private void checkParameterIndex(int parameterIndex) throws SQLException
	{
	    // Rejects 0 and negative indexes, so setInt(0, 5) throws. Only this lower bound is
	    // enforced.
	    if(parameterIndex < 1)
	    {
	        ((ILoggerImpl) s_logger).message("JDBC : PreparedStatement setParamerIndex("+parameterIndex+") not allowed (1-n)");
	    	throw new SQLException("PreparedStatement setParamerIndex("+parameterIndex+") not allowed (1-n)" );
	    }
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length)
			throws SQLException 
	{
		((ILoggerImpl) s_logger).errorMessage("setUnicodeStream(): Not implemented, deprecated");
		throw new SQLException("setUnicodeStream(): Not implemented, deprecated");
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length)
			throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setBinaryStream(): Not implemented, deprecated");
		throw new SQLException("setBinaryStream(): Not implemented, deprecated");
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType,
			int scale) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setObject(): Not implemented, deprecated");
		throw new SQLException("setObject(): Not implemented, deprecated");
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType)
			throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setObject(): Not implemented, deprecated");
		throw new SQLException("setObject(): Not implemented, deprecated");
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setObject(): Not implemented, deprecated");
		throw new SQLException("setObject(): Not implemented, deprecated");
	}

	public void setDate(int parameterIndex, Date x, Calendar cal)
			throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setDate(): Not implemented, deprecated");
		throw new SQLException("setDate(): Not implemented, deprecated");
	}

	public void setTime(int parameterIndex, Time x, Calendar cal)
			throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setTime(): Not implemented, deprecated");
		throw new SQLException("setTime(): Not implemented, deprecated");
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal)
			throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setTimestamp(): Not implemented, deprecated");
		throw new SQLException("setTimestamp(): Not implemented, deprecated");
	}

	public void setNull(int parameterIndex, int sqlType, String typeName)
			throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setNull(): Not implemented, deprecated");
		throw new SQLException("setNull(): Not implemented, deprecated");
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setURL(): Not implemented, deprecated");
		throw new SQLException("setURL(): Not implemented, deprecated");
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length)
			throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setCharacterStream(): Not implemented, deprecated");
		throw new SQLException("setCharacterStream(): Not implemented, deprecated");
	}

	public void setRef(int i, Ref x) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setRef(): Not implemented, deprecated");
		throw new SQLException("setRef(): Not implemented, deprecated");
	}

	public void setBlob(int i, Blob x) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setBlob(): Not implemented, deprecated");
		throw new SQLException("setBlob(): Not implemented, deprecated");
	}

	public void setClob(int i, Clob x) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setClob(): Not implemented, deprecated");
		throw new SQLException("setClob(): Not implemented, deprecated");
	}

	public void setArray(int i, Array x) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setArray(): Not implemented, deprecated");
		throw new SQLException("setArray(): Not implemented, deprecated");
	}

	public void addBatch() throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("addBatch(): Not implemented");
		throw new SQLException("addBatch(): Not implemented");
	}

	/**
	 * Replaces the table instead of emptying it. m_LastResult is kept, so getResultSet can still
	 * return the result of an earlier execute.
	 */
	public void clearParameters() throws SQLException {
		((ILoggerImpl) s_logger).message("JDBC : Parameters Prepared Statement cleared");
        m_parameters = new Hashtable();
	}

	/**
	 * Reuses the cached result's metadata when one exists. Otherwise it calls execute(), which
	 * throws unless every parameter is set, and caches that result for later calls.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
	    if(m_LastResult != null)
	    	return m_LastResult.getMetaData();
	    else
	    {
	    	execute();
		    // After execute(), this is null only if the inherited executeQuery returned null.
		    if(m_LastResult != null)
		    	return m_LastResult.getMetaData();
		    else
		        return null;
	    }
	}

	/**
	 * The constructor accepts only SELECT text, so no update statement can be prepared through
	 * this class in any case.
	 */
	public int executeUpdate() throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("executeUpdate(): Not implemented");
		throw new SQLException("executeUpdate(): Not implemented");
	}

	public ResultSet executeQuery() throws SQLException {

		((ILoggerImpl) s_logger).message("JDBC : Execute prepared query: "+m_nativeSQL);

		// Substitution works on this local copy, so m_nativeSQL keeps its :n markers for the next
		// execution.
		String query = m_nativeSQL;
		Enumeration values=m_parameters.elements();
		String[] orderedValues= new String[m_parameters.size()];
		// Runs from the highest index down so that longer markers are replaced before their
		// prefixes. With 12 parameters, ':12' and ':10' are already gone when replaceFirst(':1')
		// runs, so it cannot match the first two characters of ':12'.
		for(int i=m_parameterCount; i>0; i--)
		{
			Object key = new Integer(i);
			Object value = m_parameters.get(key);
			// TODO: Cast value to string in a better way than toString()
			if(value == null)
			{
	   			((ILoggerImpl) s_logger).errorMessage("PreparedStatement parameter "+i+"not set");
				// Any index without a value aborts before anything is sent for execution.
				throw new SQLException("PreparedStatement parameter "+i+"not set");
			}
			// quoteReplacement keeps '$' and '\' in the value literal, so a value like 'a$1' is
			// not read as a group reference. Only the first occurrence of ':i' in the text is
			// replaced.
			query = query.replaceFirst(":"+i,Matcher.quoteReplacement(value.toString()));
			((ILoggerImpl) s_logger).message("JDBC : PreparedStatement Parameter "+i+" = '"+value.toString()+"'");
		}
		((ILoggerImpl) s_logger).message("JDBC : PreparedStatement query = "+query);
		
		// Returns the inherited executeQuery(String) result directly, without storing it in
		// m_LastResult.
		return super.executeQuery(query);
	}

	public boolean execute() throws SQLException {
	    // Always returns true, because a statement built here is always a SELECT. The result is
	    // kept for getResultSet and getMetaData.
	    m_LastResult = executeQuery();
        return true;
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("getParameterMetaData(): Not implemented");
		throw new SQLException("getParameterMetaData(): Not implemented");
	}

    public ResultSet getResultSet() throws SQLException
    {
	    // Returns the result cached by the last execute(). If there is none, it executes once and
	    // returns what that produced.
	    if(m_LastResult != null)
	    	return m_LastResult;
	    else
	    {
	    	execute();
		    if(m_LastResult != null)
		    	return m_LastResult;
		    else
		        return null;
	    }
    }

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setRowId(): Not implemented");
		throw new SQLException("setRowId(): Not implemented");
	}

	/**
	 * Not routed to setString; like the other unsupported setters, it only logs and throws.
	 */
	public void setNString(int parameterIndex, String value) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setNString(): Not implemented");
		throw new SQLException("setNString(): Not implemented");
	}

	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setNCharacterStream(): Not implemented");
		throw new SQLException("setNCharacterStream(): Not implemented");
	}

	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setNCharacterStream(): Not implemented");
		throw new SQLException("setNCharacterStream(): Not implemented");
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setNClob(): Not implemented");
		throw new SQLException("setNClob(): Not implemented");
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setNClob(): Not implemented");
		throw new SQLException("setNClob(): Not implemented");
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setNClob(): Not implemented");
		throw new SQLException("setNClob(): Not implemented");
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setClob(): Not implemented");
		throw new SQLException("setClob(): Not implemented");
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setClob(): Not implemented");
		throw new SQLException("setClob(): Not implemented");
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setBlob(): Not implemented");
		throw new SQLException("setBlob(): Not implemented");
	}

	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setBlob(): Not implemented");
		throw new SQLException("setBlob(): Not implemented");
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setSQLXML(): Not implemented");
		throw new SQLException("setSQLXML(): Not implemented");
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setAsciiStream(): Not implemented");
		throw new SQLException("setAsciiStream(): Not implemented");
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setAsciiStream(): Not implemented");
		throw new SQLException("setAsciiStream(): Not implemented");
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setBinaryStream(): Not implemented");
		throw new SQLException("setBinaryStream(): Not implemented");
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setBinaryStream(): Not implemented");
		throw new SQLException("setBinaryStream(): Not implemented");
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setCharacterStream(): Not implemented");
		throw new SQLException("setCharacterStream(): Not implemented");
	}

	/**
	 * Character data cannot be bound. Only the typed setters above fill m_parameters.
	 */
	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		((ILoggerImpl) s_logger).errorMessage("setCharacterStream(): Not implemented");
		throw new SQLException("setCharacterStream(): Not implemented");
	}
}
