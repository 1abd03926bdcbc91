/*
 * Turns one database request of a server instance into a DataSet answer. handleDataBaseConstructor
 * takes the first element child of the Constructor, handleRequest branches on its tag name and
 * appends Data elements, and any failure becomes a single SQLError carrying an SQLSTATE. Prepared
 * SQL and executed rows are kept in the ServerRuntimeInstance, so the client's requests depend on
 * order: PrepareStatement yields a statement id, ExecuteStatement runs it through the server code
 * and keeps the rows, and FetchRowsStatement and ResultSetMetaData read those rows. The answer is
 * sent whether the request succeeded or failed, and the processing time is then added to the
 * ControlHandler's statistics.
 */
package com.garrarix.b3.server.connection;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3.server.DataReplyImpl;
import com.garrarix.b3.server.QueryImpl;
import com.garrarix.b3.server.ServerRuntimeInstance;
import com.garrarix.owimpl.b3.database.Constructor;
import com.garrarix.owimpl.b3.database.ParameterMetaData;
import com.garrarix.owimpl.b3.database.ResultSetMetaData;
import com.garrarix.owimpl.b3.database.RowSet;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.co.BaanSQLQuery;
import com.valmeren.co.BusDoc;
import com.valmeren.co.Data;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.services.profiling.ITimer;
import com.valmeren.version.Version;
import com.valmeren.xml.dom.ElementImpl;

import java.sql.Types;
import java.util.Vector;

/**
 * Answers the database requests (a Constructor of language "db") of a server instance, in the
 * form the database client reads them: a DataSet whose Data elements hold the answer, or an
 * SQLError.
 * <p>
 * A statement is executed by the server code, as an SQL query with the values of its parameter
 * markers (ServerRuntimeImpl.executeQuery); the rows of the answer stay with the server instance
 * until the statement is reset, closed or executed again, and are fetched in blocks.
 */
public class DatabaseHandler
{
    private static final ILogger s_logger = LoggerFactory.createLogger(
            "com.garrarix.b3.server.connection",
            "DatabaseHandler");

    private static final String LOG_PREFIX = "GENERIC SERVER: ";

    private BusListenerImpl m_listener;
    private ControlHandler  m_controlHandler;

    public DatabaseHandler(BusListenerImpl listener, ControlHandler controlHandler)
    {
        m_listener = listener;
        m_controlHandler = controlHandler;
    }

    /**
     * An error of a request, answered as SQLError
     */
    private static class RequestError extends Exception
    {
        /**
         * The SQLSTATE placed in the SQLError, for example "HY010" when rows are fetched before
         * the statement is executed.
         */
        String m_state;

        RequestError(String message, String state)
        {
            super(message);
            m_state = state;
        }
    }

    public void handleDataBaseConstructor(ServerRuntimeInstance instance,
                                          BusDoc doc,
                                          Constructor constructor,
                                          ITimer timer)
    {
        // The DataSet is created before the request is read, so an error found while reading can
        // still be reported in it.
        DataSet dataSet = m_listener.m_factory.createDataSet();
        Element request = null;
        // The loop stops at the first element child; text nodes before it are skipped, and any
        // later elements are ignored.
        for (Node n = constructor.getFirstChild(); n != null && request == null; n = n.getNextSibling())
        {
            if (n.getNodeType() == Node.ELEMENT_NODE)
                request = (Element) n;
        }
        // RequestError is caught first so its own state survives. Any other exception, such as a
        // ServerException from the server code or a NumberFormatException from a non-numeric
        // offset, is answered with state HY000 and its toString as the message.
        try
        {
            if (request == null)
                throw new RequestError("Empty database request", "HY000");
            s_logger.message(LOG_PREFIX + "Database request " + request.getTagName() + " for Server Instance " + instance.getProcessId());
            handleRequest(instance, request, dataSet);
        }
        catch (RequestError e)
        {
            fail(dataSet, e.getMessage(), e.m_state);
        }
        catch (Exception e)
        {
            fail(dataSet, e.toString(), "HY000");
        }
        // The reply is sent before the timer is stopped.
        m_listener.ReplyDataSet(doc, dataSet, timer);
        // A null timer means no processing time is counted for this request.
        if (timer != null)
        {
            timer.stop();
            m_controlHandler.STATE_TIME_PROCESSING += timer.getTotalTimePassed();
        }
    }

    private void handleRequest(ServerRuntimeInstance instance, Element request, DataSet dataSet) throws Exception
    {
        String name = request.getTagName();
        String statementID = request.getAttribute("statementID");

        // Identify answers with two Data elements, in this order: the server type and the build
        // number.
        if (name.equals("Identify"))
        {
            dataSet.appendChild(m_listener.m_factory.createBusinessDataElement(m_listener.m_ServerType));
            dataSet.appendChild(m_listener.m_factory.createBusinessDataElement(Version.getB3BuildNumber()));
        }
        else if (name.equals("Information"))
        {
            // the server code reports no capabilities of its database
            addNode(dataSet, new ElementImpl("Information"));
        }
        else if (name.equals("PrepareStatement"))
        {
            // Only the first child of the first SQL element is taken as the SQL text; a missing or
            // empty SQL element is answered with 42000.
            Element sql = (Element) request.getElementsByTagName("SQL").item(0);
            if (sql == null || sql.getFirstChild() == null)
                throw new RequestError("No SQL to prepare", "42000");
            // The answer is the new statement id, for example "1" for the instance's first
            // statement.
            addText(dataSet, instance.prepareStatement(sql.getFirstChild().getNodeValue()));
        }
        else if (name.equals("ExecuteStatement"))
        {
            // An unknown statement id fails here with HY000, before anything is run.
            String sql = statement(instance, statementID);
            Vector values = new Vector();
            // Each child of the request is one parameter value, in the order of the '?' markers; a
            // child marked null="true" becomes a null entry, which QueryImpl treats as SQL NULL.
            for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling())
                values.addElement(value((Element) n));
            String[] parameters = new String[values.size()];
            values.copyInto(parameters);

            // The call is counted before the query runs, so a failing query is counted too.
            m_controlHandler.STATE_NUM_SQL_CALLS++;
            // Rows from an earlier execution are dropped first, so if the server code fails, a
            // later fetch gets HY010 instead of stale rows.
            instance.setRows(statementID, null);
            BaanSQLQuery query = m_listener.m_factory.createBaanSQLQuery();
            query.setQuery(sql);
            DataReplyImpl reply = new DataReplyImpl(query, m_listener.m_factory);
            m_listener.m_callBackObject.ResetTimer();
            m_listener.m_callBackObject.executeQuery(reply, new QueryImpl(query, parameters));

            Vector rows = new Vector();
            // Each tuple's original element is kept as one row, and its element children are the
            // columns.
            for (Tuple t = reply.getDataSet().getFirstTuple(); t != null; t = t.getNextTuple())
                rows.addElement(t.getOriginal());
            instance.setRows(statementID, rows);
            // The answer is the row count, for example "3".
            addText(dataSet, String.valueOf(rows.size()));
        }
        else if (name.equals("FetchRowsStatement"))
        {
            Vector rows = rows(instance, statementID);
            // The offset is 1-based and "rows" is the block size. For example, with 25 rows kept,
            // offset 11 and rows 10 give first=10 and last=min(25,20)=20, so rows 11 to 20 are
            // returned; offset 21 gives the last 5 rows; an offset past the end gives an empty
            // RowSet.
            int first = Integer.parseInt(request.getAttribute("offset")) - 1;
            int last = Math.min(rows.size(), first + Integer.parseInt(request.getAttribute("rows")));
            RowSet rowSet = new RowSet();
            for (int i = Math.max(first, 0); i < last; i++)
            {
                rowSet.addRow();
                for (Node n = ((Element) rows.elementAt(i)).getFirstChild(); n != null; n = n.getNextSibling())
                {
                    // Only element children become fields, named after the column element; a
                    // column marked null="true" gives a null field.
                    if (n.getNodeType() == Node.ELEMENT_NODE)
                        rowSet.addField(n.getNodeName(), value((Element) n));
                }
            }
            addNode(dataSet, rowSet.getXMLData());
        }
        else if (name.equals("ResetStatement"))
        {
            // Only the rows are dropped and the SQL is kept, so the statement can be executed
            // again; the check answers an unknown id with HY000.
            statement(instance, statementID);
            instance.setRows(statementID, null);
            addText(dataSet, "OK");
        }
        else if (name.equals("CloseStatement"))
        {
            // After closing, both the SQL and the rows are gone, and the id is answered as
            // invalid.
            statement(instance, statementID);
            instance.closeStatement(statementID);
            addText(dataSet, "OK");
        }
        else if (name.equals("ResultSetMetaData"))
        {
            // Requires a prior execution. Column names come from the first row, so an execution
            // with no rows yields metadata with no columns.
            Vector rows = rows(instance, statementID);
            ResultSetMetaData metaData = new ResultSetMetaData();
            if (rows.size() > 0)
            {
                // the server code answers text: every column is a VARCHAR
                for (Node n = ((Element) rows.elementAt(0)).getFirstChild(); n != null; n = n.getNextSibling())
                {
                    if (n.getNodeType() == Node.ELEMENT_NODE)
                        metaData.addRowFromType(Types.VARCHAR, n.getNodeName(), null, 0, 0);
                }
            }
            addNode(dataSet, metaData.getXMLData());
        }
        else if (name.equals("ParameterMetaData"))
        {
            String sql = statement(instance, statementID);
            ParameterMetaData metaData = new ParameterMetaData();
            // A '?' inside a single-quoted literal is not a marker: "WHERE a = ? AND b = '?'"
            // gives one parameter. A doubled quote toggles twice and leaves the state unchanged.
            boolean quoted = false;
            for (int i = 0; i < sql.length(); i++)
            {
                char c = sql.charAt(i);
                if (c == '\'')
                    quoted = !quoted;
                else if (c == '?' && !quoted)
                    metaData.addParameterMetaDataRow(java.sql.ParameterMetaData.parameterModeIn,
                                                     Types.VARCHAR, "VARCHAR", 0, 0,
                                                     java.sql.ParameterMetaData.parameterNullableUnknown, false);
            }
            addNode(dataSet, metaData.getXMLData());
        }
        else if (name.equals("DatabaseMetaData"))
        {
            // Every catalog function is refused, with SQLSTATE IM001.
            throw new RequestError("Catalog function '" + request.getAttribute("function")
                                   + "' is not supported by server '" + m_listener.m_ServerType + "'", "IM001");
        }
        else
        {
            // Any tag name not handled above is answered with HY000.
            throw new RequestError("Unknown database request '" + name + "'", "HY000");
        }
    }

    /**
     * @return the SQL of the statement
     */
    private static String statement(ServerRuntimeInstance instance, String statementID) throws RequestError
    {
        String sql = instance.getStatement(statementID);
        if (sql == null)
            throw new RequestError("Invalid statement id '" + statementID + "'", "HY000");
        return sql;
    }

    /**
     * @return the rows of the statement's execution
     */
    private static Vector rows(ServerRuntimeInstance instance, String statementID) throws RequestError
    {
        // The statement is checked first, so an unknown id gives HY000 rather than HY010.
        statement(instance, statementID);
        Vector rows = instance.getRows(statementID);
        if (rows == null)
            throw new RequestError("Function sequence error, statement '" + statementID + "' is not executed", "HY010");
        return rows;
    }

    /**
     * @return the text of a value element, null when it is marked null="true"
     */
    private static String value(Element element)
    {
        // An element marked null="true" gives null, and an element with no child gives "", so an
        // empty element means an empty string rather than SQL NULL.
        if (element.getAttribute("null").equals("true"))
            return null;
        Node text = element.getFirstChild();
        return text == null ? "" : text.getNodeValue();
    }

    private void addText(DataSet dataSet, String text)
    {
        dataSet.appendChild(m_listener.m_factory.createBusinessDataElement(text));
    }

    private void addNode(DataSet dataSet, Element node)
    {
        // Unlike addText, the Data element is created without text and holds the element as its
        // child.
        Data data = m_listener.m_factory.createBusinessDataElement(null);
        data.appendChild(node);
        dataSet.appendChild(data);
    }

    private void fail(DataSet dataSet, String message, String state)
    {
        s_logger.errorMessage(LOG_PREFIX + "Database request failed (" + state + "): " + message);
        // Every failed database request is counted as an application error in the statistics.
        m_controlHandler.STATE_NUM_APPERRORS++;
        dataSet.appendChild(m_listener.m_factory.createSQLError(message, state, 0));
    }
}
