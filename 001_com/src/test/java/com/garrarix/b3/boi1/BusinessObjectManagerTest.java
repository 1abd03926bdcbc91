/*
 * Starts one bus peer for the whole class that answers event manager DLL calls according to the
 * tag found in the sent event text, and records in s_sent what each call carried. publish builds a
 * fresh EventManagerProxy per call, initialises it on "eventManager", sets its timeout and closes
 * it afterwards. testPublish checks the recorded call and the result read from the answer.
 * testErrorAnswers covers each error outcome: a bus error, an error element inside a data set, an
 * answer without the expected tag, no answer at all, and an uninitialised proxy.
 */
package com.garrarix.b3.boi1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3impl.connection.BusTimeOutException;
import com.selnedor.ta.event.EventManagerProxy;
import com.valmeren.co.BusError;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.DataSet;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.xml.dom.TextImpl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Business object calls over the bus, through the generated event manager proxy (its publish):
 * the DLL call sent, the result object built from the answer, and the answers that are errors.
 */
public class BusinessObjectManagerTest
{
	/**
	 * Shared by all tests: created once in startPeer and closed in stopPeer.
	 */
	private static DllPeer s_peer;
	/**
	 * Written by the peer's answerer before it replies, so a test reads it only after publish has
	 * returned.
	 */
	private static String s_sent;

	@BeforeClass
	public static void startPeer() throws Exception
	{
		s_peer = new DllPeer("eventManager", call -> {
			Element xmlDoc = (Element) call.getParameters().getFirstChild();
			// Gives "dll.method tag scope type text", for example
			// "com.selnedor.ta.event.EventManager.publish xmlDoc in xml.node null" when the
			// parameter has no text child.
			s_sent = call.getDLLName() + "." + call.getMethodName() + " " + xmlDoc.getTagName() + " " + xmlDoc.getAttribute("scope")
				+ " " + xmlDoc.getAttribute("type") + " " + (xmlDoc.getFirstChild() == null ? null : xmlDoc.getFirstChild().getNodeValue());
			// An absent event becomes "", so none of the tag checks below match and a normal
			// answer is sent.
			String event = xmlDoc.getFirstChild() == null ? "" : xmlDoc.getFirstChild().getNodeValue();
			// Returning null leaves the call unanswered, which makes the proxy time out.
			if (event.contains("<silent"))
				return null;
			if (event.contains("<busError"))
			{
				// The proxy is expected to turn this BusError into a BoiApplicationException
				// carrying "no such method".
				BusError error = DllPeer.FACTORY.createError("error", null);
				error.appendChild(DllPeer.FACTORY.createBusinessDataElement("no such method"));
				return error;
			}
			if (event.contains("<applicationError"))
			{
				// An error element inside a data set also surfaces as a BoiApplicationException,
				// with "event refused" as its message.
				DataSet data = DllPeer.FACTORY.createDataSet();
				BusinessElement error = DllPeer.FACTORY.createBusinessElement("error");
				error.appendChild(DllPeer.FACTORY.createBusinessDataElement("event refused"));
				data.appendChild(error);
				return data;
			}
			// With "<other" the result element is tagged "other" instead of "publish", so the
			// proxy finds no ReturnObject in the answer.
			BusinessElement result = DllPeer.FACTORY.createBusinessElement(event.contains("<other") ? "other" : "publish");
			BusinessElement value = DllPeer.FACTORY.createBusinessElement("result");
			// The Result child with the text "published" is what testPublish reads back as the
			// document element of the result.
			value.appendChild(DllPeer.FACTORY.createBusinessElement("Result"));
			((Element) value.getFirstChild()).appendChild(new TextImpl("published"));
			result.appendChild(value);
			return DllPeer.result(result);
		});
	}

	@AfterClass
	public static void stopPeer() throws Exception
	{
		s_peer.close();
	}

	private static org.w3c.dom.Node publish(String event, long timeOut) throws Exception
	{
		EventManagerProxy manager = new EventManagerProxy();
		manager.initialize("eventManager");
		manager.setTimeOut(timeOut);
		try
		{
			// A null event is sent as a null parameter, and the peer still sees the call;
			// getResult is cast to a Document by the caller.
			return manager.publish(event == null ? null : XMLNode.FromString2XmlNode(event)).getResult();
		}
		finally
		{
			// Runs even when publish throws, so each error case closes its proxy.
			manager.close();
		}
	}

	@Test
	public void testPublish() throws Exception
	{
		org.w3c.dom.Node result = publish("<PublishRequest><ControlArea/></PublishRequest>", 5000);
		assertTrue(s_sent, s_sent.startsWith("com.selnedor.ta.event.EventManager.publish xmlDoc in xml.node "));
		assertTrue(s_sent, s_sent.contains("<PublishRequest><ControlArea/></PublishRequest>"));
		org.w3c.dom.Element element = ((org.w3c.dom.Document) result).getDocumentElement();
		assertEquals("Result", element.getTagName());
		assertEquals("published", element.getTextContent());

		// The answer is ignored here; only the recorded call with its null text is checked.
		publish(null, 5000);
		assertEquals("com.selnedor.ta.event.EventManager.publish xmlDoc in xml.node null", s_sent);
	}

	@Test
	public void testErrorAnswers() throws Exception
	{
		try
		{
			publish("<busError/>", 5000);
			fail();
		}
		catch (BoiApplicationException e)
		{
			assertEquals("no such method", e.getMessage());
		}
		try
		{
			publish("<applicationError/>", 5000);
			fail();
		}
		catch (BoiApplicationException e)
		{
			assertEquals("event refused", e.getMessage());
		}
		try
		{
			publish("<other/>", 5000);
			fail();
		}
		catch (BoiException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("No com.selnedor.ta.event.ReturnObject in the answer"));
		}
		long start = System.currentTimeMillis();
		try
		{
			// A 300 ms timeout, so the elapsed-time check below fails if the proxy waits much
			// longer than the value it was given.
			publish("<silent/>", 300);
			fail();
		}
		catch (BoiException e)
		{
			assertTrue(e.getCause() instanceof BusTimeOutException);
			assertTrue(System.currentTimeMillis() - start < 3000);
		}
		try
		{
			// Never initialised, so publish must fail before anything is sent.
			new EventManagerProxy().publish(null);
			fail();
		}
		catch (BoiException e)
		{
			assertEquals("Business object manager not initialized", e.getMessage());
		}
	}
}
