package stub.erp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calravio.bde.BdeException;
import com.calravio.bde.BdeResultException;
import com.calravio.bde.BdeToolkit;
import com.calravio.bde.IBdeFilter;
import com.calravio.bdeimpl.xml.ElementEvent;
import com.calravio.bdeimpl.xml.ElementManager;
import com.calravio.bdetest.DataTypeXmlTest;
import com.calravio.bdetest.StreetsResidentsTest;
import com.calravio.bdetest.typesafe.DataTypes;
import com.calravio.bdetest.typesafe.DataTypesIterator;
import com.calravio.bdetest.typesafe.DataTypesManager;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The BDE client programs (StreetsResidentsTest, DataTypeXmlTest) run by their main
 * against the stand-in in this JVM, at free loopback ports for the ERP backend and TestBC.
 */
public class BdeJobsTest
{
	private static ErpServer s_server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		String sample = new String(Files.readAllBytes(Paths.get(BdeJobsTest.class.getResource("/owdirectory/sample.xml").toURI())), StandardCharsets.UTF_8);
		File copy = File.createTempFile("owdirectory", ".xml");
		copy.deleteOnExit();
		Files.write(copy.toPath(), sample.replace("localhost:7915", "localhost:" + freePort()).replace("localhost:7912", "localhost:" + freePort()).getBytes(StandardCharsets.UTF_8));
		ConfigurationContext.overrideDefaultDirectoryURL("file:" + copy.getPath());
		BusComponentContext.reset();
		AdapterClientContext.reset();
		LoggingContext.reset();
		s_server = new ErpServer();
		s_server.start(ErpServer.DEFAULT_COMPONENTS);
	}

	@AfterClass
	public static void stopServer() throws Exception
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

	/**
	 * @return what the program's main printed
	 */
	private static String runMain(Runnable main)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			main.run();
		}
		finally
		{
			System.setOut(out);
		}
		return printed.toString();
	}

	/**
	 * Show, create, change, delete, list in batches, filters, selections, messages on
	 * Streets_regtst and its Residents.
	 */
	@Test
	public void testStreetsResidents()
	{
		String printed = runMain(() -> StreetsResidentsTest.main(new String[] { "nlbautt1_eooms_095" }));
		assertTrue(printed, printed.contains("OK (15 tests)"));
	}

	/**
	 * DataTypes of TestBC through the typesafe manager: decimals go out in plain notation
	 * (the W3C-XML manager shows them as set), and a filter comparing two attributes (int less
	 * than long) lists exactly the records that match.
	 */
	@Test
	public void testDataTypesTypesafe() throws Exception
	{
		TypesafeDataTypesManager manager = new TypesafeDataTypesManager();
		manager.initialize("TestBC");
		manager.Create(dataTypes(7, 8, 0.0001));
		manager.Create(dataTypes(8, 4, 12500000));
		IBdeFilter filter = BdeToolkit.getDefaultToolkit().createBdeFilter();
		filter.setExpression(filter.createAttributeComparisonLess(DataTypes.INT, DataTypes.LONG));
		manager.setFilter(filter);
		List keys = new ArrayList();
		for (DataTypesIterator i = manager.List(); i.hasMoreElements();)
			keys.add(i.nextElement().getInt());
		assertEquals("[7]", keys.toString());
		manager.close();

		ElementManager xml = new ElementManager();
		xml.initialize("TestBC");
		assertEquals("0.0001", xml.executeMethod(dataTypes("7"), "Show").getElementsByTagName("decimal").item(0).getTextContent());
		assertEquals("12500000", xml.executeMethod(dataTypes("8"), "Show").getElementsByTagName("decimal").item(0).getTextContent());
		xml.close();
	}

	/**
	 * The W3C-XML manager on DataTypes of TestBC; afterwards record 6 is there as created and
	 * record 3 is deleted.
	 */
	@Test
	public void testDataTypeXml() throws Exception
	{
		String printed = runMain(() -> DataTypeXmlTest.main(new String[0]));
		assertTrue(printed, printed.contains("OK (7 tests)"));

		ElementManager manager = new ElementManager();
		manager.initialize("TestBC");
		Element shown = manager.executeMethod(dataTypes("6"), "Show");
		assertEquals("Able Was I Ere I Saw Elba", shown.getElementsByTagName("string").item(0).getTextContent());
		try
		{
			manager.executeMethod(dataTypes("3"), "Show");
			fail();
		}
		catch (BdeResultException e)
		{
		}
		manager.close();
	}

	/**
	 * Events published to the ERP event manager; one without entity comes back as its
	 * Result.
	 */
	@Test
	public void testPublishEvent() throws Exception
	{
		ElementManager manager = new ElementManager();
		manager.initialize("nlbautt1_eooms_095");
		ElementEvent event = new ElementEvent("DataTypes", "change");
		event.setData(dataTypes("1"));
		manager.publishEvent(event);
		try
		{
			manager.publishEvent(new ElementEvent("", "change"));
			fail();
		}
		catch (BdeResultException e)
		{
			assertEquals("Event not published: no eventEntity", e.getMessage());
		}
		manager.close();
	}

	private static DataTypes dataTypes(int key, long number, double decimal) throws Exception
	{
		DataTypes dataTypes = new DataTypes();
		dataTypes.setInt(key);
		dataTypes.setLong(number);
		dataTypes.setDecimal(decimal);
		return dataTypes;
	}

	/** the typesafe manager of DataTypes, with the calls that its generated class leaves out */
	private static class TypesafeDataTypesManager extends DataTypesManager
	{
		TypesafeDataTypesManager() throws BdeException
		{
		}

		void Create(DataTypes dataTypes) throws BdeException
		{
			super.create(dataTypes);
		}

		DataTypesIterator List() throws BdeException
		{
			return (DataTypesIterator) super.list(-1);
		}
	}

	private static Element dataTypes(String key) throws Exception
	{
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element dataTypes = document.createElement("DataTypes");
		dataTypes.appendChild(document.createElement("int")).appendChild(document.createTextNode(key));
		return dataTypes;
	}
}
