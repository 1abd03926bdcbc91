package com.garrarix.owimpl.b3.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.ow.b3.database.IResultSet;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.Data;
import com.valmeren.co.DataSet;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.co.parser.EventDelegator;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;
import java.sql.Types;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.helpers.XMLReaderAdapter;

/**
 * Answers of the backend as the client reads them: a reply DataSet built by the server's helpers,
 * sent as BusDoc text and parsed back, read without a connection.
 */
public class ReplyTest
{
    private final BusDocFactory m_factory = new BusDocFactoryImpl();

    /** The reply document holding the data elements, as text and parsed back. */
    private DataSet reply(com.garrarix.b3.dom.Element[] data) throws Exception
    {
        BusDoc doc = m_factory.createBusDoc().createReply();
        DataSet dataSet = m_factory.createDataSet();
        for (int i = 0; i < data.length; i++)
            dataSet.appendChild(m_factory.createBusinessDataElement(null)).appendChild(data[i]);
        doc.addCO(dataSet);

        Parser parser = new XMLReaderAdapter(SAXParserFactory.newInstance().newSAXParser().getXMLReader());
        EventDelegator handler = new EventDelegator();
        parser.setDocumentHandler(handler);
        handler.reset();
        parser.parse(new InputSource(new ByteArrayInputStream(doc.toMessage().getText())));
        return (DataSet) handler.getBusDoc().getFirstCO();
    }

    /**
     * A catalog answer (rows and their metadata, as DatabaseMetaData reads it): columns are found
     * by name from 1 to the last, and the index reads the value of that column.
     */
    @Test
    public void testFindColumnOverCatalogReply() throws Exception
    {
        String[] names = { "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS",
                           "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SELF_REFERENCING_COL_NAME", "REF_GENERATION" };
        RowSet rows = new RowSet();
        rows.addTableRowJDBC("ttadv100", "TABLE", "Packages");
        ResultSetMetaData meta = new ResultSetMetaData();
        for (int i = 0; i < names.length; i++)
            meta.addRow(false, false, true, false, 1, false, 30, names[i], names[i], 30, 0, "", Types.VARCHAR, "VARCHAR", true, false, false);

        Data answer = reply(new com.garrarix.b3.dom.Element[] { rows.getXMLData(), meta.getXMLData() }).getFirstData();
        ResultSet rs = new ResultSet(new RowSet(answer.getFirstNodeData()));
        rs.setMetaData(new ResultSetMetaData(answer.getNextData().getFirstNodeData()));

        assertEquals(1, rs.findColumn("TABLE_CAT"));
        assertEquals(10, rs.findColumn("REF_GENERATION"));
        assertTrue(rs.next());
        assertEquals("ttadv100", rs.getRawData(rs.findColumn("TABLE_NAME")));
        assertNull(rs.getRawData(rs.findColumn("TABLE_CAT")));
        assertFalse(rs.next());
        try
        {
            rs.findColumn("table_name");
            fail("no such column");
        }
        catch (DatabaseException e)
        {
        }
    }

    /**
     * The information answer: flags, numbers and texts by item; an item the backend did not
     * report, or a number that is none, is an SQLException.
     */
    @Test
    public void testInformationAnswersFromItsXml() throws Exception
    {
        ElementImpl xml = new ElementImpl("Information");
        String[][] items = { { "SupportsGroupBy", "true" }, { "SupportsUnion", "false" }, { "MaxColumnsInSelect", "100" },
                             { "IdentifierQuoteString", "\"" }, { "ReadOnly", "true" }, { "MaxRowSize", "n/a" } };
        for (int i = 0; i < items.length; i++)
            xml.appendChild(new ElementImpl(items[i][0])).appendChild(new TextImpl(items[i][1]));

        Information info = new Information();
        info.m_xmlData = reply(new com.garrarix.b3.dom.Element[] { xml }).getFirstData().getFirstNodeData();

        assertTrue(info.supportsGroupBy());
        assertFalse(info.supportsUnion());
        assertTrue(info.isReadOnly());
        assertEquals(100, info.getMaxColumnsInSelect());
        assertEquals("\"", info.getIdentifierQuoteString());
        try
        {
            info.supportsOuterJoins();
            fail("not reported");
        }
        catch (SQLException e)
        {
        }
        try
        {
            info.getMaxRowSize();
            fail("not a number");
        }
        catch (SQLException e)
        {
        }
    }
}
