package com.garrarix.owimpl.b3.database;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.valmeren.co.dom.BusinessElementImpl;
import com.valmeren.co.dom.ConstructorImpl;
import com.valmeren.xml.dom.TextImpl;

/**
 * A request of the database client: &lt;Constructor language="db"&gt; holding one element per
 * request, named after it. The statement a request is about is in attribute statementID.
 * <pre>
 *   &lt;Identify/&gt;
 *   &lt;PrepareStatement&gt;&lt;SQL&gt;select ...&lt;/SQL&gt;&lt;/PrepareStatement&gt;
 *   &lt;ExecuteStatement statementID="1"&gt;&lt;Parameter&gt;a&lt;/Parameter&gt;&lt;Parameter null="true"/&gt;&lt;/ExecuteStatement&gt;
 *   &lt;FetchRowsStatement statementID="1" offset="1" rows="50"/&gt;
 *   &lt;ResetStatement statementID="1"/&gt;  &lt;CloseStatement statementID="1"/&gt;
 *   &lt;ResultSetMetaData statementID="1"/&gt;  &lt;ParameterMetaData statementID="1"/&gt;
 *   &lt;DatabaseMetaData function="@getTables"&gt;&lt;Parameter&gt;...&lt;/Parameter&gt;&lt;/DatabaseMetaData&gt;
 *   &lt;Information/&gt;
 * </pre>
 * Parameters go by position; a null parameter is marked null="true", as in the rows of
 * XMLRowSetHelper, so it stays apart from an empty one.
 */
public class Constructor extends ConstructorImpl
{
    public static final String LANGUAGE = "db";

    /**
     * An empty request.
     */
    public Constructor()
    {
        super(LANGUAGE);
    }

    /**
     * The request of a db constructor as the server received it; its content is copied, the
     * received document stays as it is.
     */
    public Constructor(com.valmeren.co.Constructor received)
    {
        this();
        for (Node n = received.getFirstChild(); n != null; n = n.getNextSibling())
            appendChild(n.cloneNode(true));
    }

    /**
     * Asks for the name and version of the database product.
     */
    public void addIdentify()
    {
        addRequest("Identify", null);
    }

    /**
     * Asks for the capabilities and limits of the database (see Information).
     */
    public void addInformation()
    {
        addRequest("Information", null);
    }

    public void addPrepareStatement(String sql)
    {
        Element request = addRequest("PrepareStatement", null);
        addText(request, "SQL", sql);
    }

    public void addExecuteStatement(String statementID, String[] parameters)
    {
        addParameters(addRequest("ExecuteStatement", statementID), parameters);
    }

    /**
     * Asks for the rows of an executed statement.
     * @param offset the number of the first row, 1 for the first
     * @param rows the number of rows at most
     */
    public void addFetchRowsStatement(String statementID, int offset, int rows)
    {
        Element request = addRequest("FetchRowsStatement", statementID);
        request.setAttribute("offset", String.valueOf(offset));
        request.setAttribute("rows", String.valueOf(rows));
    }

    public void addResetStatement(String statementID)
    {
        addRequest("ResetStatement", statementID);
    }

    public void addCloseStatement(String statementID)
    {
        addRequest("CloseStatement", statementID);
    }

    public void addResultSetMetaData(String statementID)
    {
        addRequest("ResultSetMetaData", statementID);
    }

    public void addParameterMetaData(String statementID)
    {
        addRequest("ParameterMetaData", statementID);
    }

    /**
     * @param function the catalog function, one of the DatabaseMetaData constants, e.g. "@getTables"
     * @param parameters its arguments by position, or null when it takes none
     */
    public void addDatabaseMetaData(String function, String[] parameters)
    {
        Element request = addRequest("DatabaseMetaData", null);
        request.setAttribute("function", function);
        addParameters(request, parameters);
    }

    private Element addRequest(String name, String statementID)
    {
        Element request = new BusinessElementImpl(name);
        if (statementID != null)
            request.setAttribute("statementID", statementID);
        appendChild(request);
        return request;
    }

    private static void addParameters(Element request, String[] parameters)
    {
        if (parameters == null)
            return;
        for (int i = 0; i < parameters.length; i++)
            addText(request, "Parameter", parameters[i]);
    }

    /**
     * Adds an element holding the text; for null it is marked null="true", for "" it is empty, as
     * it reads back from the text.
     */
    private static void addText(Element parent, String name, String text)
    {
        Element element = new BusinessElementImpl(name);
        if (text == null)
            element.setAttribute("null", "true");
        else if (text.length() > 0)
            element.appendChild(new TextImpl(text));
        parent.appendChild(element);
    }
}
