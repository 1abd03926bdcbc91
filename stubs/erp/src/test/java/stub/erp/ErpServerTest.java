package stub.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.connection.Connection;
import com.garrarix.b3impl.connection.ConnectionFactory;
import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.owimpl.b3.database.Constructor;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.valmeren.bdf.BackendConnection;
import com.valmeren.bdf.BusApplicationException;
import com.valmeren.co.BaanSQLQuery;
import com.valmeren.co.BusDoc;
import com.valmeren.co.CommunicationObject;
import com.valmeren.co.Data;
import com.valmeren.co.DataSet;
import com.valmeren.co.dom.BaanDLLCallImpl;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.xml.util.DOMWriter;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One request of each kind, sent by the product's client classes over the bus to the stand-in
 * running in this JVM at free loopback ports for the ERP backend and TestBC.
 */
public class ErpServerTest
{
	private static final BusDocFactoryImpl s_factory = new BusDocFactoryImpl();
	private static ErpServer s_server;
	private static Connection s_connection;

	@BeforeClass
	public static void startServer() throws Exception
	{
		String sample = new String(Files.readAllBytes(Paths.get(ErpServerTest.class.getResource("/owdirectory/sample.xml").toURI())), StandardCharsets.UTF_8);
		File copy = File.createTempFile("owdirectory", ".xml");
		copy.deleteOnExit();
		Files.write(copy.toPath(), sample.replace("localhost:7915", "localhost:" + freePort()).replace("localhost:7912", "localhost:" + freePort()).getBytes(StandardCharsets.UTF_8));
		ConfigurationContext.overrideDefaultDirectoryURL("file:" + copy.getPath());
		BusComponentContext.reset();
		AdapterClientContext.reset();
		LoggingContext.reset();
		s_server = new ErpServer();
		s_server.start(ErpServer.DEFAULT_COMPONENTS);
		s_connection = ConnectionFactory.getInstance().giveConnection("nlbautt1_eooms_095", (UserInfo) null);
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		ConnectionFactory.getInstance().releaseConnection(s_connection);
		s_server.stop();
	}

	private static int freePort() throws Exception
	{
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return free.getLocalPort();
		}
	}

	/**
	 * ping; a process made by CreateConnection ends once.
	 */
	@Test
	public void testControlMessages() throws Exception
	{
		assertEquals("hello", s_connection.sendControlMessage("ping", "hello", 5000));
		String process = s_connection.sendControlMessage("CreateConnection", "2", 5000);
		assertTrue(process, process.matches("\\d+"));
		assertEquals(process, s_connection.sendControlMessage("ReleaseConnection", process, 5000));
		try
		{
			s_connection.sendControlMessage("ReleaseConnection", process, 5000);
			fail();
		}
		catch (BusApplicationException e)
		{
			assertEquals("Unknown process id '" + process + "'", e.getMessage());
		}
	}

	/**
	 * db requests over a backend connection to the default backend: prepare, execute with a
	 * parameter, fetch a block, metadata, catalog, information; an SQL error.
	 */
	@Test
	public void testDatabaseRequests() throws Exception
	{
		BackendConnection backend = new BackendConnection(null, null, "2");
		Constructor request = new Constructor();
		request.addPrepareStatement("SELECT bpid, nama, crlr FROM tccom100 WHERE ccty = ? ORDER BY bpid");
		String statement = backend.sendAndWaitForAnswer(request).getFirstData().getStringData();
		request = new Constructor();
		request.addExecuteStatement(statement, new String[] { "NLD" });
		assertEquals("2", backend.sendAndWaitForAnswer(request).getFirstData().getStringData());
		request = new Constructor();
		request.addFetchRowsStatement(statement, 2, 5);
		assertEquals("<Rows><R2><_1>BP0000005</_1><_2>De Vries Logistiek</_2><_3>0.00</_3></R2></Rows>", text(backend.sendAndWaitForAnswer(request).getFirstData().getFirstNodeData()));
		request = new Constructor();
		request.addResultSetMetaData(statement);
		Element columns = backend.sendAndWaitForAnswer(request).getFirstData().getFirstNodeData();
		assertEquals("<ColumnName>crlr</ColumnName>", text(columns.getElementsByTagName("ColumnName").item(2)));
		assertEquals("<ColumnType>3</ColumnType>", text(columns.getElementsByTagName("ColumnType").item(2)));

		request = new Constructor();
		request.addDatabaseMetaData("@getTables", new String[] { "tccom%", "TABLE" });
		Data catalog = backend.sendAndWaitForAnswer(request).getFirstData();
		assertEquals("<Rows><R1><_1>erp</_1><_2>public</_2><_3>tccom100</_3><_4>TABLE</_4><_5>Business Partners</_5><_6 null=\"true\"/><_7 null=\"true\"/>"
			+ "<_8 null=\"true\"/><_9 null=\"true\"/><_10 null=\"true\"/></R1></Rows>", text(catalog.getFirstNodeData()).replaceFirst("erp\\d+", "erp"));
		assertEquals(10, catalog.getNextData().getFirstNodeData().getChildNodes().getLength());
		request = new Constructor();
		request.addInformation();
		assertEquals("<SupportsGroupBy>true</SupportsGroupBy>", text(backend.sendAndWaitForAnswer(request).getFirstData().getFirstNodeData().getElementsByTagName("SupportsGroupBy").item(0)));

		request = new Constructor();
		request.addPrepareStatement("SELECT nosuchcolumn FROM tccom100");
		try
		{
			backend.sendAndWaitForAnswer(request);
			fail();
		}
		catch (DatabaseException e)
		{
			assertEquals("42S22", e.getSQLState());
		}
		backend.close();
	}

	/**
	 * BaanSQL queries in one document: a new process for process id -1, rows as tuples with their
	 * columns, at most the rows of AS SET WITH; a catalog query; kill ends the process.
	 */
	@Test
	public void testSqlQueries() throws Exception
	{
		BusDoc request = s_factory.createBusDoc();
		request.getHeader().setProcessId("-1");
		request.addCO(query("SELECT bpid, crlr FROM tccom100 WHERE crlr > ? AS SET WITH 2 ROWS".replace("?", "9000"), "1", true));
		request.addCO(query("SELECT @@GetTables(tdsls%,1)", "2", false));
		BusDoc reply = s_connection.sendAndWaitForAnswer(request, 5000);
		String process = reply.getHeader().getProcessId();
		assertTrue(process, process.matches("\\d+"));
		DataSet rows = (DataSet) reply.getFirstCO();
		assertEquals("<DataSet id=\"1\"><Tuple><Original><tccom100><bpid>BP0000001</bpid><crlr>25000.00</crlr></tccom100></Original></Tuple>"
			+ "<Tuple><Original><tccom100><bpid>BP0000002</bpid><crlr>10000.00</crlr></tccom100></Original></Tuple><Data><Meta><Column>"
			+ "<COLUMN_NAME>bpid</COLUMN_NAME><DATA_TYPE>12</DATA_TYPE><TYPE_NAME>1</TYPE_NAME><COLUMN_SIZE>9</COLUMN_SIZE><DECIMAL_DIGITS>0</DECIMAL_DIGITS>"
			+ "<NULLABLE>0</NULLABLE><TABLE_NAME>tccom100</TABLE_NAME><REMARKS>bpid</REMARKS><COLUMN_DEPTH>1</COLUMN_DEPTH></Column><Column><COLUMN_NAME>crlr</COLUMN_NAME>"
			+ "<DATA_TYPE>3</DATA_TYPE><TYPE_NAME>4</TYPE_NAME><COLUMN_SIZE>15</COLUMN_SIZE><DECIMAL_DIGITS>2</DECIMAL_DIGITS><NULLABLE>1</NULLABLE><TABLE_NAME>tccom100"
			+ "</TABLE_NAME><REMARKS>crlr</REMARKS><COLUMN_DEPTH>1</COLUMN_DEPTH></Column></Meta></Data></DataSet>", text(rows));
		assertEquals("tdsls400", ((Element) ((DataSet) rows.getNextSibling()).getFirstTuple().getOriginal().getElementsByTagName("TABLE_NAME").item(0)).getFirstChild().getNodeValue());

		request = s_factory.createBusDoc();
		request.getHeader().setProcessId(process);
		request.addCO(query("kill " + process, null, false));
		assertEquals(false, s_connection.sendAndWaitForAnswer(request, 5000).hasErrors());
		request = s_factory.createBusDoc();
		request.getHeader().setProcessId(process);
		request.addCO(query("SELECT 1", null, false));
		assertEquals(true, s_connection.sendAndWaitForAnswer(request, 5000).hasErrors());
	}

	/**
	 * The BDE calls on Streets_regtst: create, a second create of the same street, list with a
	 * filter in batches, show with a selection, change of components, delete.
	 */
	@Test
	public void testBdeCalls() throws Exception
	{
		String street7 = "<Streets_regtst><streetCode>7</streetCode><streetName>Main</streetName><streetNumber>10</streetNumber>"
			+ "<Residents actionType=\"create\"><firstName>Ann</firstName><lastName>A</lastName><salary>1</salary></Residents>"
			+ "<Residents><firstName>Bob</firstName><lastName>B</lastName><salary>2</salary></Residents></Streets_regtst>";
		assertEquals("<CreateResponse><DataArea>" + street7.replace(" actionType=\"create\"", "") + "</DataArea><InformationArea><Message><messageCode/>"
			+ "<messageType>information</messageType><messageText>Streets_regtst 7 created</messageText><messageSource>Streets_regtst</messageSource>"
			+ "</Message></InformationArea></CreateResponse><Result/>", bde("Create", "", street7));
		bde("Create", "", "<Streets_regtst><streetCode>8</streetCode><streetNumber>20</streetNumber></Streets_regtst>");
		bde("Create", "", "<Streets_regtst><streetCode>9</streetCode><streetNumber>30</streetNumber></Streets_regtst>");
		assertEquals("<CreateResponse/><Result><messageCode>ERP2</messageCode><messageType>error</messageType><messageText>Streets_regtst 7 already exists"
			+ "</messageText><messageSource>Streets_regtst</messageSource></Result>", bde("Create", "", street7));

		String filter = "<Filter><LogicalExpression><logicalOperator>or</logicalOperator>"
			+ "<ComparisonExpression><comparisonOperator>ge</comparisonOperator><attributeName>Streets_regtst.streetNumber</attributeName><instanceValue>20</instanceValue></ComparisonExpression>"
			+ "<ComparisonExpression><comparisonOperator>eq</comparisonOperator><attributeName>Streets_regtst.Residents.firstName</attributeName><instanceValue>Ann</instanceValue></ComparisonExpression>"
			+ "</LogicalExpression></Filter><Selection><selectionAttribute>Streets_regtst.streetNumber</selectionAttribute></Selection>";
		String list = bde("List", "<maxNumberOfObjects>2</maxNumberOfObjects><iteratorFetchSize>1</iteratorFetchSize>" + filter, null);
		assertEquals("<ListResponse><ControlArea><iteratorFetchSize>1</iteratorFetchSize><iteratorID>1</iteratorID></ControlArea><DataArea><Streets_regtst>"
			+ "<streetCode>7</streetCode><streetNumber>10</streetNumber></Streets_regtst></DataArea></ListResponse><Result/>", list.replaceAll("ID>\\d+<", "ID>1<"));
		String id = list.replaceAll(".*<iteratorID>(\\d+)<.*", "$1");
		assertEquals("<ListResponse><ControlArea><iteratorFetchSize>1</iteratorFetchSize></ControlArea><DataArea><Streets_regtst><streetCode>8</streetCode>"
			+ "<streetNumber>20</streetNumber></Streets_regtst></DataArea></ListResponse><Result/>", bde("List", "<iteratorID>" + id + "</iteratorID><iteratorFetchSize>1</iteratorFetchSize>", null));

		assertEquals("<ChangeResponse><DataArea><Streets_regtst><streetCode>7</streetCode><streetName>Main</streetName><streetNumber>10</streetNumber>"
			+ "<Residents><firstName>Cid</firstName><lastName>C</lastName></Residents><Residents><firstName>Bob</firstName><lastName>B</lastName><salary>3</salary></Residents>"
			+ "</Streets_regtst></DataArea><InformationArea><Message><messageCode/><messageType>information</messageType><messageText>Streets_regtst 7 changed, "
			+ "components created 1, changed 1, deleted 1</messageText><messageSource>Streets_regtst</messageSource></Message></InformationArea></ChangeResponse><Result/>",
			bde("Change", "", "<Streets_regtst><streetCode>7</streetCode><Residents actionType=\"create\"><firstName>Cid</firstName><lastName>C</lastName></Residents>"
				+ "<Residents actionType=\"delete\"><firstName>Ann</firstName><lastName>A</lastName></Residents>"
				+ "<Residents><firstName>Bob</firstName><lastName>B</lastName><salary changed=\"true\">3</salary></Residents></Streets_regtst>"));
		assertEquals("<ShowResponse><DataArea><Streets_regtst><streetCode>7</streetCode><Residents><firstName>Bob</firstName><lastName>B</lastName><salary>3</salary></Residents>"
			+ "<Residents><firstName>Cid</firstName><lastName>C</lastName></Residents></Streets_regtst></DataArea></ShowResponse><Result/>",
			bde("Show", "<Selection><selectionAttribute>Streets_regtst.Residents.*</selectionAttribute></Selection>", "<Streets_regtst><streetCode>7</streetCode></Streets_regtst>"));

		bde("Delete", "", "<Streets_regtst><streetCode>8</streetCode></Streets_regtst>");
		assertTrue(bde("Show", "", "<Streets_regtst><streetCode>8</streetCode></Streets_regtst>").contains("<messageText>Streets_regtst 8 not found</messageText>"));
	}

	/**
	 * The business-object DLLs (echo, event publish) and the audit DLL in sets; an unknown DLL.
	 */
	@Test
	public void testDllCalls() throws Exception
	{
		BaanDLLCallImpl call = call("com.garrarix.owimpl.fw.icvtx.echo.Echo", "returnEcho");
		call.addParameter("echoString", "inout", "string", null, null, "abc <&>");
		assertEquals("<returnEcho><echoString scope=\"inout\" type=\"string\">abc &lt;&amp;&gt;</echoString></returnEcho>", answer(call));
		call = call("com.selnedor.ta.event.EventManager", "publish");
		call.addParameter("xmlDoc", "in", "xml.node", null, null, "<Event><ControlArea/></Event>");
		call.addParameter("result", "out", "xml.node", null, null, null);
		assertEquals("<publish><result><Result/></result></publish>", answer(call));

		String set = answer(audit(2, "0"));
		assertEquals("<ttstpaudread.search.audited.records><AuditErrors/><AuditCursor scope=\"inout\" format=\"elements\"><Node>2</Node></AuditCursor><RecordSet>"
			+ "<Tuple seqn=\"1\"><Current><tccom100><bpid>BP0000005</bpid><nama>De Vries</nama><ccty>NLD</ccty><crlr>0.00</crlr></tccom100></Current></Tuple>"
			+ "<Tuple seqn=\"2\"><Original>.</Original><Current><tccom100><bpid>BP0000005</bpid><nama>De Vries Logistiek</nama><ccty>NLD</ccty><crlr>0.00</crlr>"
			+ "</tccom100></Current></Tuple></RecordSet></ttstpaudread.search.audited.records>", set.replaceFirst("<Original>.*?</Original>", "<Original>.</Original>"));
		set = answer(audit(2, "2"));
		assertTrue(set, set.contains("<Node>0</Node>") && set.contains("seqn=\"5\"") && !set.contains("seqn=\"4\""));

		BusDoc request = s_factory.createBusDoc();
		request.addCO(call("nosuchdll", "f"));
		BusDoc reply = s_connection.sendAndWaitForAnswer(request, 5000);
		assertEquals("DLL 'nosuchdll' with method 'f' not found", ((Data) reply.getErrors().nextElement()).getFirstData().getStringData());
	}

	private static BaanSQLQuery query(String sql, String id, boolean meta)
	{
		BaanSQLQuery query = s_factory.createBaanSQLQuery();
		query.setQuery(sql);
		if (id != null)
			query.setAttribute("id", id);
		if (meta)
			query.setAttribute("meta", "true");
		return query;
	}

	private static BaanDLLCallImpl call(String dll, String method)
	{
		BaanDLLCallImpl call = new BaanDLLCallImpl();
		call.setDLL(dll);
		call.setMethod(method, null, "data");
		return call;
	}

	/**
	 * The audit call as the audit reader makes it, for the business partners of the Netherlands.
	 */
	private static BaanDLLCallImpl audit(int size, String node) throws Exception
	{
		BaanDLLCallImpl call = call("ottstpaudread", "ttstpaudread.search.audited.records");
		call.addParameter("Table", "in", "string", null, "8", "tccom100");
		call.addParameterOWDOMElement(XMLNode.FromString2XmlElement("<SelectionCriteria><ccty>NLD</ccty></SelectionCriteria>"), "in", null, "elements", null);
		call.addParameter("SetSize", "in", "i4", null, null, "" + size);
		call.addParameterOWDOMElement(XMLNode.FromString2XmlElement("<AuditCursor><Node>" + node + "</Node></AuditCursor>"), "inout", null, "elements", null);
		call.addParameter("RecordSet", "out", null, "elements", null, null);
		return call;
	}

	/**
	 * A BDE call as the BDE request makes it; the answer's text.
	 */
	private static String bde(String method, String controlArea, String bde) throws Exception
	{
		BaanDLLCallImpl call = call("Streets_regtst", method);
		call.addParameterOWDOMElement(XMLNode.FromString2XmlElement("<" + method + "Request><ControlArea>" + controlArea + "</ControlArea>"
			+ (bde == null ? "" : "<DataArea>" + bde + "</DataArea>") + "</" + method + "Request>"), "in", null, "elements", null);
		call.addParameter(method + "Response", "out", null, "elements", null, null);
		call.addParameter("Result", "out", null, "elements", null, null);
		return answer(call).replaceAll("^<" + method + ">(.*)</" + method + ">$", "$1");
	}

	/**
	 * @return the text of the original element of the answer to the call
	 */
	private static String answer(BaanDLLCallImpl call) throws Exception
	{
		BusDoc request = s_factory.createBusDoc();
		request.addCO(call);
		CommunicationObject answer = s_connection.sendAndWaitForAnswer(request, 5000).getFirstCO();
		return text(((DataSet) answer).getFirstTuple().getOriginal());
	}

	private static String text(com.garrarix.b3.dom.Node node)
	{
		return new DOMWriter(node).toString();
	}
}
