package com.garrarix.ow.webservices.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.SOAPConnectorContext;
import com.garrarix.owimpl.fw.ccf.XMLConnectorContext;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The web application (src/main/webapp) in Jetty on a free loopback port, on a copy of the sample
 * directory: the licence check of the SOAP servlet, which the licence server stand-in refuses, and
 * the deployment report
 */
public class SOAPServletTest
{
	/**
	 * As a ClassRule the folder lives for the whole class, as long as the server that reads the
	 * directory inside it.
	 */
	@ClassRule
	public static TemporaryFolder s_folder = new TemporaryFolder();

	private static Server s_server;
	private static String s_base;

	@BeforeClass
	public static void startServer() throws Exception
	{
		File directory = new File(s_folder.getRoot(), "directory.xml");
		Files.copy(SOAPServletTest.class.getResourceAsStream("/owdirectory/sample.xml"), directory.toPath(),
			StandardCopyOption.REPLACE_EXISTING);
		ConfigurationContext.overrideDefaultDirectoryURL("file:" + directory.getPath());
		XMLConnectorContext.reset();
		SOAPConnectorContext.reset();

		s_server = new Server();
		// No port is set on the connector, so the port is chosen at start and read back with
		// getLocalPort only after s_server.start.
		ServerConnector connector = new ServerConnector(s_server);
		connector.setHost("127.0.0.1");
		s_server.addConnector(connector);
		WebAppContext webApp = new WebAppContext("src/main/webapp", "/baanws");
		// Parent loader priority makes the web application use the test class path's classes
		// first, so the directory override and the resets above apply to the same classes it runs.
		webApp.setParentLoaderPriority(true);
		s_server.setHandler(webApp);
		s_server.start();
		s_base = "http://127.0.0.1:" + connector.getLocalPort() + "/baanws";
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		s_server.stop();
	}

	/**
	 * With no body the connection becomes a GET, sent when the response is first asked for. With a
	 * body it becomes a POST with the given content type and the ListObjects SOAPAction. Redirects
	 * are not followed, so a Location header stays visible.
	 */
	private static HttpURLConnection request(String path, String contentType, String body) throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(s_base + path).openConnection();
		connection.setInstanceFollowRedirects(false);
		if (body != null)
		{
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			connection.setRequestProperty("SOAPAction", "\"http://www.garrarix.com/basis/bac/rep/Repository/ListObjects/BAAN.ERP.BOI\"");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		return connection;
	}

	private static String text(HttpURLConnection connection) throws Exception
	{
		// For codes of 400 and above getInputStream throws, so the error stream is read instead;
		// ISO-8859-1 maps every byte to one character, so decoding cannot fail.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		return new String(in.readAllBytes(), "ISO-8859-1");
	}

	/**
	 * The servlet checks the licence first on GET and POST: refused, there is no redirect and no
	 * look at the request, a non-XML body included
	 */
	@Test
	public void testLicenceRefused() throws Exception
	{
		String soap = "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><soapenv:Body>"
			+ "<rep:ListObjectsRequest xmlns:rep='http://www.garrarix.com/basis/bac/rep'/></soapenv:Body></soapenv:Envelope>";
		// The three requests are a GET, a SOAP POST and a POST with a body that is not XML.
		HttpURLConnection[] requests = { request("/owx/soapconnector/TestSite", null, null),
			request("/owx/soapconnector/TestSite", "text/xml; charset=utf-8", soap), request("/owx/soapconnector/TestSite", "text/plain", "hello") };
		for (int i = 0; i < requests.length; i++)
		{
			// Each request must fail with 500, with no Location header, and with the licence
			// exception in the body.
			assertEquals(500, requests[i].getResponseCode());
			assertNull(requests[i].getHeaderField("Location"));
			assertTrue(text(requests[i]).contains("LicenseException: The license for product ID 7066 can not be requested"));
		}
	}

	@Test
	public void testDiagnosticPage() throws Exception
	{
		HttpURLConnection connection = request("/diagnostic", null, null);
		assertEquals(200, connection.getResponseCode());
		String page = text(connection);
		String[] rows = { "Connector for Java</DIV><BR>Version: 2.7<BR></TD>",
			"Connector for SOAP</DIV><BR>Version: 2.7<BR><FONT  color=\"red\"> License Not Valid</FONT>",
			"Connector for XML</DIV><BR>Version: 2.7<BR><FONT  color=\"red\"> License not valid</FONT>",
			"Xalan</DIV><BR>Xalan Java 2.7.3</TD>", "Xerces</DIV><BR>Xerces-J 2.12.2</TD>", "SAAJ</DIV><BR>Found</TD>" };
		// from holds the position of the previous match, so each row must appear strictly after
		// the one before it, and the first must not start at position 0.
		int from = 0;
		for (int i = 0; i < rows.length; i++)
		{
			int at = page.indexOf(rows[i], from);
			assertTrue(rows[i], at > from);
			from = at;
		}
		// the images the page names (the welcome page is a JSP, for which this Jetty has no support)
		String[] files = { "/images/wwwstyle.css", "/images/1ptrans.gif", "/images/CalraVio_Baan_SM.jpg" };
		for (int i = 0; i < files.length; i++)
		{
			// Each image the page names must be served with status 200.
			assertEquals(files[i], 200, request(files[i], null, null).getResponseCode());
		}
	}
}
