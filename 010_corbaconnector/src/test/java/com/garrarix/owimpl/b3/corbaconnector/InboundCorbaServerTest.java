package com.garrarix.owimpl.b3.corbaconnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import corbasample.OrderClient;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The inbound server in a child JVM on a free loopback port serves the sample wrapper
 * BoiWrapper_Order (found through [packages] of the sample owcorba.cfg) to this JVM's CORBA client.
 */
public class InboundCorbaServerTest
{
	@ClassRule
	public static TemporaryFolder s_tmp = new TemporaryFolder();

	private static Process s_server;

	private static int s_port;

	@BeforeClass
	public static void startServer() throws Exception
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			s_port = socket.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		s_server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "-Duser.home=" + s_tmp.getRoot(),
				"-Duser.name=tester", InboundCorbaServer.class.getName(), "corbaserver=OrderServer",
				"javaprop:org.omg.CORBA.ORBClass=org.apache.yoko.orb.CORBA.ORB",
				"javaprop:org.omg.CORBA.ORBSingletonClass=org.apache.yoko.orb.CORBA.ORBSingleton",
				"javaprop:yoko.orb.oa.endpoint=iiop --bind 127.0.0.1 --host 127.0.0.1 --port " + s_port)
				.redirectErrorStream(true).redirectOutput(s_tmp.newFile("server.out")).start();
		for (int i = 0; ; i++)
		{
			try (Socket socket = new Socket("127.0.0.1", s_port))
			{
				break;
			}
			catch (Exception e)
			{
				assertTrue("server not listening", i < 300 && s_server.isAlive());
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopServer()
	{
		if (s_server != null)
			s_server.destroy();
	}

	/** The wrapper is made for the first call, set up with its interface, and kept for the next. */
	@Test
	public void testServesWrapper()
	{
		assertEquals("Order call 1: a", OrderClient.echo("127.0.0.1", s_port, "OrderServer", "Order", "a"));
		assertEquals("Order call 2: b", OrderClient.echo("127.0.0.1", s_port, "OrderServer", "Order", "b"));
	}

	/** No wrapper class for the object: the client gets a system exception, the server logs why. */
	@Test
	public void testUnknownObject() throws Exception
	{
		try
		{
			OrderClient.echo("127.0.0.1", s_port, "OrderServer", "Unknown", "a");
			fail();
		}
		catch (org.omg.CORBA.UNKNOWN e)
		{
		}
		File log = new File(s_tmp.getRoot(), ".owlog" + File.separator + "tester.log");
		String text = new String(Files.readAllBytes(log.toPath()));
		assertTrue(text, text.contains("ConnectorSystemException: java.lang.ClassNotFoundException: BoiWrapper_Unknown"));
	}
}
