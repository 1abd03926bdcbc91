package com.garrarix.b3impl.boi1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.DllPeer;
import com.selnedor.ta.event.ReturnObject;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.dom.BaanDLLCallImpl;
import com.valmeren.xml.dom.TextImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The .NET API: a session with its user, a manager in it that maps tags to business object
 * classes, the data of a DLL call answered by a peer on the bus retrieved as such objects (the
 * reply's tuples are built by the manager while they are parsed) and added back to it; its logging.
 */
public class DotNetApiTest
{
	private static DllPeer s_peer;

	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@BeforeClass
	public static void startPeer() throws Exception
	{
		s_peer = new DllPeer("nlbautt1_eooms_095", call -> {
			BusinessElement result = DllPeer.FACTORY.createBusinessElement(call.getMethodName());
			BusinessElement value = DllPeer.FACTORY.createBusinessElement("result");
			value.appendChild(new TextImpl("<Result>" + call.getDLLName() + "</Result>"));
			result.appendChild(value);
			return DllPeer.result(result);
		});
	}

	@AfterClass
	public static void stopPeer() throws Exception
	{
		s_peer.close();
	}

	@Test
	public void testRetrieveBusinessObjects() throws Exception
	{
		AFC_UserSession session = new AFC_UserSession("jdoe", "secret");
		assertEquals("jdoe", session.getUserName());
		AFC_BusinessObjectManagerImpl manager = new AFC_BusinessObjectManagerImpl();
		session.addManager(manager);
		manager.initialize("nlbautt1_eooms_095");

		manager.registerBusinessObject("publish", "com.selnedor.ta.event.ReturnObject");
		manager.registerBusinessObject("other", "no.such.Class");
		assertTrue(manager.isBusinessObjectRegistered("publish"));
		assertFalse(manager.isBusinessObjectRegistered("com.selnedor.ta.event.ReturnObject"));

		AFC_BusinessObjectImpl[] objects = manager.retrieveDataBusinessObjects(call("publish"), "publish");
		assertEquals(1, objects.length);
		assertEquals("ttaudit", ((ReturnObject) objects[0].getBusinessObject()).getResult().getFirstChild().getTextContent());
		assertTrue(objects[0].isSynchronizable());
		manager.add(objects[0]);

		// a tag of no loadable class gives a plain element, which is not retrieved
		assertNull(manager.retrieveDataBusinessObject(call("other"), "other"));
		assertEquals("publish", manager.retrieveDataBusinessObject(call("publish"), "publish").getTagName());
		manager.close();

		try
		{
			manager.add(new AFC_BusinessObjectImpl(Part.class.getName()));
			fail();
		}
		catch (RuntimeException e)
		{
			assertEquals("Cannot add a readonly Business Object", e.getMessage());
		}
	}

	/** AFC_Logging, in a JVM of its own with no directory: errors go to ~/.owlog/<user>.log, prefixed and joined. */
	@Test
	public void testLogging() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "-Duser.home=" + m_tmp.getRoot(),
				"-Duser.name=tester", Part.class.getName()).redirectErrorStream(true).redirectOutput(new File(m_tmp.getRoot(), "out.txt")).start();
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		String log = new String(Files.readAllBytes(new File(m_tmp.getRoot(), ".owlog" + File.separator + "tester.log").toPath()));
		assertTrue(log, log.contains("com.garrarix.b3impl.boi1.AFC_Logging: .Net Connector : AFC ab" + System.lineSeparator()));
		assertTrue(log, log.contains(".Net Connector : AFC null"));
		assertFalse(log, log.contains("AFC info"));
	}

	private static BaanDLLCallImpl call(String method)
	{
		BaanDLLCallImpl call = new BaanDLLCallImpl();
		call.setDLL("ttaudit");
		call.setMethod(method, null, "elements");
		return call;
	}

	/** a business object that is a part of another one; its main logs through AFC_Logging */
	public static class Part extends BusinessObject
	{
		public Part()
		{
			super("part", 0, 0, new Class[0], new Hashtable(), true);
		}

		public static void main(String[] args)
		{
			AFC_Logging.ErrorMessage("AFC ", "a", "b");
			AFC_Logging.ErrorMessage("AFC ", null);
			AFC_Logging.LogMessage("AFC info");
		}
	}
}
