/*
 * Runs the typesafe Streets_regtst manager against an in-process peer registered as TestBC and
 * checks which exception each failed call reaches the caller as. Class setup runs before the
 * tests: it points the directory at a temporary copy with free ports, resets the contexts and
 * starts the peer, whose answers depend only on the method name.
 */
package com.calravio.bdeimpl.generic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calravio.bde.BdeCommunicationException;
import com.calravio.bde.BdeException;
import com.calravio.bde.BdeResultException;
import com.calravio.bdetest.typesafe.Streets_regtst;
import com.calravio.bdetest.typesafe.Streets_regtstManager;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusError;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.connection.Middleware;
import com.valmeren.parse.BusDocListener;
import com.valmeren.parse.MessagePool;
import com.valmeren.parse.ParserThread;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.xml.dom.TextImpl;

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
 * The error paths of the BDE engine, through the typesafe manager, against a BDE peer on
 * loopback for TestBC: Show is answered with a Result, List with a ControlArea but no DataArea,
 * Delete not at all, anything else with a bus error. Nobody listens for testBC2.
 */
public class BdeManagerTest
{
	private static final BusDocFactoryImpl s_factory = new BusDocFactoryImpl();
	private static Middleware s_peer;

	@BeforeClass
	public static void startPeer() throws Exception
	{
		// The copy replaces each localhost:7912 and each localhost:7913 in the sample with a port
		// found free on loopback, so the test does not depend on those fixed ports.
		File copy = File.createTempFile("owdirectory", ".xml");
		copy.deleteOnExit();
		String sample = new String(Files.readAllBytes(Paths.get(BdeManagerTest.class.getResource("/owdirectory/sample.xml").toURI())), StandardCharsets.UTF_8);
		Files.write(copy.toPath(), sample.replace("localhost:7912", "localhost:" + freePort()).replace("localhost:7913", "localhost:" + freePort()).getBytes(StandardCharsets.UTF_8));
		ConfigurationContext.overrideDefaultDirectoryURL("file:" + copy.getPath());
		// The resets come after the directory override so that later lookups go through the copy.
		BusComponentContext.reset();
		AdapterClientContext.reset();
		LoggingContext.reset();

		MessagePool pool = new MessagePool();
		// Peer is the listener of a parser thread on the same pool as the middleware; s_peer is
		// assigned before listen because Peer sends its replies through it.
		new ParserThread(new Peer(), pool).start();
		s_peer = new Middleware(new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent("TestBC"), pool);
		s_peer.listen();
	}

	@AfterClass
	public static void stopPeer() throws Exception
	{
		s_peer.close();
	}

	private static int freePort() throws Exception
	{
		// Port 0 lets the system choose a port; the socket closes on return, leaving only the
		// number for the directory copy.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			return free.getLocalPort();
		}
	}

	/**
	 * A Result is a BdeResultException carrying its message; a List without DataArea lists nothing.
	 */
	@Test
	public void testResultAndNoData() throws Exception
	{
		Streets_regtstManager manager = new Streets_regtstManager();
		manager.initialize("TestBC");
		try
		{
			// The peer answers Show with a Result whose messageText becomes the start of the
			// exception message.
			manager.Show(7);
			fail();
		}
		catch (BdeResultException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("Streets_regtst 7 not found"));
		}
		// The List reply has a ControlArea but no DataArea, so the enumeration is empty at once.
		assertFalse(manager.List().hasMoreElements());
		manager.close();
	}

	/**
	 * A bus error, no answer in time and nobody listening are communication failures.
	 */
	@Test
	public void testCommunicationErrorsAndTimeOut() throws Exception
	{
		Streets_regtstManager manager = new Streets_regtstManager();
		manager.initialize("TestBC");
		try
		{
			// Change gets a bus error reading 'Change not served', which surfaces as a
			// communication failure.
			manager.Change(new Streets_regtst(7));
			fail();
		}
		catch (BdeCommunicationException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Change not served"));
		}
		// Delete gets no answer, so with a 300 ms time-out the call must fail well inside the 5000
		// ms bound.
		manager.setTimeOut(300);
		long start = System.currentTimeMillis();
		try
		{
			manager.Delete(7);
			fail();
		}
		catch (BdeCommunicationException e)
		{
			assertTrue(System.currentTimeMillis() - start < 5000);
		}
		manager.close();

		Streets_regtstManager nobody = new Streets_regtstManager();
		try
		{
			// No peer listens for testBC2, so either initialize or ping must throw; both sit
			// inside the try.
			nobody.initialize("testBC2");
			nobody.ping();
			fail();
		}
		catch (BdeException e)
		{
		}
	}

	/**
	 * The peer's answers
	 */
	private static class Peer implements BusDocListener
	{
		public void onReceive(BusDoc request)
		{
			try
			{
				BaanDLLCall call = (BaanDLLCall) request.getFirstCO();
				String method = call.getMethodName();
				// Delete gets no reply at all, which is how it reaches the client's time-out.
				if (method.equals("Delete"))
					return;
				BusDoc reply = request.createReply();
				if (method.equals("Show") || method.equals("List"))
				{
					// The reply data is one Tuple whose original holds a <method>Response element
					// and a Result element.
					BusinessElement original = s_factory.createBusinessElement(method);
					BusinessElement response = (BusinessElement) original.appendChild(s_factory.createBusinessElement(method + "Response"));
					BusinessElement result = (BusinessElement) original.appendChild(s_factory.createBusinessElement("Result"));
					if (method.equals("Show"))
					{
						// Show fills the Result with code ERP1 and the not-found text; List
						// instead puts iteratorFetchSize 3 in a ControlArea under the response.
						result.appendChild(s_factory.createBusinessElement("messageCode")).appendChild(new TextImpl("ERP1"));
						result.appendChild(s_factory.createBusinessElement("messageText")).appendChild(new TextImpl("Streets_regtst 7 not found"));
					}
					else
						response.appendChild(s_factory.createBusinessElement("ControlArea")).appendChild(s_factory.createBusinessElement("iteratorFetchSize")).appendChild(new TextImpl("3"));
					Tuple tuple = s_factory.createTuple();
					tuple.setOriginal(original);
					DataSet dataSet = s_factory.createDataSet();
					dataSet.addTuple(tuple);
					reply.addCO(dataSet);
				}
				else
				{
					// Every other method, e.g. Change, gets a bus error whose data reads 'Change
					// not served'.
					BusError error = s_factory.createError("error", "peer");
					error.appendChild(s_factory.createBusinessDataElement(method + " not served"));
					reply.addCO(error);
				}
				s_peer.getConnected(reply.getHeader().getReceiver().getSentTo()).send(reply.toMessage());
			}
			catch (Exception e)
			{
				// A failure here is only printed, so the client gets no answer and waits for its
				// time-out.
				e.printStackTrace();
			}
		}

		public void onError(String messageID, String errorMessage)
		{
		}
	}
}
