package com.garrarix.b3.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3.server.IParameter;
import com.garrarix.b3.server.ParameterImpl;
import com.garrarix.b3.server.ReturnParameterImpl;
import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.b3impl.connection.Connection;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentConfiguration;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.valmeren.co.Action;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BusDoc;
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
import com.valmeren.services.activation.ActivationServiceFactory;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.security.BlockEncryption;
import com.valmeren.xml.dom.ElementImpl;

import java.io.File;
import java.lang.reflect.Field;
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
 * The Activation and Pooling Service runs to the licence refusal. Behind it, APSImpl and the
 * dispatch of APServerImpl pool the connections to a backend on loopback, a peer that answers
 * pings and notes the client component of each (one per pooled connection); the "aps"
 * activation of the clients reaches them through a peer at the APS bus component that passes
 * each DLL call to APServerImpl's dispatch, as the generic server does once it has a runtime.
 */
public class ActivationPoolingServiceTest
{
	private static final String REFUSAL = "com.garrarix.b3.server.ServerLicenseException: The license for product ID 7062"
		+ " can not be requested. SLM server cannot be reached, reason: 'Cannot make connection'";

	private static Middleware s_backend;
	private static Middleware s_aps;
	/** the client component of each ping the backend answered */
	private static Vector s_pings = new Vector();

	@BeforeClass
	public static void startPeers() throws Exception
	{
		File copy = File.createTempFile("owdirectory", ".xml");
		copy.deleteOnExit();
		Files.write(copy.toPath(), Files.readAllBytes(Paths.get(ActivationPoolingServiceTest.class.getResource("/owdirectory/sample.xml").toURI())));
		ConfigurationContext.overrideDefaultDirectoryURL("file:" + copy.getPath());
		BusComponentContext.reset();
		AdapterClientContext.reset();
		LoggingContext.reset();
		BusComponentConfiguration config = BusComponentContext.getInstance().createConfiguration("APS");
		config.setConnectionPoints(new String[] { "bidisocket://localhost:" + freePort() });
		config.store();
		String backend = "bidisocket://localhost:" + freePort();
		pooled("PooledTestBC", backend, "shared", 0, 0, 0);
		pooled("LimitedSharedBC", backend, "limitedshared", 0, 2, 0);
		pooled("LimitedConnectionBC", backend, "limitedconnection", 1, 1, 1);

		s_backend = listen("PooledTestBC");
		s_aps = listen("APS");
		// what -ping 500 sets
		Field ping = ActivationPoolingService.class.getDeclaredField("m_BackendPingTimeout");
		ping.setAccessible(true);
		ping.setLong(null, 6000);
	}

	@AfterClass
	public static void stopPeers() throws Exception
	{
		s_backend.close();
		s_aps.close();
	}

	private static int freePort() throws Exception
	{
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return free.getLocalPort();
		}
	}

	/**
	 * A backend that the APS pools by the policy
	 */
	private static void pooled(String name, String uri, String policy, int connections, int references, int keepAlive) throws Exception
	{
		BusComponentConfiguration config = BusComponentContext.getInstance().createConfiguration(name);
		config.setConnectionPoints(new String[] { uri });
		config.setActivationType("aps");
		config.setActivationPoolingService("APS");
		config.setActivationPoolingPolicy(policy);
		config.setActivationMaxConnections(connections);
		config.setActivationMaxReferences(references);
		config.setActivationKeepAliveTime(keepAlive);
		config.store();
	}

	private static Middleware listen(String component) throws Exception
	{
		MessagePool pool = new MessagePool();
		Middleware middleware = new Middleware(new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(component), pool);
		new ParserThread(new Peer(middleware), pool).start();
		middleware.listen();
		return middleware;
	}

	/**
	 * @return the client component of the pooled connection that the backend got the last ping
	 *         from, null when no ping came since the last call
	 */
	private static String pinged()
	{
		String last = s_pings.isEmpty() ? null : (String) s_pings.lastElement();
		s_pings.clear();
		return last;
	}

	/**
	 * @return the identifier of the bus component activated for the user
	 */
	private static String activate(String busComponent, String user) throws Exception
	{
		String xml = APSImpl.activate(busComponent, BlockEncryption.EncryptString(user + "#secret", "ENCRYPTION_KEY_PLACEHOLDER"), "");
		assertTrue(xml, xml.matches("<BusComponent id=\"" + busComponent + "-\\d+\"><ConnectionPoint uri=\"bidisocket://localhost:\\d+\"/><Activation type=\"aps\".*"));
		return new BusComponent(xml).getIdentifier();
	}

	private static String start(String... args) throws Exception
	{
		String[] command = new String[4 + args.length];
		command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = ActivationPoolingService.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		Process aps = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(aps.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replace("\r", "");
		return aps.waitFor() + "\n" + output.substring(output.indexOf("\n\n") + 2);
	}

	@Test
	public void testStartEndsInTheLicenceRefusal() throws Exception
	{
		assertEquals("1\nUsing Backend ping timeout. Value: 6000 (ms)\n" + REFUSAL + "\n", start("-busc", "APS", "-d", "-bg", "-ping", "500"));
		assertEquals("255\ninvalid argument(s): \ncom.valmeren.tools.cmdline.CommandLine$ParseException: unknown option '-x'\n"
			+ "'y' belongs to no option\noption '-busc' needs a value\n", start("-x", "y", "-busc"));
	}

	/**
	 * shared: one connection for all references, closed with the last one.
	 */
	@Test
	public void testSharedPolicy() throws Exception
	{
		String first = activate("PooledTestBC", "jdoe");
		String second = activate("PooledTestBC", "jdoe");
		String shared = pinged();
		assertTrue(shared, shared.startsWith("jdoe@"));
		assertNotEquals(first, second);
		APSImpl.deActivate(first);
		APSImpl.deActivate(second);
		String third = activate("PooledTestBC", "jdoe");
		assertNotEquals(shared, pinged());
		APSImpl.deActivate(third);
	}

	/**
	 * limited shared: up to the limit of references per connection, a released connection is
	 * closed.
	 */
	@Test
	public void testLimitedSharedPolicy() throws Exception
	{
		String first = activate("LimitedSharedBC", "jdoe");
		String second = activate("LimitedSharedBC", "jdoe");
		String used = pinged();
		activate("LimitedSharedBC", "jdoe");
		assertNotEquals(used, pinged());
		APSImpl.deActivate(first);
		APSImpl.deActivate(second);
		activate("LimitedSharedBC", "jdoe");
		assertNotEquals(used, pinged());
	}

	/**
	 * limited connection: one connection here, kept for a second after its last reference.
	 */
	@Test
	public void testLimitedConnectionPolicy() throws Exception
	{
		String first = activate("LimitedConnectionBC", "jdoe");
		String second = activate("LimitedConnectionBC", "jdoe");
		String kept = pinged();
		APSImpl.deActivate(first);
		APSImpl.deActivate(second);
		String third = activate("LimitedConnectionBC", "jdoe");
		assertEquals(kept, pinged());
		APSImpl.deActivate(third);
		Thread.sleep(1500);
		activate("LimitedConnectionBC", "jdoe");
		assertNotEquals(kept, pinged());
	}

	/**
	 * A pooled connection whose backend is gone fails the ping: it leaves the pool, and the
	 * activation is refused while the backend is gone.
	 */
	@Test
	public void testPingDropsADeadConnection() throws Exception
	{
		activate("PooledTestBC", "pinger");
		activate("PooledTestBC", "pinger");
		String dead = pinged();
		s_backend.close();
		// the pooled connection sees its socket closed
		Thread.sleep(200);
		try
		{
			activate("PooledTestBC", "pinger");
			fail();
		}
		catch (Exception e)
		{
			assertEquals("Unable to create a new Backend reference", e.getMessage());
		}
		s_backend = listen("PooledTestBC");
		activate("PooledTestBC", "pinger");
		assertNotEquals(dead, pinged());
	}

	/**
	 * A client's connection to a component pooled by the APS: the "aps" activation gets the
	 * component from the APS and releases it on close; an error of the APS reaches the client.
	 */
	@Test
	public void testApsActivationRoundTrip() throws Exception
	{
		IUserInfo user = BoiToolkit.getDefaultToolkit().createUserInfo();
		user.setUsername("asmith");
		user.setPassword("pw#1");
		UserSession session = (UserSession) BoiToolkit.getDefaultToolkit().createUserSession(user);
		com.garrarix.b3impl.connection.ConnectionFactory clients = com.garrarix.b3impl.connection.ConnectionFactory.getInstance();
		Connection first = clients.giveConnection("PooledTestBC", session);
		assertTrue(first.getServerComponentId(), first.getServerComponentId().matches("PooledTestBC-\\d+"));
		assertEquals("hello", first.sendControlMessage("ping", "hello", 5000));
		pinged();
		Connection second = clients.giveConnection("PooledTestBC", session);
		String pooled = pinged();
		assertTrue(pooled, pooled.startsWith("asmith@"));
		clients.releaseConnection(first);
		clients.releaseConnection(second);
		clients.releaseConnection(clients.giveConnection("PooledTestBC", session));
		assertNotEquals(pooled, pinged());

		BusComponent unknown = new BusComponent("<BusComponent id=\"NoSuchBC\"><Activation type=\"aps\" poolingService=\"APS\"/></BusComponent>");
		try
		{
			ActivationServiceFactory.createActivationService("aps").Activate(unknown, ((UserInfo) user).getInternalObject());
			fail();
		}
		catch (BusException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("APS 'APS': ") && e.getMessage().contains("'NoSuchBC' not found"));
		}
	}

	/**
	 * The backend answers pings, the APS passes DLL calls to APServerImpl's dispatch.
	 */
	private static class Peer implements BusDocListener
	{
		private static final BusDocFactoryImpl s_factory = new BusDocFactoryImpl();
		private Middleware m_middleware;

		Peer(Middleware middleware)
		{
			m_middleware = middleware;
		}

		public void onReceive(final BusDoc request)
		{
			new Thread()
			{
				public void run()
				{
					try
					{
						BusDoc reply = request.createReply();
						reply.addCO(request.getControl() != null ? ping(request) : call((BaanDLLCall) request.getConstructor()));
						m_middleware.getConnected(reply.getHeader().getReceiver().getSentTo()).send(reply.toMessage());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}

		public void onError(String messageID, String errorMessage)
		{
		}

		private Control ping(BusDoc request)
		{
			s_pings.addElement(request.getHeader().getSender().getComponent().getIdentifier());
			Control control = s_factory.createControl();
			control.setTypeIsReplyOnAction();
			Action action = s_factory.createAction();
			action.setActionType("ping");
			action.setActionParameter(request.getControl().getAction().getActionParameter());
			control.setAction(action);
			return control;
		}

		private DataSet call(BaanDLLCall call) throws Exception
		{
			Vector parameters = new Vector();
			for (Node n = call.getParameters().getFirstChild(); n != null; n = n.getNextSibling())
				parameters.addElement(new ParameterImpl((Element) n));
			ParameterImpl result = call.getMethod().getAttribute("scope").length() == 0 ? null : new ReturnParameterImpl(new ElementImpl(call.getMethodName()));
			String error = APServerImpl.dispatchCall(call.getDLLName(), call.getMethodName(), (IParameter[]) parameters.toArray(new IParameter[0]), result);
			DataSet dataSet = s_factory.createDataSet();
			if (error != null)
			{
				BusinessElement data = s_factory.createBusinessElement("error");
				data.appendChild(s_factory.createBusinessDataElement(error));
				dataSet.appendChild(data);
				return dataSet;
			}
			BusinessElement original = s_factory.createBusinessElement(call.getMethodName());
			if (result != null)
				original.appendChild(result.getReturnData());
			Tuple tuple = s_factory.createTuple();
			tuple.setOriginal(original);
			dataSet.addTuple(tuple);
			return dataSet;
		}
	}
}
