/*
 * Checks two paths against the in-JVM ERP server. Connecting through DriverManager fails at the
 * licence check. The adapters built directly on a BackendConnection skip that check, so their
 * queries, parameters, catalog reads and errors can be tested. The server and the backend
 * connection are started once per class and shared by every test, then closed in reverse order.
 */
package com.selnedor.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrarix.jdbc.BaanJDBCDriver;
import com.garrarix.jdbc.ErpStandIn;
import com.garrarix.owimpl.b3.database.DatabaseMetaData;
import com.valmeren.bdf.BackendConnection;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.erp.ErpServer;

/**
 * jdbc:ssa:// against the ERP stand-in: connecting ends in the licence refusal; behind it
 * the adapters over the database client's statements on a backend connection.
 */
public class JDBCDriverTest
{
    private static ErpServer s_server;
    private static BackendConnection s_backend;

    @BeforeClass
    public static void start() throws Exception
    {
        s_server = ErpStandIn.start();
        // Opened once for the whole class; every adapter below shares this one backend connection.
        s_backend = new BackendConnection(ErpStandIn.BACKEND, null, "2");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // Reverse of the start order, so the backend connection closes while its server is still
        // running.
        s_backend.close();
        s_server.stop();
    }

    /**
     * DriverManager finds both drivers by their service entries; connecting asks for the licence
     * first, which is refused.
     */
    @Test
    public void testConnectEndsInTheLicenceRefusal() throws Exception
    {
        // getDriver picks the driver by URL prefix, so the host part x is never contacted.
        assertTrue(DriverManager.getDriver("jdbc:ssa://x") instanceof JDBCDriver);
        assertTrue(DriverManager.getDriver("jdbc:baan://x") instanceof BaanJDBCDriver);
        Properties props = new Properties();
        props.setProperty("user", "jdoe");
        props.setProperty("password", "secret");
        try
        {
            DriverManager.getConnection("jdbc:ssa://" + ErpStandIn.BACKEND, props);
            fail("licensed");
        }
        catch (SQLException e)
        {
            // HY000 is the general-error SQLState; the message is compared as the full refusal
            // text.
            assertEquals("HY000", e.getSQLState());
            assertEquals("The license for product ID 7068 can not be requested. SLM server cannot be reached, reason: 'Cannot make connection'", e.getMessage());
        }
    }

    /**
     * A statement's query: rows in blocks of the fetch size, values typed, NULL, the columns.
     */
    @Test
    public void testStatement() throws Exception
    {
        // A null connection is accepted because JDBCStatement only stores it; the client statement
        // is built on the shared backend.
        Statement statement = new JDBCStatement(null, new com.garrarix.owimpl.b3.database.Statement(s_backend));
        // Fetch size 2 with five matching rows means the reads cross block boundaries, so the loop
        // checks paging as well as values.
        statement.setFetchSize(2);
        ResultSet rs = statement.executeQuery("SELECT bpid, crlr, cdat, rmks FROM tccom100 ORDER BY bpid");
        assertEquals("crlr", rs.getMetaData().getColumnName(2));
        assertEquals(Types.DECIMAL, rs.getMetaData().getColumnType(2));
        StringBuffer rows = new StringBuffer();
        while (rs.next())
            rows.append(rs.getString(1)).append(rs.getString(4) == null ? "-" : "+").append(' ');
        assertEquals("BP0000001+ BP0000002- BP0000003- BP0000004+ BP0000005- ", rows.toString());
        assertFalse(rs.next());
        // The test expects getRow to stay at 5, the last row read, after next has returned false.
        assertEquals(5, rs.getRow());
        rs.close();
        // execute reports true for this SELECT, and the rows are then fetched with getResultSet.
        assertTrue(statement.execute("SELECT crlr, cdat FROM tccom100 WHERE bpid = 'BP0000004'"));
        rs = statement.getResultSet();
        assertTrue(rs.next());
        // BigDecimal.equals also compares scale, so the value has to come back as 7500.50 with two
        // decimals; getDouble gives 7500.5.
        assertEquals(new BigDecimal("7500.50"), rs.getObject(1));
        assertEquals(7500.5, rs.getDouble("crlr"), 0);
        assertEquals(Date.valueOf("2005-09-30"), rs.getDate(2));
        assertFalse(rs.next());
        statement.close();
    }

    /**
     * Parameters set from 1 reach the statement's parameters in their order; cleared, set again.
     */
    @Test
    public void testPreparedStatement() throws Exception
    {
        PreparedStatement statement = new JDBCPreparedStatement(null,
            new com.garrarix.owimpl.b3.database.PreparedStatement(s_backend, "SELECT bpid FROM tccom100 WHERE ccty = ? AND crlr >= ? ORDER BY bpid"));
        // Column metadata is asked for before any parameter is set.
        assertEquals("bpid", statement.getMetaData().getColumnName(1));
        // Indexes start at 1 and fill the ? marks from left to right, so 1 is ccty and 2 is crlr.
        statement.setString(1, "NLD");
        statement.setBigDecimal(2, new BigDecimal("100"));
        ResultSet rs = statement.executeQuery();
        assertTrue(rs.next());
        assertEquals("BP0000001", rs.getString("bpid"));
        assertFalse(rs.next());
        // After clearParameters both slots are empty, so both are set again before the second run.
        statement.clearParameters();
        statement.setString(1, "NLD");
        statement.setInt(2, 0);
        rs = statement.executeQuery();
        // With crlr >= 0 at least two NLD rows match, and the second row read is BP0000005.
        assertTrue(rs.next() && rs.next());
        assertEquals("BP0000005", rs.getString(1));
        // Only parameter 1 changes and parameter 2 keeps its 0; ccty = NULL is never true in SQL,
        // so no row matches.
        statement.setNull(1, Types.VARCHAR);
        rs = statement.executeQuery();
        assertFalse(rs.next());
    }

    /**
     * The catalog as the database metadata asks for it: tables and columns by pattern.
     */
    @Test
    public void testCatalog() throws Exception
    {
        // The catalog is read straight from the backend, and each result is wrapped in
        // JDBCResultSet by hand.
        DatabaseMetaData catalog = new DatabaseMetaData(s_backend);
        ResultSet rs = new JDBCResultSet(catalog.getTables("tccom%", "TABLE"));
        assertTrue(rs.next());
        assertEquals("tccom100", rs.getString("TABLE_NAME"));
        assertEquals("TABLE", rs.getString("TABLE_TYPE"));
        assertFalse(rs.next());
        rs = new JDBCResultSet(catalog.getColumns("tdsls400", "o%"));
        assertTrue(rs.next());
        assertEquals("orno", rs.getString("COLUMN_NAME"));
        // DATA_TYPE is read as an int so it can be compared with the java.sql.Types code.
        assertEquals(Types.VARCHAR, rs.getInt("DATA_TYPE"));
    }

    /**
     * An SQL error keeps its SQLState; a parameter index below 1 and what is not supported throw.
     */
    @Test
    public void testErrorsAndNotSupported() throws Exception
    {
        Statement statement = new JDBCStatement(null, new com.garrarix.owimpl.b3.database.Statement(s_backend));
        try
        {
            statement.executeQuery("SELECT nosuchcolumn FROM tccom100");
            fail("no such column");
        }
        catch (SQLException e)
        {
            // 42S22 is the SQLState for an unknown column; JDBCSQLException carries it over from
            // the backend error.
            assertEquals("42S22", e.getSQLState());
        }
        PreparedStatement prepared = new JDBCPreparedStatement(null,
            new com.garrarix.owimpl.b3.database.PreparedStatement(s_backend, "SELECT bpid FROM tccom100"));
        ResultSet rs = prepared.executeQuery();
        // Each label names the call with the same index in the switch, and fail reports the label,
        // so a call that does not throw is identified.
        String[] calls = { "index 0", "executeUpdate", "executeQuery(sql)", "previous", "updateString", "getBlob" };
        for (int i = 0; i < calls.length; i++)
        {
            try
            {
                switch (i)
                {
                    // Index 0 lies below the first parameter and has to throw.
                    case 0: prepared.setString(0, "x"); break;
                    case 1: statement.executeUpdate("DELETE FROM tccom100"); break;
                    // A prepared statement refuses executeQuery with SQL text, because its SQL was
                    // fixed when it was prepared.
                    case 2: prepared.executeQuery("SELECT 1"); break;
                    case 3: rs.previous(); break;
                    case 4: rs.updateString(1, "x"); break;
                    default: rs.getBlob(1);
                }
                fail(calls[i]);
            }
            catch (SQLException e)
            {
            }
        }
    }
}
