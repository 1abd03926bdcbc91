package com.garrarix.owimpl.xmlconnector.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garrarix.ow.xmlconnector.dispatcher.FaultException;
import com.garrarix.ow.xmlconnector.dispatcher.RequestException;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.XMLConnectorContext;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The XML connector dispatcher over the sample repository that the sample directory's domain
 * priority names: the repository listing, one object's metadata, faults for bad requests
 */
public class DispatcherImplTest
{
	private static final String REPOSITORY = "http://www.garrarix.com/basis/bac/rep/Repository";
	private static final String ITEM = "http://garrarix.com/sample/item/Item";

	@ClassRule
	public static TemporaryFolder s_folder = new TemporaryFolder();

	@BeforeClass
	public static void useSampleDirectory() throws Exception
	{
		File directory = new File(s_folder.getRoot(), "directory.xml");
		Files.copy(DispatcherImplTest.class.getResourceAsStream("/owdirectory/sample.xml"), directory.toPath(),
			StandardCopyOption.REPLACE_EXISTING);
		ConfigurationContext.overrideDefaultDirectoryURL("file:" + directory.getPath());
		XMLConnectorContext.reset();
	}

	static Element execute(String requestMsg) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element request = factory.newDocumentBuilder().parse(new InputSource(new StringReader(requestMsg))).getDocumentElement();
		return new DispatcherImpl("BAAN.ERP.BOI", null, null).newRequest(request).execute().getResponseMsg();
	}

	static Element execute(String object, String method, String request) throws Exception
	{
		return execute("<disp:RequestMsg xmlns:disp='http://www.garrarix.com/basis/bac/disp'><Object>" + object
			+ "</Object><Method>" + method + "</Method><ObjectMethodRequest>" + request + "</ObjectMethodRequest></disp:RequestMsg>");
	}

	private static Element metaData(String objectName) throws Exception
	{
		return execute(REPOSITORY, "GetObjectMetaData", "<rep:GetObjectMetaDataRequest xmlns:rep='http://www.garrarix.com/basis/bac/rep'>"
			+ "<ObjectName>" + objectName + "</ObjectName></rep:GetObjectMetaDataRequest>");
	}

	@Test
	public void testListObjects() throws Exception
	{
		Element response = execute(REPOSITORY, "ListObjects", "<rep:ListObjectsRequest xmlns:rep='http://www.garrarix.com/basis/bac/rep'/>");
		Element listing = (Element) response.getElementsByTagName("ObjectMethodResponse").item(0).getFirstChild();
		assertEquals("rep:ListObjectsResponse", listing.getTagName());
		NodeList names = listing.getElementsByTagName("Name");
		assertEquals(3, names.getLength());
		assertEquals(REPOSITORY, names.item(0).getTextContent());
		assertEquals("http://garrarix.com/owimpl/fw/icvtx/echo/Echo", names.item(1).getTextContent());
		assertEquals(ITEM, names.item(2).getTextContent());
	}

	@Test
	public void testGetObjectMetaData() throws Exception
	{
		Element definitions = (Element) metaData(ITEM).getElementsByTagName("definitions").item(0);
		// the binding code takes the name from the first attribute and the prefix bound to the target namespace
		assertEquals("name", definitions.getAttributes().item(0).getNodeName());
		assertEquals("Item", definitions.getAttribute("name"));
		assertEquals(ITEM, definitions.getAttribute("targetNamespace"));
		assertEquals(ITEM, definitions.getAttribute("xmlns:tns"));
		NodeList operations = ((Element) definitions.getElementsByTagName("portType").item(0)).getElementsByTagName("operation");
		assertEquals(2, operations.getLength());
		Element show = (Element) operations.item(0);
		assertEquals("Show", show.getAttribute("name"));
		assertEquals("tns:ShowRequest", ((Element) show.getElementsByTagName("input").item(0)).getAttribute("message"));
		assertEquals("ShowFault", ((Element) show.getElementsByTagName("fault").item(0)).getAttribute("name"));
		// the request element holds the in parameters, the response element the out parameters
		NodeList elements = definitions.getElementsByTagName("xsd:element");
		assertEquals("ShowRequest ItemCode ShowResponse Description Price ChangePriceRequest ItemCode Price ChangePriceResponse",
			names(elements));
		assertEquals("xsd:double", ((Element) elements.item(4)).getAttribute("type"));
	}

	private static String names(NodeList elements)
	{
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < elements.getLength(); i++)
		{
			names.append(i > 0 ? " " : "").append(((Element) elements.item(i)).getAttribute("name"));
		}
		return names.toString();
	}

	@Test
	public void testFaults() throws Exception
	{
		try
		{
			execute("<disp:RequestMsg xmlns:disp='http://www.garrarix.com/basis/bac/disp'><Object>" + ITEM + "</Object></disp:RequestMsg>");
			fail("request without method taken");
		}
		catch (RequestException e)
		{
			assertEquals("Client.InvalidRequest", e.getFaultCode());
		}
		try
		{
			metaData("http://garrarix.com/sample/item/Nothing");
			fail("metadata of an unknown object");
		}
		catch (FaultException e)
		{
			Element fault = e.getFault();
			assertEquals("Client.UnknownObject", fault.getElementsByTagName("faultcode").item(0).getTextContent());
			assertEquals("Object http://garrarix.com/sample/item/Nothing is not in the repository",
				fault.getElementsByTagName("faultstring").item(0).getTextContent());
			assertEquals(REPOSITORY, fault.getElementsByTagName("actor").item(0).getTextContent());
		}
		try
		{
			execute(ITEM, "Remove", "<RemoveRequest/>");
			fail("unknown method called");
		}
		catch (FaultException e)
		{
			assertEquals("Client.UnknownMethod", e.getFault().getElementsByTagName("faultcode").item(0).getTextContent());
		}
	}
}
