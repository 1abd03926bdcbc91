package com.valmeren.bdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.b3impl.connection.BusTimeOutException;
import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.owimpl.b3.database.Constructor;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.valmeren.co.Action;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusError;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.Control;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.parse.BusDocListener;
import com.valmeren.parse.MessagePool;
import com.valmeren.parse.ParserThread;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.xml.dom.TextImpl;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The document manager and the backend connection against a peer on loopback (the server side
 * of the same middleware). The peer answers a DLL call with a tuple &lt;dll&gt;method@user&lt;/dll&gt;,
 * DLL "fail" with a bus error and DLL "silent" not at all; CreateConnection with a new process
 * id; a db request with the SQL and process id, or with an SQL error for SQL that is no select.
 */
public class BusinessDocumentManagerTest
{
	private static Middleware s_peer;
	private static Vector s_released = new Vector();
	private static volatile int s_processes = 0;

	@BeforeClass
	public static void startPeer() throws Exception
	{
		int port;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			port = free.getLocalPort();
		}
		File copy = File.createTempFile("owdirectory", ".xml");
		copy.deleteOnExit();
		String sample = new String(Files.readAllBytes(Paths.get(BusinessDocumentManagerTest.class.getResource("/owdirectory/sample.xml").toURI())), StandardCharsets.UTF_8);
		Files.write(copy.toPath(), sample.replace("bidisocket://localhost:7912", "bidisocket://localhost:" + port).getBytes(StandardCharsets.UTF_8));
		ConfigurationContext.overrideDefaultDirectoryURL("file:" + copy.getPath());
		BusComponentContext.reset();
		AdapterClientContext.reset();
		LoggingContext.reset();

		MessagePool pool = new MessagePool();
		new ParserThread(new Answerer(), pool).start();
		s_peer = new Middleware(new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent("TestBC"), pool);
		s_peer.listen();
	}

	@AfterClass
	public static void stopPeer() throws Exception
	{
		s_peer.close();
	}

	private static BaanDLLCall call(String dll, String method)
	{
		BaanDLLCall call = new BusDocFactoryImpl().createBaanDLLCall();
		call.setDLL(dll);
		call.setMethod(method, null, "data");
		return call;
	}

	/**
	 * The job: initialize for the default backend, retrieve data, ping, close; in a user session
	 * the requests go for its user.
	 */
	@Test
	public void testRetrieveDataPingClose() throws Exception
	{
		BusinessDocumentManager manager = new BusinessDocumentManager();
		assertEquals(60000, manager.getTimeOut());
		manager.initialize(null);
		DataSet data = manager.retrieveData(call("tccom", "list"));
		assertEquals("list@null", data.getFirstTuple().getOriginal().getFirstChild().getNodeValue());
		manager.ping();
		manager.close();
		try
		{
			manager.ping();
			fail("closed");
		}
		catch (BusException e)
		{
			assertEquals("BusinessDocumentManager not initialized", e.getMessage());
		}

		IUserInfo user = BoiToolkit.getDefaultToolkit().createUserInfo();
		user.setUsername("mgr");
		user.setPassword("pw");
		manager.addToUserSession((UserSession) BoiToolkit.getDefaultToolkit().createUserSession(user));
		manager.initialize("TestBC");
		assertEquals("show@mgr", manager.retrieveData(call("tccom", "show")).getFirstTuple().getOriginal().getFirstChild().getNodeValue());
		manager.close();
	}

	/**
	 * Bus errors in the answer, no answer in time, an unknown bus component.
	 */
	@Test
	public void testErrorsTimeOutAndUnknownComponent() throws Exception
	{
		BusinessDocumentManager manager = new BusinessDocumentManager();
		manager.initialize("TestBC");
		try
		{
			manager.retrieveData(call("fail", "show"));
			fail("bus error");
		}
		catch (BusApplicationException e)
		{
			assertEquals("no method show", e.getMessage());
		}
		manager.setTimeOut(300);
		try
		{
			manager.retrieveData(call("silent", "show"));
			fail("time-out");
		}
		catch (BusTimeOutException e)
		{
		}
		manager.close();
		try
		{
			manager.initialize("NoSuchBC");
			fail("unknown");
		}
		catch (DirectoryException e)
		{
		}
	}

	/**
	 * The backend connection: its process id goes with each db request and is released at close;
	 * an SQL error in the answer is a DatabaseException with message, state and code.
	 */
	@Test
	public void testBackendConnectionAndSqlError() throws Exception
	{
		BackendConnection connection = new BackendConnection("TestBC", null, "2oem");
		Constructor request = new Constructor();
		request.addPrepareStatement("select * from tccom100");
		String process = "P" + s_processes;
		assertEquals("select * from tccom100@" + process + "/2oem", connection.sendAndWaitForAnswer(request).getFirstData().getStringData());
		request = new Constructor();
		request.addPrepareStatement("drop table tccom100");
		try
		{
			connection.sendAndWaitForAnswer(request);
			fail("sql error");
		}
		catch (DatabaseException e)
		{
			assertEquals("not a query: drop table tccom100", e.getMessage());
			assertEquals("42000", e.getSQLState());
			assertEquals(102, e.getErrorCode());
		}
		connection.close();
		assertEquals(process, s_released.lastElement());
	}

	/**
	 * The peer's answers
	 */
	private static class Answerer implements BusDocListener
	{
		private final Vector m_users = new Vector();

		public void onReceive(BusDoc request)
		{
			try
			{
				BusDocFactoryImpl factory = new BusDocFactoryImpl();
				BusDoc reply = request.createReply();
				Control control = request.getControl();
				if (control != null)
				{
					String type = control.getAction().getActionType();
					String parameter = control.getAction().getActionParameter();
					if (type.equals(BackendConnection.CONTROLMESSAGE_CONNECTION_CREATE))
					{
						s_processes++;
						m_users.addElement(parameter);
						parameter = "P" + s_processes;
					}
					else if (type.equals(BackendConnection.CONTROLMESSAGE_CONNECTION_RELEASE))
						s_released.addElement(parameter);
					Control answer = factory.createControl();
					answer.setTypeIsReplyOnAction();
					Action action = factory.createAction();
					action.setActionType(type);
					action.setActionParameter(parameter);
					answer.setAction(action);
					reply.addCO(answer);
				}
				else if (request.getConstructor() instanceof BaanDLLCall)
				{
					BaanDLLCall call = (BaanDLLCall) request.getConstructor();
					if (call.getDLLName().equals("silent"))
						return;
					if (call.getDLLName().equals("fail"))
					{
						BusError error = factory.createError("error", null);
						error.appendChild(factory.createBusinessDataElement("no method " + call.getMethodName()));
						reply.addCO(error);
					}
					else
					{
						DataSet data = factory.createDataSet();
						Tuple tuple = factory.createTuple();
						BusinessElement element = factory.createBusinessElement(call.getDLLName());
						String user = request.getUserInfo() == null ? null : request.getUserInfo().getUsername(false);
						element.appendChild(new TextImpl(call.getMethodName() + "@" + user));
						tuple.setOriginal(element);
						data.addTuple(tuple);
						reply.addCO(data);
					}
				}
				else
				{
					String sql = request.getConstructor().getFirstChild().getFirstChild().getFirstChild().getNodeValue();
					String process = request.getHeader().getProcessId();
					DataSet data = factory.createDataSet();
					if (sql.startsWith("select"))
						data.appendChild(factory.createBusinessDataElement(sql + "@" + process + "/" + m_users.elementAt(Integer.parseInt(process.substring(1)) - 1)));
					else
						data.appendChild(factory.createSQLError("not a query: " + sql, "42000", 102));
					reply.addCO(data);
				}
				s_peer.getConnected(reply.getHeader().getReceiver().getSentTo()).send(reply.toMessage());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public void onError(String messageID, String errorMessage)
		{
		}
	}
}
