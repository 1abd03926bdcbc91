/*
 * Runs DispatcherImpl requests against the TestBC backend, whose calls are answered by a DllPeer
 * registered once for the class. execute parses a request message with namespaces and returns the
 * dispatcher's response element; the three-argument form wraps an object, a method and a method
 * request into the RequestMsg envelope. The tests check the repository listing, the metadata of
 * one object, and a business object call whose parameters the peer records in s_sent. They also
 * check the faults raised for a missing method element, an unknown object and an unknown method.
 */
package com.garrarix.owimpl.xmlconnector.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garrarix.b3.boi1.DllPeer;
import com.garrarix.b3.dom.Node;
import com.garrarix.ow.xmlconnector.dispatcher.FaultException;
import com.garrarix.ow.xmlconnector.dispatcher.RequestException;
import com.garrarix.owimpl.fw.ccf.XMLConnectorContext;
import com.valmeren.co.BusError;
import com.valmeren.co.BusinessElement;
import com.valmeren.xml.dom.TextImpl;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The XML connector dispatcher over the sample repository that the sample directory's domain
 * priority names: the repository listing, one object's metadata, a business object's method
 * called on the backend, faults for bad requests
 */
public class DispatcherImplTest
{
	private static final String REPOSITORY = "http://www.garrarix.com/basis/bac/rep/Repository";
	private static final String ITEM = "http://garrarix.com/sample/item/Item";

	/**
	 * s_peer answers the backend's calls, and s_sent keeps the last call it got, for
	 * testBusinessObjectCall to check.
	 */
	private static DllPeer s_peer;
	private static String s_sent;

	/**
	 * A peer in the place of the ERP stand-in answers the Item DLL's Show with the item's
	 * description and price, and with an error for the item "none"
	 */
	@BeforeClass
	public static void startPeer() throws Exception
	{
		s_peer = new DllPeer("TestBC", call -> {
			// Records DLL.method, then each parameter as name=scope:value, with an empty value for
			// a parameter that has no text.
			s_sent = call.getDLLName() + "." + call.getMethodName();
			for (Node n = call.getParameters().getFirstChild(); n != null; n = n.getNextSibling())
			{
				s_sent += " " + n.getNodeName() + "=" + ((com.garrarix.b3.dom.Element) n).getAttribute("scope") + ":"
					+ (n.getFirstChild() == null ? "" : n.getFirstChild().getNodeValue());
			}
			// The text of the first parameter is the item code.
			String item = call.getParameters().getFirstChild().getFirstChild().getNodeValue();
			if (item.equals("none"))
			{
				// For the item "none", an error element holding the text as business data is
				// returned; the dispatcher turns it into a Server.Application fault.
				BusError error = DllPeer.FACTORY.createError("error", "ERP");
				error.appendChild(DllPeer.FACTORY.createBusinessDataElement("Item 'none' not found"));
				return error;
			}
			BusinessElement show = DllPeer.FACTORY.createBusinessElement("Show");
			show.appendChild(DllPeer.FACTORY.createBusinessElement("Price")).appendChild(new TextImpl("0.35"));
			show.appendChild(DllPeer.FACTORY.createBusinessElement("Description")).appendChild(new TextImpl("Bolt " + item));
			// The answer holds Price before Description, yet the response below starts with
			// Description, the order the metadata lists.
			return DllPeer.result(show);
		});
		// Resets the XML connector context, so these tests read it anew.
		XMLConnectorContext.reset();
	}

	@AfterClass
	public static void stopPeer() throws Exception
	{
		s_peer.close();
	}

	static Element execute(String requestMsg) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for the disp: prefix and for the getNamespaceURI and
		// getLocalName checks on responses.
		factory.setNamespaceAware(true);
		Element request = factory.newDocumentBuilder().parse(new InputSource(new StringReader(requestMsg))).getDocumentElement();
		// A new dispatcher for each call, so no dispatcher state carries over between requests.
		return new DispatcherImpl("BAAN.ERP.BOI", "TestBC", "").newRequest(request).execute().getResponseMsg();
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
		// Three objects in this order: the repository itself, an echo object, and Item.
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
		// Show gives ShowRequest with ItemCode, and ShowResponse with Description and Price.
		// ChangePrice gives a request with ItemCode and Price, and a response that is empty.
		assertEquals("ShowRequest ItemCode ShowResponse Description Price ChangePriceRequest ItemCode Price ChangePriceResponse",
			names(elements));
		// Index 4 is Price inside ShowResponse, counting ShowRequest, ItemCode, ShowResponse and
		// Description as 0 to 3.
		assertEquals("xsd:double", ((Element) elements.item(4)).getAttribute("type"));
	}

	private static String names(NodeList elements)
	{
		// The names are joined by single spaces, in document order.
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < elements.getLength(); i++)
		{
			names.append(i > 0 ? " " : "").append(((Element) elements.item(i)).getAttribute("name"));
		}
		return names.toString();
	}

	/**
	 * A business object's method: its in parameter's value and its out parameters sent to the
	 * object's DLL, the out parameters answered in the method's response, an error answered as a
	 * fault
	 */
	@Test
	public void testBusinessObjectCall() throws Exception
	{
		Element response = execute(ITEM, "Show", "<ShowRequest><ItemCode>ITM001</ItemCode></ShowRequest>");
		// Only ItemCode carries a value. The out parameters are sent with scope out and an empty
		// value.
		assertEquals("com.garrarix.sample.item.Item.Show ItemCode=in:ITM001 Description=out: Price=out:", s_sent);
		Element show = (Element) response.getElementsByTagName("ObjectMethodResponse").item(0).getFirstChild();
		// The response element lies in the object's namespace, and its local name is the method
		// name plus Response.
		assertEquals(ITEM, show.getNamespaceURI());
		assertEquals("ShowResponse", show.getLocalName());
		assertEquals("Description", show.getFirstChild().getNodeName());
		assertEquals("Bolt ITM001 0.35", show.getFirstChild().getTextContent() + " " + show.getLastChild().getTextContent());
		try
		{
			execute(ITEM, "Show", "<ShowRequest><ItemCode>none</ItemCode></ShowRequest>");
			fail("error answer taken");
		}
		catch (FaultException e)
		{
			// An error answer from the backend becomes a FaultException with code
			// Server.Application and the error's text as the faultstring.
			assertEquals("Server.Application", e.getFault().getElementsByTagName("faultcode").item(0).getTextContent());
			assertEquals("Item 'none' not found", e.getFault().getElementsByTagName("faultstring").item(0).getTextContent());
		}
	}

	@Test
	public void testFaults() throws Exception
	{
		try
		{
			// A RequestMsg without a Method element gives a RequestException with code
			// Client.InvalidRequest.
			execute("<disp:RequestMsg xmlns:disp='http://www.garrarix.com/basis/bac/disp'><Object>" + ITEM + "</Object></disp:RequestMsg>");
			fail("request without method taken");
		}
		catch (RequestException e)
		{
			assertEquals("Client.InvalidRequest", e.getFaultCode());
		}
		try
		{
			// An unknown object gives Client.UnknownObject, with the repository named as the
			// actor.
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
			// A method that the object's metadata does not declare gives Client.UnknownMethod.
			execute(ITEM, "Remove", "<RemoveRequest/>");
			fail("unknown method called");
		}
		catch (FaultException e)
		{
			assertEquals("Client.UnknownMethod", e.getFault().getElementsByTagName("faultcode").item(0).getTextContent());
		}
	}
}
