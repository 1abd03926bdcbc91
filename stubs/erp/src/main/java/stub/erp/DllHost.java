package stub.erp;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the business-object DLLs of the ERP backend that the product's generated
 * managers call, answered in their out parameters:
 * <ul>
 * <li>com.garrarix.owimpl.fw.icvtx.echo.Echo, returnEcho: each inout parameter comes back as it
 *     was sent;</li>
 * <li>com.selnedor.ta.event.EventManager, publish: the event (xmlDoc, XML as text or element) is
 *     taken when it is well-formed XML, the out parameter (result) then holds an empty
 *     &lt;Result/&gt;, else a Result with the message; the event of a BDE publish
 *     (publishRequest, elements) is taken when its ControlArea names the eventEntity, the
 *     answer is then the Result parameter itself;</li>
 * <li>ottstpaudread, ttstpaudread.search.audited.records: the audit trail of the Table (H2
 *     table ttaudit), after the node of the cursor (inout), at most SetSize records whose images
 *     hold the values of the criteria element (an in element parameter: a child element per
 *     field); each record a Tuple with the image before (Original, none for an insert) and after
 *     (Current, none for a delete) in the RecordSet, the cursor's node set to the last record
 *     given when more follow, else 0, and AuditErrors holding an AuditError per wrong
 *     parameter.</li>
 * <li>com.garrarix.sample.item.Item (the sample repository's Item, on the H2 table tcibd001): Show
 *     answers the ItemCode's Description and Price, ChangePrice sets its Price; an unknown item
 *     is an error.</li>
 * </ul>
 */
class DllHost
{
	private SqlHost m_sql;

	DllHost(SqlHost sql)
	{
		m_sql = sql;
	}

	/**
	 * @return the elements of the answer, or null for a DLL or method that is not here
	 */
	List call(String dll, String method, BaanDLLCall call) throws Exception
	{
		List output = new ArrayList();
		if ("com.garrarix.owimpl.fw.icvtx.echo.Echo".equals(dll) && "returnEcho".equals(method))
		{
			for (Node n = call.getParameters().getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (((Element) n).getAttribute("scope").equals("inout"))
					output.add(n.cloneNode(true));
			}
		}
		else if ("com.selnedor.ta.event.EventManager".equals(dll) && "publish".equals(method))
		{
			Element event = ErpServer.parameter(call, "xmlDoc");
			Element request = ErpServer.parameter(call, "publishRequest");
			Element result = new ElementImpl("Result");
			try
			{
				if (request != null)
				{
					if (ErpServer.text(ErpServer.child(ErpServer.child(request, "ControlArea"), "eventEntity")).length() == 0)
						throw new IllegalArgumentException("no eventEntity");
				}
				else if (event == null)
					throw new IllegalArgumentException("no xmlDoc");
				else if (ErpServer.firstElement(event) == null)
					XMLNode.FromString2XmlElement(ErpServer.text(event));
			}
			catch (IllegalArgumentException e)
			{
				result.appendChild(ErpServer.element("messageCode", "ERP6"));
				result.appendChild(ErpServer.element("messageType", "error"));
				result.appendChild(ErpServer.element("messageText", "Event not published: " + e.getMessage()));
				result.appendChild(ErpServer.element("messageSource", dll));
			}
			Element answer = new ElementImpl("result");
			answer.appendChild(result);
			output.add(request != null ? result : answer);
		}
		else if ("com.garrarix.sample.item.Item".equals(dll) && ("Show".equals(method) || "ChangePrice".equals(method)))
		{
			item(method, call, output);
		}
		else if ("ottstpaudread".equals(dll) && "ttstpaudread.search.audited.records".equals(method))
		{
			audit(call, output);
		}
		else
		{
			return null;
		}
		return output;
	}

	private void audit(BaanDLLCall call, List output) throws Exception
	{
		String table = ErpServer.text(ErpServer.parameter(call, "Table"));
		String size = ErpServer.text(ErpServer.parameter(call, "SetSize"));
		Element cursor = null;
		Element criteria = null;
		for (Node n = call.getParameters().getFirstChild(); n != null; n = n.getNextSibling())
		{
			String scope = ((Element) n).getAttribute("scope");
			if (scope.equals("inout"))
				cursor = (Element) n.cloneNode(true);
			else if (scope.equals("in") && !n.getNodeName().equals("Table") && !n.getNodeName().equals("SetSize"))
				criteria = (Element) n;
		}
		Element errors = new ElementImpl("AuditErrors");
		Element records = new ElementImpl("RecordSet");
		output.add(errors);
		int setSize = size.matches("\\d+") ? Integer.parseInt(size) : 0;
		if (setSize <= 0)
			errors.appendChild(ErpServer.element("AuditError", "SetSize '" + size + "' is not a positive number"));
		if (cursor == null)
			errors.appendChild(ErpServer.element("AuditError", "No cursor"));
		if (errors.hasChildNodes())
			return;

		String node = node(cursor, null);
		String next = "0";
		java.sql.Connection connection = m_sql.shared();
		synchronized (connection)
		{
			PreparedStatement statement = connection.prepareStatement(
				"SELECT seqn, orig, curr FROM ttaudit WHERE tabl = ? AND seqn > ? ORDER BY seqn");
			statement.setString(1, table);
			statement.setInt(2, node.matches("-?\\d+") ? Integer.parseInt(node) : 0);
			ResultSet result = statement.executeQuery();
			int count = 0;
			while (result.next())
			{
				Element original = result.getString(2) == null ? null : XMLNode.FromString2XmlElement(result.getString(2));
				Element current = result.getString(3) == null ? null : XMLNode.FromString2XmlElement(result.getString(3));
				if (!holds(criteria, original) && !holds(criteria, current))
					continue;
				if (count == setSize)
				{
					next = ((Element) records.getLastChild()).getAttribute("seqn");
					break;
				}
				Element tuple = new ElementImpl("Tuple");
				tuple.setAttribute("seqn", result.getString(1));
				if (original != null)
					tuple.appendChild(new ElementImpl("Original")).appendChild(original);
				if (current != null)
					tuple.appendChild(new ElementImpl("Current")).appendChild(current);
				records.appendChild(tuple);
				count++;
			}
			result.close();
			statement.close();
		}
		node(cursor, next);
		output.add(cursor);
		output.add(records);
	}

	private void item(String method, BaanDLLCall call, List output) throws Exception
	{
		String item = ErpServer.text(ErpServer.parameter(call, "ItemCode"));
		boolean found;
		java.sql.Connection connection = m_sql.shared();
		synchronized (connection)
		{
			PreparedStatement statement;
			if (method.equals("Show"))
			{
				statement = connection.prepareStatement("SELECT dsca, pric FROM tcibd001 WHERE item = ?");
				statement.setString(1, item);
				ResultSet result = statement.executeQuery();
				found = result.next();
				if (found)
				{
					output.add(ErpServer.element("Description", result.getString(1)));
					output.add(ErpServer.element("Price", result.getBigDecimal(2).toPlainString()));
				}
			}
			else
			{
				statement = connection.prepareStatement("UPDATE tcibd001 SET pric = ? WHERE item = ?");
				statement.setBigDecimal(1, new BigDecimal(ErpServer.text(ErpServer.parameter(call, "Price"))));
				statement.setString(2, item);
				found = statement.executeUpdate() > 0;
			}
			statement.close();
		}
		if (!found)
			throw new Exception("Item '" + item + "' not found");
	}

	/**
	 * Reads (value null) or sets the node of the cursor, its element Node, as the audit reader's
	 * AuditCursor holds it.
	 */
	private static String node(Element cursor, String value)
	{
		Element holder = ErpServer.child(cursor, "Node");
		if (holder == null)
			holder = (Element) cursor.appendChild(new ElementImpl("Node"));
		if (value != null)
		{
			while (holder.hasChildNodes())
				holder.removeChild(holder.getFirstChild());
			holder.appendChild(new TextImpl(value));
		}
		return ErpServer.text(holder);
	}

	/**
	 * @return whether the record image holds each field of the criteria with its value
	 */
	private static boolean holds(Element criteria, Element image)
	{
		if (image == null)
			return false;
		for (Node n = criteria == null ? null : criteria.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && !ErpServer.text(n).equals(ErpServer.text(ErpServer.child(image, n.getNodeName()))))
				return false;
		}
		return true;
	}
}
