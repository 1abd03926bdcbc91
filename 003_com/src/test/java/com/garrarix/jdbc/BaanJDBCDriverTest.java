package com.garrarix.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valmeren.co.BusDoc;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.erp.ErpServer;

/**
 * jdbc:baan:// against the ERP stand-in: the query ends in the licence refusal; behind it
 * the queries the statements and the database metadata send, read by the result set.
 */
public class BaanJDBCDriverTest
{
	private static final String URL = "jdbc:baan://" + ErpStandIn.BACKEND;
	private static final String LICENCE = "The license for product ID 7068 can not be requested. SLM server cannot be reached, reason: 'Cannot make connection'";
	private static ErpServer s_server;
	private static BaanJDBCConnection s_connection;

	@BeforeClass
	public static void start() throws Exception
	{
		s_server = ErpStandIn.start();
		s_connection = (BaanJDBCConnection) DriverManager.getConnection(URL, new Properties());
	}

	@AfterClass
	public static void stop() throws Exception
	{
		s_connection.close();
		s_server.stop();
	}

	/**
	 * As a user runs it: the connection opens and answers what needs no query; each query, plain,
	 * prepared or of the metadata, ends in the licence refusal.
	 */
	@Test
	public void testQueryEndsInTheLicenceRefusal() throws Exception
	{
		Properties props = new Properties();
		props.setProperty("user", "jdoe");
		props.setProperty("password", "secret");
		Connection connection = DriverManager.getConnection(URL, props);
		assertEquals("Connector for JDBC", connection.getMetaData().getDriverName());
		PreparedStatement prepared = connection.prepareStatement("SELECT bpid FROM tccom100 WHERE ccty = ?");
		prepared.setString(1, "'NLD'");
		Statement statement = connection.createStatement();
		for (int i = 0; i < 3; i++)
		{
			try
			{
				if (i == 0)
					statement.executeQuery("SELECT bpid FROM tccom100");
				else if (i == 1)
					prepared.executeQuery();
				else
					connection.getMetaData().getTables(null, null, "tcc%", null);
				fail("licensed");
			}
			catch (SQLException e)
			{
				assertEquals(LICENCE, e.getMessage());
			}
		}
		connection.close();
		assertTrue(connection.isClosed());
	}

	/**
	 * Before the licence check: a prepared query with a parameter left unset is refused by the
	 * statement; a SELECT over two lines is a proper SELECT.
	 */
	@Test
	public void testPreparedStatementBeforeTheLicence() throws Exception
	{
		PreparedStatement prepared = s_connection.prepareStatement("SELECT bpid FROM tccom100 WHERE ccty = ? AND bpid = ?");
		prepared.setString(1, "'NLD'");
		try
		{
			prepared.executeQuery();
			fail("parameter 2 not set");
		}
		catch (SQLException e)
		{
			assertEquals("PreparedStatement parameter 2not set", e.getMessage());
		}
		try
		{
			s_connection.prepareStatement("SELECT bpid\nFROM tccom100").executeQuery();
			fail("licensed");
		}
		catch (SQLException e)
		{
			assertEquals(LICENCE, e.getMessage());
		}
	}

	/**
	 * A query as executeQueryMeta sends it, with its metadata: rows up to the AS SET limit,
	 * values by index and name, typed and NULL; the columns; the date escape in the SQL.
	 */
	@Test
	public void testResultSetOfAQuery() throws Exception
	{
		ResultSet rs = query("SELECT bpid, crlr, cdat, rmks FROM tccom100 WHERE cdat < "
			+ BaanJDBCTypes.get_JDBC_Date_Escape_Sequence(Date.valueOf("2006-01-01")) + " ORDER BY bpid AS SET WITH 3 ROWS", true);
		ResultSetMetaData columns = rs.getMetaData();
		assertEquals(4, columns.getColumnCount());
		assertEquals("crlr", columns.getColumnName(2));
		assertEquals(Types.DECIMAL, columns.getColumnType(2));
		assertEquals("DOUBLE", columns.getColumnTypeName(2));
		assertEquals(15, columns.getPrecision(2));
		assertEquals(2, columns.getScale(2));
		assertEquals("DATE", columns.getColumnTypeName(3));
		assertFalse(columns.isSearchable(4));
		assertTrue(rs.next());
		assertEquals("BP0000001", rs.getString(1));
		assertEquals(new BigDecimal("25000.00"), rs.getObject("CRLR"));
		assertEquals(25000, rs.getInt(2));
		assertEquals(Date.valueOf("2004-03-01"), rs.getDate("cdat"));
		assertEquals(Timestamp.valueOf("2004-03-01 00:00:00"), rs.getTimestamp(3));
		assertEquals("Preferred supplier", rs.getString("rmks"));
		assertFalse(rs.wasNull());
		assertTrue(rs.next());
		assertNull(rs.getString(4));
		assertTrue(rs.wasNull());
		assertTrue(rs.next());
		assertTrue(rs.isLast());
		assertFalse(rs.next());
		try
		{
			rs.getString(1);
			fail("no row");
		}
		catch (SQLException e)
		{
		}
	}

	/**
	 * A query sent without its metadata (executeQuery) reads by the element names and asks for the
	 * columns when they are wanted; a timestamp escape in the SQL.
	 */
	@Test
	public void testResultSetAsksForItsColumns() throws Exception
	{
		ResultSet rs = query("SELECT orno, odat, hold FROM tdsls400 WHERE odat > "
			+ BaanJDBCTypes.get_JDBC_TimeStamp_Escape_Sequence(Timestamp.valueOf("2006-03-02 00:00:00")) + " ORDER BY orno", false);
		assertTrue(rs.next());
		assertEquals("SO0000102", rs.getString("ORNO"));
		assertEquals(Timestamp.valueOf("2006-03-02 14:00:00"), rs.getTimestamp("odat"));
		assertFalse(rs.getBoolean("hold"));
		assertEquals(3, rs.getMetaData().getColumnCount());
		assertEquals(Types.BOOLEAN, rs.getMetaData().getColumnType(3));
		assertTrue(rs.next());
		assertEquals(Boolean.TRUE, rs.getObject(3));
		assertFalse(rs.next());
	}

	/**
	 * The catalog queries of the database metadata: tables by type mask, columns of a table by
	 * pattern, primary keys, the read-only flag by name.
	 */
	@Test
	public void testCatalogQueries() throws Exception
	{
		assertEquals("tccom100 tccom100_nl ", values(query("SELECT @@GetTables(tcc%,5)", true), "TABLE_NAME"));
		assertEquals("ccty crlr cdat ", values(query("SELECT @@GetColumns(tccom100.c%)", true), "COLUMN_NAME"));
		assertEquals("bpid ", values(query("SELECT @@GetPrimaryKeys(tccom100)", true), "COLUMN_NAME"));
		ResultSet rs = query("SELECT @@IsReadOnly()", true);
		assertTrue(rs.next());
		assertFalse(rs.getBoolean("READONLY"));
	}

	/**
	 * An SQL error of the backend comes with its SQLState; a bus error with its message. Closing
	 * a connection kills its process, so the process is unknown afterwards.
	 */
	@Test
	public void testErrorsAndKill() throws Exception
	{
		try
		{
			query("SELECT nosuchcolumn FROM tccom100", false);
			fail("no such column");
		}
		catch (SQLException e)
		{
			assertEquals("42S22", e.getSQLState());
		}
		BusinessDocumentManagerEx manager = new BusinessDocumentManagerEx(5000);
		manager.initialize(ErpStandIn.BACKEND);
		String process = new JDBCConstructor(manager, "SELECT 1").execute().getHeader().getProcessId();
		manager.close();
		manager = new BusinessDocumentManagerEx(5000);
		manager.initialize(ErpStandIn.BACKEND);
		try
		{
			new JDBCConstructor(manager, "kill " + process).execute();
			fail("killed twice");
		}
		catch (SQLException e)
		{
			assertEquals("Unknown process id '" + process + "'", e.getMessage());
		}
		manager.close();
	}

	/**
	 * What the driver does not support throws SQLException.
	 */
	@Test
	public void testNotSupported() throws Exception
	{
		Statement statement = s_connection.createStatement();
		ResultSet rs = query("SELECT bpid FROM tccom100", false);
		String[] calls = { "executeUpdate", "prepareCall", "scrollable", "previous", "updateString", "non-select", "commit" };
		for (int i = 0; i < calls.length; i++)
		{
			try
			{
				switch (i)
				{
					case 0: statement.executeUpdate("DELETE FROM tccom100"); break;
					case 1: s_connection.prepareCall("CALL x()"); break;
					case 2: s_connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY); break;
					case 3: rs.previous(); break;
					case 4: rs.updateString(1, "x"); break;
					case 5: s_connection.prepareStatement("DELETE FROM tccom100"); break;
					default: s_connection.commit();
				}
				fail(calls[i]);
			}
			catch (SQLException e)
			{
			}
		}
	}

	/**
	 * The query as the statement sends it past the licence check, read as it reads it.
	 */
	private static ResultSet query(String sql, boolean meta) throws SQLException
	{
		BaanJDBCStatement statement = (BaanJDBCStatement) s_connection.createStatement();
		statement.m_nativeSQL = sql;
		JDBCConstructor constr = s_connection.createJDBCConstructor(sql);
		constr.setIncludeMeta(meta);
		BusDoc answer = constr.execute();
		return new BaanJDBCResultSet(statement, constr.getRows(answer), constr.getMetaData(answer));
	}

	private static String values(ResultSet rs, String column) throws SQLException
	{
		StringBuffer values = new StringBuffer();
		while (rs.next())
			values.append(rs.getString(column)).append(' ');
		return values.toString();
	}
}
