package stub.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calravio.bdeimpl.baanerp.ListenerFactory;
import com.garrarix.baanvm.BaanVM;
import com.garrarix.baanvm.IBucket;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;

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
 * The ERP adapter's BDE client listener, started by ListenerFactory on the VM stand-in's
 * queues; the test plays the 4GL program's part, putting request buckets and taking the reply
 * bucket of each, against the ERP stand-in in this JVM at free loopback ports.
 */
public class BdeClientListenerTest
{
	private static ErpServer s_server;
	private static BaanVM s_vm;
	private static int s_jvmQueue;
	private static int s_callQueue;

	@BeforeClass
	public static void start() throws Exception
	{
		String sample = new String(Files.readAllBytes(Paths.get(BdeClientListenerTest.class.getResource("/owdirectory/sample.xml").toURI())), StandardCharsets.UTF_8);
		File copy = File.createTempFile("owdirectory", ".xml");
		copy.deleteOnExit();
		Files.write(copy.toPath(), sample.replace("localhost:7915", "localhost:" + freePort()).replace("localhost:7912", "localhost:" + freePort()).getBytes(StandardCharsets.UTF_8));
		ConfigurationContext.overrideDefaultDirectoryURL("file:" + copy.getPath());
		BusComponentContext.reset();
		AdapterClientContext.reset();
		LoggingContext.reset();
		s_server = new ErpServer();
		s_server.start(ErpServer.DEFAULT_COMPONENTS);

		s_vm = BaanVM.start();
		s_jvmQueue = s_vm.createQueue();
		s_callQueue = s_vm.createQueue();
		ListenerFactory.startBdeClientListener(s_jvmQueue, s_callQueue);
		assertEquals("Ok: Ok", reply());
	}

	@AfterClass
	public static void stop() throws Exception
	{
		s_server.stop();
	}

	private static int freePort() throws Exception
	{
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return free.getLocalPort();
		}
	}

	private static String reply() throws Exception
	{
		IBucket bucket = s_vm.takeBucket(s_callQueue, 10000);
		return bucket == null ? null : bucket.getHeader() + ": " + bucket;
	}

	/**
	 * @return the reply to the request: its tag, ": " and its text
	 */
	private static String call(String header, String text) throws Exception
	{
		s_vm.putBucket(s_jvmQueue, s_vm.createBucket(text, header));
		return reply();
	}

	/**
	 * @return the text of the reply, which must be tagged Ok
	 */
	private static String ok(String header, String text) throws Exception
	{
		String reply = call(header, text);
		assertTrue(header + " " + text + ": " + reply, reply.startsWith("Ok: "));
		return reply.substring(4);
	}

	private static String setValue(String bde, String tag, String value)
	{
		return "<r Id=\"" + bde + "\"><" + tag + "/><v>" + value + "</v></r>";
	}

	/**
	 * A toolkit, a user session and a manager on DataTypes of TestBC; show, a filtered list in
	 * batches of two, create, change, delete, each answered by one reply bucket.
	 */
	@Test
	public void testBdeClientJob() throws Exception
	{
		String toolkit = ok("T.create", "");
		String session = ok("T.createUserSessionX", toolkit + ";user;pw");
		String manager = ok("M.createManager", "DataTypes;DataTypes.int");
		ok("U.addManager", session + ";" + manager);
		assertEquals("user", ok("U.getUserName", session));
		assertEquals("Ok", ok("M.initialize", manager + ";TestBC"));
		ok("M.setIteratorFetchSize", manager + ";2");

		String bde = ok("B.createBde", "DataTypes");
		ok("B.setValue", setValue(bde, "int", "2"));
		String shown = ok("M.show", manager + ";" + bde);
		assertEquals("2 The quick brown fox jumps over the lazy dog.", ok("B.getValue", shown + ";string"));

		String filter = ok("T.createFilter", toolkit);
		ok("F.setExpression", filter + ";" + ok("F.createComparisonGreater", filter + ";DataTypes.int;2"));
		ok("M.setFilter", manager + ";" + filter);
		String iterator = ok("M.list", manager + ";-1");
		StringBuilder listed = new StringBuilder();
		while (ok("I.hasMoreElements", iterator).equals("true"))
		{
			listed.append(ok("B.getValue", ok("I.nextElement", iterator) + ";int"));
		}
		assertEquals("345", listed.toString());
		ok("M.unsetFilter", manager);

		String created = ok("B.createBde", "DataTypes");
		ok("B.setValue", setValue(created, "int", "7"));
		ok("B.setValue", setValue(created, "string", "seven"));
		ok("M.create", manager + ";" + created);
		ok("B.setValue", setValue(created, "string", "SEVEN"));
		ok("M.change", manager + ";" + created);
		String changed = ok("B.createBde", "DataTypes");
		ok("B.setValue", setValue(changed, "int", "7"));
		assertEquals("SEVEN", ok("B.getValue", ok("M.show", manager + ";" + changed) + ";string"));
		ok("M.delete", manager + ";" + created);
		assertTrue(call("M.show", manager + ";" + changed).startsWith("Failed: "));
		assertEquals("Ok", ok("M.close", manager));
	}

	/**
	 * Unknown headers, bad handles and removed filter expressions answer an error bucket and
	 * leave the exception for the X. requests; a BDE Result comes up as the BDE message; the next
	 * other request clears it; a bucket without header gets no reply.
	 */
	@Test
	public void testErrorBuckets() throws Exception
	{
		assertEquals("Failed: Internal Error: com.calravio.bdeimpl.generic.BdeImplException: Request could not be handled, header='Q.query' parameter='1'", call("Q.query", "1"));
		assertTrue(call("M.query", "1").startsWith("Failed: Internal Error: com.calravio.bdeimpl.generic.BdeImplException: Request could not be handled"));
		assertEquals("true", ok("X.hasBdeException", ""));
		assertEquals("Failed: Internal Error: java.lang.Exception: invalid Object ID '99'", call("B.getValue", "99;int"));
		assertEquals("invalid Object ID '99'", ok("X.getMessage", ""));
		assertEquals("false", ok("X.hasBdeResultException", ""));
		assertEquals("Failed: No current BdeResultException", call("X.getBdeMessage", ""));

		String filter = ok("T.createFilter", ok("T.create", ""));
		String removed = ok("F.createComparisonGreater", filter + ";DataTypes.int;3");
		String kept = ok("F.createComparisonGreater", filter + ";DataTypes.int;2");
		ok("F.removeExpression", removed);
		String invalid = "Failed: Internal Error: java.lang.Exception: invalid Object ID '" + removed + "'";
		assertEquals(invalid, call("F.setExpression", filter + ";" + removed));
		assertEquals(invalid, call("F.createLogicalAnd", filter + ";" + removed + ";" + kept));

		String manager = ok("M.createManager", "DataTypes;DataTypes.int");
		ok("M.initialize", manager + ";TestBC");
		String bde = ok("B.createBde", "DataTypes");
		ok("B.setValue", setValue(bde, "int", "99"));
		assertEquals("Failed: Internal Error: com.calravio.bdeimpl.generic.BdeImplResultException", call("M.show", manager + ";" + bde));
		assertEquals("true", ok("X.hasBdeResultException", ""));
		String message = ok("X.getBdeMessage", "");
		assertEquals("DataTypes 99 not found", ok("B.getValue", message + ";messageText"));
		ok("M.close", manager);
		assertEquals("false", ok("X.hasException", ""));

		s_vm.putBucket(s_jvmQueue, s_vm.createBucket("1", null));
		assertNull(s_vm.takeBucket(s_callQueue, 500));
		assertEquals("Ok: false", call("X.hasException", ""));
	}
}
