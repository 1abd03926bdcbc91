/*
 * Calls SOAPProcessor.handleSoapMessage directly, with no servlet. Each request is built from
 * envelope text with SAAJ, and the SOAP action and the site are passed in a Hashtable. startServer
 * writes a directory copy whose TestBC address points at a free port, resets the directory
 * contexts, and starts an ErpServer for TestBC, which answers the business-object calls. The tests
 * cover the repository listing and metadata, an echo business call, envelope variants (empty body,
 * mustUnderstand header, no prefix), and the faults for a malformed action, an unknown object and
 * an unknown site.
 */
package com.garrarix.ow.webservices.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.garrarix.owimpl.fw.ccf.SOAPConnectorContext;
import com.garrarix.owimpl.fw.ccf.XMLConnectorContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stub.erp.ErpServer;

/**
 * The processing behind the servlet's licence check: a SOAP request for a site of the sample
 * directory through SOAPProcessor to the XML connector dispatcher and back, with the SOAPAction
 * as the WSDL generator writes it; business-object calls go to the ERP stand-in, which runs in
 * this JVM
 */
public class SOAPProcessorTest
{
	/**
	 * Base of the repository's SOAP actions; an action is this base, a slash, the operation name
	 * and the suffix the tests append.
	 */
	private static final String REPOSITORY = "http://www.garrarix.com/basis/bac/rep/Repository";
	/**
	 * Name of the echo business object, used both as a listed object name and as the namespace of
	 * its responses.
	 */
	private static final String ECHO = "http://garrarix.com/owimpl/fw/icvtx/echo/Echo";

	/**
	 * Started once for the class and shared by every test.
	 */
	private static ErpServer s_server;

	/**
	 * A copy of the sample directory whose TestBC, the bus component of TestSite, is served by the
	 * ERP stand-in at a free port
	 */
	@BeforeClass
	public static void startServer() throws Exception
	{
		int port;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			port = free.getLocalPort();
		}
		String sample = new String(Files.readAllBytes(Paths.get(SOAPProcessorTest.class.getResource("/owdirectory/sample.xml").toURI())), StandardCharsets.UTF_8);
		File copy = File.createTempFile("owdirectory", ".xml");
		copy.deleteOnExit();
		// Only the sample's TestBC address is moved to the free port.
		Files.write(copy.toPath(), sample.replace("localhost:7912", "localhost:" + port).getBytes(StandardCharsets.UTF_8));
		ConfigurationContext.overrideDefaultDirectoryURL("file:" + copy.getPath());
		// Each of the five contexts is reset after the override, so its next use reads the copy
		// rather than a directory read earlier in this JVM.
		BusComponentContext.reset();
		AdapterClientContext.reset();
		LoggingContext.reset();
		XMLConnectorContext.reset();
		SOAPConnectorContext.reset();
		s_server = new ErpServer();
		s_server.start(new String[] { "TestBC" });
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		s_server.stop();
	}

	/**
	 * Wraps the body in a SOAP 1.1 envelope with the soapenv prefix, with line breaks around the
	 * body.
	 */
	static SOAPMessage call(String soapAction, String site, String body) throws Exception
	{
		return send(soapAction, site, "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'>\n<soapenv:Body>\n"
			+ body + "\n</soapenv:Body></soapenv:Envelope>");
	}

	/**
	 * Builds a SOAPMessage from the envelope's UTF-8 bytes with a text/xml content type. It passes
	 * the action and the site under the keys soapAction and site, and returns the processor's
	 * response message.
	 */
	static SOAPMessage send(String soapAction, String site, String envelope) throws Exception
	{
		MimeHeaders mimeHeaders = new MimeHeaders();
		mimeHeaders.addHeader("Content-type", "text/xml; charset=utf-8");
		SOAPMessage request = MessageFactory.newInstance().createMessage(mimeHeaders, new ByteArrayInputStream(envelope.getBytes("UTF-8")));
		Hashtable headers = new Hashtable();
		headers.put("soapAction", soapAction);
		headers.put("site", site);
		return new SOAPProcessor().handleSoapMessage(request, headers);
	}

	@Test
	public void testRepositoryRoundTrip() throws Exception
	{
		// This action is quoted and the action at the metadata request is not; the test expects
		// the processor to accept both forms.
		SOAPBody body = call("\"" + REPOSITORY + "/ListObjects/BAAN.ERP.BOI\"", "TestSite",
			"<rep:ListObjectsRequest xmlns:rep='http://www.garrarix.com/basis/bac/rep'/>").getSOAPBody();
		assertFalse(body.hasFault());
		Element listing = (Element) body.getFirstChild();
		assertEquals("ListObjectsResponse", listing.getLocalName());
		NodeList names = listing.getElementsByTagName("Name");
		// The listing holds three names, and the echo object is the second.
		assertEquals(3, names.getLength());
		assertEquals(ECHO, names.item(1).getTextContent());

		body = call(REPOSITORY + "/GetObjectMetaData/BAAN.ERP.BOI", "TestSite",
			"<rep:GetObjectMetaDataRequest xmlns:rep='http://www.garrarix.com/basis/bac/rep'><ObjectName>" + ECHO
				+ "</ObjectName></rep:GetObjectMetaDataRequest>").getSOAPBody();
		// The metadata comes back as a WSDL definitions element named Echo; the "*" lookup matches
		// its operation in any namespace, and the first one must be EchoHandler.
		Element definitions = (Element) body.getElementsByTagNameNS("http://schemas.xmlsoap.org/wsdl/", "definitions").item(0);
		assertEquals("Echo", definitions.getAttribute("name"));
		assertEquals("EchoHandler", ((Element) definitions.getElementsByTagNameNS("*", "operation").item(0)).getAttribute("name"));
	}

	/**
	 * A business object's method answered by the ERP stand-in: the body is the method's response
	 * with its inout parameter
	 */
	@Test
	public void testBusinessObjectCall() throws Exception
	{
		// The server sends the inout value back unchanged, so "hi" appears under
		// EchoHandlerResponse in the echo namespace.
		SOAPBody body = call(ECHO + "/EchoHandler/BAAN.ERP.BOI", "TestSite", "<EchoHandlerRequest><echoString>hi</echoString></EchoHandlerRequest>")
			.getSOAPBody();
		assertFalse(body.hasFault());
		Element response = (Element) body.getElementsByTagNameNS(ECHO, "EchoHandlerResponse").item(0);
		assertEquals("hi", response.getElementsByTagName("echoString").item(0).getTextContent());
	}

	/**
	 * Envelopes as a client may write them: an empty body asks for the method without a request
	 * element; a header for the next actor that must be understood is refused; an envelope without
	 * prefix is answered
	 */
	@Test
	public void testEnvelopes() throws Exception
	{
		String listObjects = "\"" + REPOSITORY + "/ListObjects/BAAN.ERP.BOI\"";
		// The body is empty, so the operation comes from the action alone and the listing still
		// holds three names.
		SOAPBody body = send(listObjects, "TestSite", "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><soapenv:Body/></soapenv:Envelope>")
			.getSOAPBody();
		assertFalse(body.hasFault());
		assertEquals("ListObjectsResponse", body.getFirstChild().getLocalName());
		assertEquals(3, ((Element) body.getFirstChild()).getElementsByTagName("Name").getLength());

		// A header with mustUnderstand set to 1 for the next actor must give a MustUnderstand
		// fault that names the header's local name.
		body = send(listObjects, "TestSite", "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><soapenv:Header>"
			+ "<h:Trace xmlns:h='urn:trace' soapenv:mustUnderstand='1' soapenv:actor='http://schemas.xmlsoap.org/soap/actor/next'/></soapenv:Header>"
			+ "<soapenv:Body><rep:ListObjectsRequest xmlns:rep='http://www.garrarix.com/basis/bac/rep'/></soapenv:Body></soapenv:Envelope>").getSOAPBody();
		assertTrue("header not understood, but answered", body.hasFault());
		assertEquals("MustUnderstand", body.getFault().getFaultCode());
		assertEquals("Invalid Header: Trace", body.getFault().getFaultString());

		// An envelope in the default namespace, with no prefix, must be answered without a fault.
		assertFalse(send(listObjects, "TestSite", "<Envelope xmlns='http://schemas.xmlsoap.org/soap/envelope/'><Body>"
			+ "<rep:ListObjectsRequest xmlns:rep='http://www.garrarix.com/basis/bac/rep'/></Body></Envelope>").getSOAPBody().hasFault());
	}

	@Test
	public void testFaults() throws Exception
	{
		// An action not in the full URI form gives a Client fault; the expected fault string ends
		// with a space.
		SOAPFault fault = call("Repository/ListObjects", "TestSite", "<ListObjectsRequest/>").getSOAPBody().getFault();
		assertEquals("Client", fault.getFaultCode());
		assertEquals("Invalid SOAP Action URI ", fault.getFaultString());

		// An object the repository does not hold gives a Client fault whose string starts with
		// UnknownObject.
		fault = call("http://garrarix.com/sample/item/Nothing/Show/BAAN.ERP.BOI", "TestSite", "<ShowRequest/>").getSOAPBody().getFault();
		assertEquals("Client", fault.getFaultCode());
		assertTrue(fault.getFaultString().startsWith("UnknownObject: Object http://garrarix.com/sample/item/Nothing is not"));
		try
		{
			// An unknown site is not answered with a SOAP fault: handleSoapMessage throws, and the
			// message names the site.
			call(REPOSITORY + "/ListObjects/BAAN.ERP.BOI", "NoSite", "<ListObjectsRequest/>");
			fail("request for an unknown site answered");
		}
		catch (Exception e)
		{
			assertEquals("Site NoSite not found in configuration", e.getMessage());
		}
	}
}
