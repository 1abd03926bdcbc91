/*
 * Runs a BusListenerImpl with no server runtime, once per class, on a Middleware listening at a
 * free loopback port. Setup points the directory at a temporary copy of the sample directory,
 * stores that port as GenericServerBC's connection point, and opens a client Connection on the
 * same component. Before each test the default licence is switched on again. error sends one bus
 * document and returns the text of any manager error found in the answer. The tests cover licence
 * refusals, control messages, database requests to a server instance, and version and constructor
 * errors.
 */
package com.garrarix.b3.server.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.connection.Connection;
import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.owimpl.b3.database.Constructor;
import com.garrarix.owimpl.b3.database.PreparedStatement;
import com.garrarix.owimpl.b3.database.ResultSetMetaData;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentConfiguration;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.valmeren.bdf.BackendConnection;
import com.valmeren.bdf.ProtocolErrors;
import com.valmeren.co.BusDoc;
import com.valmeren.co.CommunicationObject;
import com.valmeren.co.DataSet;
import com.valmeren.co.dom.BaanDLLCallImpl;
import com.valmeren.co.dom.BaanSQLQueryImpl;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.co.dom.ConstructorImpl;
import com.valmeren.co.dom.ContentInfoCoImpl;
import com.valmeren.co.dom.LicenseInfoCoImpl;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.DirectoryServiceProvider;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Types;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Behind the licence check: the generic server's BusListenerImpl on the bus at a free
 * loopback port, asked by the client classes. No server runtime can be built here (the
 * licence-server stand-in refuses every server licence), so the listener is built without one,
 * as its public constructor allows; the paths that need the server code answer with its absence.
 */
public class BusListenerImplTest
{
	/**
	 * The listener under test; tests change its default licence, and stopServer stops it.
	 */
	private static BusListenerImpl s_listener;
	/**
	 * Middleware that delivers incoming bus documents to s_listener; it is closed last.
	 */
	private static Middleware s_middleware;
	private static BusComponent s_component;
	/**
	 * Client side used by every test to send requests to the listener.
	 */
	private static Connection s_connection;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Binding to port 0 and closing again yields a port that was free a moment ago; listen
		// reuses it below.
		int port;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			port = free.getLocalPort();
		}
		File copy = File.createTempFile("owdirectory", ".xml");
		copy.deleteOnExit();
		// The sample is copied so that config.store below writes to the temporary file instead of
		// the test resource.
		Files.write(copy.toPath(), Files.readAllBytes(Paths.get(BusListenerImplTest.class.getResource("/owdirectory/sample.xml").toURI())));
		// The override has to come before the resets so that the reset contexts load the copied
		// directory.
		ConfigurationContext.overrideDefaultDirectoryURL("file:" + copy.getPath());
		BusComponentContext.reset();
		AdapterClientContext.reset();
		LoggingContext.reset();
		BusComponentConfiguration config = BusComponentContext.getInstance().createConfiguration("GenericServerBC");
		// Replaces the component's connection points with the free port, so the listener and the
		// client meet there.
		config.setConnectionPoints(new String[] { "bidisocket://localhost:" + port });
		config.store();
		s_component = new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent("GenericServerBC");

		// the SAX1 parser the listener's parser factory makes, as ServerRuntimeImpl sets it
		System.setProperty("org.xml.sax.parser", "com.sun.org.apache.xerces.internal.parsers.SAXParser");
		// No runtime, so requests that need server code fail; "myServer" is the name that the
		// identify answer returns in testDatabaseRequests.
		s_listener = new BusListenerImpl(null, "myServer");
		s_middleware = new Middleware(s_component, s_listener);
		// The listener must know its middleware before listen starts, or it has nothing to send
		// replies through.
		s_listener.setMiddleware(s_middleware);
		s_middleware.listen();
		s_connection = new Connection(s_component, (UserInfo) null);
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		// Closed client first, then listener, then middleware, so nothing is still talking to a
		// closed bus.
		s_connection.close();
		s_listener.stop();
		s_middleware.close();
	}

	/**
	 * What a runtime does once it holds its server licence.
	 */
	@Before
	public void serverLicensed()
	{
		// Restores the licence that testLicencesAreChecked switches off, so test order does not
		// matter.
		s_listener.setDefaultLicense(true);
	}

	private static BusDoc request(CommunicationObject co) throws BusException
	{
		BusDoc doc = new BusDocFactoryImpl().createBusDoc();
		doc.addCO(co);
		return doc;
	}

	private static String error(BusDoc doc)
	{
		try
		{
			// Manager errors carried in the answer are thrown as BusException; reaching the return
			// means the answer had none.
			ProtocolErrors.seekAndThrowManagerExceptions(s_connection.sendAndWaitForAnswer(doc, 5000));
			return null;
		}
		catch (BusException e)
		{
			return e.getMessage();
		}
	}

	/**
	 * Without the server licence a request passes only with a client licence, and a content
	 * licence must be obtained: the licence-server stand-in grants neither.
	 */
	@Test
	public void testLicencesAreChecked() throws Exception
	{
		// Without the default licence, every request must bring licence info of its own.
		s_listener.setDefaultLicense(false);
		try
		{
			// A control message with no licence info is refused with the first message.
			s_connection.sendControlMessage("ping", "", 5000);
			fail();
		}
		catch (BusException e)
		{
			assertEquals("No Valid Server License, and no License Info present in Busdoc", e.getMessage());
		}
		BusDoc doc = request(new ConstructorImpl("db"));
		// Licence info is present but is not accepted, which gives a different message.
		doc.setLicenseInfo(new LicenseInfoCoImpl("7017", 3));
		assertEquals("Invalid License Info, or invalid licenseId", error(doc));

		// Even with the server licence on, content info forces a content licence check, which
		// fails.
		s_listener.setDefaultLicense(true);
		doc = request(new ConstructorImpl("db"));
		doc.setContentInfo(new ContentInfoCoImpl("7017"));
		assertEquals("Invalid Content License or License could not be obtained", error(doc));
	}

	/**
	 * ping, CreateConnection / ReleaseConnection with process ids, statistics, unknown actions.
	 */
	@Test
	public void testControlMessages() throws Exception
	{
		assertEquals("hello", s_connection.sendControlMessage("ping", "hello", 5000));
		// Each CreateConnection returns a new process id, one above the last, for example 5 and
		// then 6.
		String first = s_connection.sendControlMessage("CreateConnection", "2", 5000);
		String second = s_connection.sendControlMessage("CreateConnection", "2", 5000);
		assertEquals(Integer.parseInt(first) + 1, Integer.parseInt(second));
		// Statistics come back as semicolon-separated key=value pairs that start with the start
		// time and end with the process count.
		assertTrue(s_connection.sendControlMessage("statistics", "", 5000).matches("TIME_STARTED=\\d+;NUM_TOTAL_CALLS=\\d+;.*;NUM_PROCESSES=\\d+"));
		// A release echoes the id it removed.
		assertEquals(first, s_connection.sendControlMessage("ReleaseConnection", first, 5000));
		assertEquals(second, s_connection.sendControlMessage("ReleaseConnection", second, 5000));
		try
		{
			// The same id released twice is no longer known.
			s_connection.sendControlMessage("ReleaseConnection", first, 5000);
			fail();
		}
		catch (BusException e)
		{
			assertEquals("Error, Cannot find Server Instance (process-id) for id " + first, e.getMessage());
		}
		try
		{
			// Control actions other than the ones used above are rejected by name.
			s_connection.sendControlMessage("shutdown", "", 5000);
			fail();
		}
		catch (BusException e)
		{
			assertEquals("Server error, unknown control message 'shutdown'", e.getMessage());
		}
	}

	/**
	 * The db requests of a server instance, answered as the database client reads them.
	 */
	@Test
	public void testDatabaseRequests() throws Exception
	{
		// A backend connection to GenericServerBC; its requests go to a server instance of the
		// listener.
		BackendConnection backend = new BackendConnection("GenericServerBC", null, "2");
		Constructor identify = new Constructor();
		identify.addIdentify();
		DataSet answer = backend.sendAndWaitForAnswer(identify);
		// The identify answer's first data item is the listener's name, followed by at least one
		// more item.
		assertEquals("myServer", answer.getFirstData().getStringData());
		assertTrue(answer.getFirstData().getNextData() != null);

		// The second ? sits inside quotes, so only one parameter is counted, and it is typed
		// VARCHAR.
		PreparedStatement statement = new PreparedStatement(backend, "select name from streets where code = ? and zip <> '?'");
		assertEquals(1, statement.getParameterMetaData().getParameterCount());
		assertEquals(Types.VARCHAR, statement.getParameterMetaData().getParameterType(1));
		// Each call expects the request to fail with the given SQL state: HY010 for result set
		// metadata of statement "1", IM001 for a table lookup.
		assertSqlState("HY010", backend, "ResultSetMetaData");
		assertSqlState("IM001", backend, "DatabaseMetaData");
		statement.close();
		// Once the statement is closed, its parameter metadata request fails with HY000.
		assertSqlState("HY000", backend, "ParameterMetaData");
		backend.close();

		// the released process id is unknown
		Constructor request = new Constructor();
		request.addIdentify();
		BusDoc doc = request(request);
		// The id is not a known process id (the backend has just been released), so the request
		// fails.
		doc.getHeader().setProcessId("999999");
		assertEquals("Error, Cannot find Server Instance (process-id) for id 999999", error(doc));
	}

	private static void assertSqlState(String state, BackendConnection backend, String request) throws Exception
	{
		try
		{
			// Constructing ResultSetMetaData sends its own request, so no constructor is sent for
			// this case.
			if (request.equals("ResultSetMetaData"))
				new ResultSetMetaData(backend, "1");
			else
			{
				Constructor constructor = new Constructor();
				if (request.equals("DatabaseMetaData"))
					constructor.addDatabaseMetaData("@getTables", new String[] { null, "%" });
				else
					constructor.addParameterMetaData("1");
				backend.sendAndWaitForAnswer(constructor);
			}
			// Reached only when no DatabaseException was thrown; the request name is the failure
			// message.
			fail(request);
		}
		catch (DatabaseException e)
		{
			assertEquals(request, state, e.getSQLState());
		}
	}

	/**
	 * The version and constructor errors; DLL calls and SQL queries go to the server code, which
	 * is missing here.
	 */
	@Test
	public void testErrors() throws Exception
	{
		BusDoc doc = request(new ConstructorImpl("db"));
		// The listener supports versions up to 4, so version 5 is refused with both numbers in the
		// message.
		doc.setVersion(5);
		assertEquals("Busdoc Version '5' not supported, Server supports up to version '4'", error(doc));
		assertEquals("Server error, unknown constructor type 'Foo'", error(request(new ConstructorImpl("Foo"))));
		// the same error from a server instance
		String id = s_connection.sendControlMessage("CreateConnection", "2", 5000);
		doc = request(new ConstructorImpl("Foo"));
		doc.getHeader().setProcessId(id);
		assertEquals("Server error, unknown constructor type 'Foo'", error(doc));
		s_connection.sendControlMessage("ReleaseConnection", id, 5000);
		// QueryByDLL is a known type that the generic server refuses.
		assertEquals("Server error, constructor type 'QueryByDLL' not supported by generic server", error(request(new ConstructorImpl("QueryByDLL"))));

		BaanDLLCallImpl call = new BaanDLLCallImpl();
		call.setDLL("DataTypes");
		call.setMethod("Show", null, "data");
		call.addParameter("ShowRequest", "in", null, "elements", null, null);
		// With no server runtime, a DLL call ends in a NullPointerException, and error returns its
		// text.
		assertTrue(error(request(call)).startsWith("java.lang.NullPointerException"));
		BaanSQLQueryImpl query = new BaanSQLQueryImpl();
		query.setQuery("select 1");
		// SQL queries take the same path and fail the same way.
		assertTrue(error(request(query)).startsWith("java.lang.NullPointerException"));
	}
}
