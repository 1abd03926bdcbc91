/*
 * Starts a Yoko ORB bound to loopback in this JVM, activates the sample BoiWrapper_Order servant,
 * and writes an owcorba.cfg with its IOR under [outbound] in a temporary folder that becomes
 * user.home. One test runs Dispatcher in a separate process and reads the licence refusal from its
 * log. The others call DispatcherServerImpl.dispatch directly for CorbaBC and Order, with
 * parameters built as the server's listener builds them, and check the return values, an out
 * parameter and the error for an unknown function. stopOrder restores user.home and destroys the
 * ORB.
 */
package com.garrarix.owimpl.b3.corbaconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3.server.ParameterImpl;
import com.garrarix.b3.server.ReturnParameterImpl;
import com.garrarix.b3.server.ServerException;
import com.garrarix.b3.server.ServerLicenseException;
import com.valmeren.co.dom.BaanDLLCallImpl;
import com.valmeren.java.james.DCDType;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.util.DOMWriter;
import corbasample.BoiWrapper_Order;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * The dispatcher runs to the licence refusal. Behind it, dispatch calls the sample object
 * Order (served by a Yoko ORB in this JVM on loopback) through CorbaWrapper_Order, with the
 * object's IOR in [outbound] of the owcorba.cfg in the home directory.
 */
public class DispatcherTest
{
	@ClassRule
	public static TemporaryFolder s_tmp = new TemporaryFolder();

	private static String s_home;

	private static ORB s_orb;

	/**
	 * The same table is passed to every dispatch call in this class.
	 */
	private static Hashtable s_wrappers = new Hashtable();

	@BeforeClass
	public static void serveOrder() throws Exception
	{
		Properties props = new Properties();
		props.put("yoko.orb.oa.endpoint", "iiop --bind 127.0.0.1 --host 127.0.0.1");
		s_orb = ORB.init((String[]) null, props);
		POA root = POAHelper.narrow(s_orb.resolve_initial_references("RootPOA"));
		// The POA manager must be active, or incoming requests are held and the dispatch calls get
		// no answer.
		root.the_POAManager().activate();
		BoiWrapper_Order order = new BoiWrapper_Order();
		order.initWrapper("Order", "");
		// The outbound line maps "CorbaBC | Order" to the servant's IOR string, and the packages
		// section names corbasample.
		String cfg = "[general]\norb=VisiBroker\n[packages]\ncorbasample\n[outbound]\nCorbaBC | Order = "
				+ s_orb.object_to_string(root.servant_to_reference(order)) + "\n";
		Files.write(new File(s_tmp.getRoot(), "owcorba.cfg").toPath(), cfg.getBytes());
		// setProperty returns the previous user.home, which stopOrder puts back.
		s_home = System.setProperty("user.home", s_tmp.getRoot().getPath());
	}

	@AfterClass
	public static void stopOrder()
	{
		System.setProperty("user.home", s_home);
		s_orb.destroy();
	}

	/** From its start: the refusal, written to the log before the program exits with 1. */
	@Test
	public void testStartEndsInTheLicenceRefusal() throws Exception
	{
		// The child gets its own home, user.name tester and the single argument
		// buscomponent=TestBC, so its log is home/.owlog/tester.log; its console output goes to
		// out.txt.
		File home = s_tmp.newFolder("j43");
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "-Duser.home=" + home,
				"-Duser.name=tester", Dispatcher.class.getName(), "buscomponent=TestBC")
				.redirectErrorStream(true).redirectOutput(new File(home, "out.txt")).start();
		// The child must exit with 1 once the licence is refused, after writing the refusal to its
		// log.
		assertEquals(1, process.waitFor());
		String log = new String(Files.readAllBytes(new File(home, ".owlog" + File.separator + "tester.log").toPath()));
		assertTrue(log, log.contains("ServerLicenseException: The license for product ID 7071 can not be requested. "
				+ "SLM server cannot be reached, reason: 'Cannot make connection'"));
	}

	/** In parameters go to the object, its out parameter and return value come back. */
	@Test
	public void testDispatchCallsTheCorbaObject() throws Exception
	{
		ReturnParameterImpl result = new ReturnParameterImpl(new ElementImpl("echo"));
		// dispatch returns null when the call succeeds, and the object's return value is written
		// into the return parameter.
		assertNull(dispatch("echo", parameters("text", "in", "string", "from ERP"), result));
		assertEquals("<echo>Order call 1: from ERP</echo>", new DOMWriter(result.getReturnData()).toString());

		// The parameter strings make two parameters: an in parameter holding the text and an out
		// parameter with no value. The object returns the first word, "first", and writes the
		// rest, "second third", into the out parameter.
		ParameterImpl[] split = parameters("text", "in", "string", "first second third", "rest", "out", "string", null);
		result = new ReturnParameterImpl(new ElementImpl("split"));
		assertNull(dispatch("split", split, result));
		assertEquals("<split>first</split>", new DOMWriter(result.getReturnData()).toString());
		assertEquals("<rest>second third</rest>", new DOMWriter(split[1].getReturnData()).toString());
	}

	@Test
	public void testFunctionNotFound() throws Exception
	{
		try
		{
			// An unknown function gives a ServerException whose message names the wrapper class
			// and a signature built from the in parameter's string type.
			dispatch("nosuch", parameters("text", "in", "string", "x"), null);
			fail();
		}
		catch (ServerException e)
		{
			assertEquals("java.lang.NoSuchMethodException: Function not found: corbasample.CorbaWrapper_Order.nosuch(java.lang.String)",
					e.getMessage());
		}
	}

	/**
	 * Each call gets a new DCDType and the shared wrapper table, for bus component CorbaBC and
	 * object Order.
	 */
	private static String dispatch(String func, ParameterImpl[] params, ReturnParameterImpl ret) throws ServerException
	{
		return DispatcherServerImpl.dispatch(new DCDType(), s_wrappers, "CorbaBC", "Order", func, params, ret);
	}

	/** parameters: name, scope, type, value of each, as the server's listener makes them from a call */
	private static ParameterImpl[] parameters(String... parameters)
	{
		BaanDLLCallImpl call = new BaanDLLCallImpl();
		for (int i = 0; i < parameters.length; i += 4)
			call.addParameter(parameters[i], parameters[i + 1], parameters[i + 2], null, null, parameters[i + 3]);
		List<ParameterImpl> list = new ArrayList<>();
		for (Node n = call.getParameters().getFirstChild(); n != null; n = n.getNextSibling())
			list.add(new ParameterImpl((Element) n));
		return list.toArray(new ParameterImpl[0]);
	}
}
