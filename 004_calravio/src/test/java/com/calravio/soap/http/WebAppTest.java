package com.calravio.soap.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.SOAPConnectorContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web app (src/main/webapp) in a Jetty on a free loopback port, with a copy of the sample
 * directory whose WSDL directory is the sample's.
 */
public class WebAppTest
{
   private static Server s_server;
   private static String s_url;

   @BeforeClass
   public static void startServer() throws Exception
   {
      String sample = new String(Files.readAllBytes(Paths.get(WebAppTest.class.getResource("/owdirectory/sample.xml").toURI())), StandardCharsets.UTF_8);
      File copy = File.createTempFile("owdirectory", ".xml");
      copy.deleteOnExit();
      Files.write(copy.toPath(), sample.replace("004_calravio/wsdl", new File("wsdl").getAbsolutePath()).getBytes(StandardCharsets.UTF_8));
      ConfigurationContext.overrideDefaultDirectoryURL("file:" + copy.getPath());
      SOAPConnectorContext.reset();

      s_server = new Server();
      ServerConnector connector = new ServerConnector(s_server);
      connector.setHost(InetAddress.getLoopbackAddress().getHostAddress());
      s_server.addConnector(connector);
      WebAppContext webApp = new WebAppContext("src/main/webapp", "/soap");
      // the servlet's request checks that come before its dispatcher, on a servlet that has none:
      // it was never initialised, so it holds no licence and can dispatch nothing
      webApp.addServlet(new ServletHolder(new HttpServlet()
      {
         private final SOAPServlet m_servlet = new SOAPServlet();

         protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
         {
            m_servlet.service(request, response);
         }
      }), "/uninitialised/*");
      s_server.setHandler(webApp);
      s_server.start();
      s_url = "http://" + connector.getHost() + ":" + connector.getLocalPort() + "/soap/";
   }

   @AfterClass
   public static void stopServer() throws Exception
   {
      s_server.stop();
   }

   /**
    * @return the status and the body of the answer
    */
   private static String[] request(String path, String soapAction, String contentType, String body) throws IOException
   {
      HttpURLConnection connection = (HttpURLConnection) new URL(s_url + path).openConnection();
      if (body != null)
      {
         connection.setDoOutput(true);
         if (soapAction != null)
            connection.setRequestProperty("SOAPAction", soapAction);
         connection.setRequestProperty("Content-Type", contentType);
         try (OutputStream out = connection.getOutputStream())
         {
            out.write(body.getBytes(StandardCharsets.UTF_8));
         }
      }
      int status = connection.getResponseCode();
      try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream())
      {
         return new String[] { String.valueOf(status), new String(in.readAllBytes(), StandardCharsets.UTF_8) };
      }
   }

   /**
    * The SOAP servlet asks for its licence at the first request, is refused and stays
    * out of service.
    */
   @Test
   public void testLicenceRefused() throws Exception
   {
      String[] answer = request("services/DataTypes?wsdl", null, null, null);
      assertEquals("500", answer[0]);
      assertTrue(answer[1], answer[1].contains("Cannot create SOAP Dispatcher"));
      answer = request("services", "Show", "text/xml", "<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'><e:Body/></e:Envelope>");
      assertEquals("404", answer[0]);
   }

   /**
    * A request without SOAPAction, and one of another content type, are answered by client
    * faults; a WSDL request that names no web service is not found.
    */
   @Test
   public void testRequestFaults() throws Exception
   {
      String envelope = "<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'><e:Body/></e:Envelope>";
      String[] answer = request("uninitialised/TestBC", null, "text/xml", envelope);
      assertEquals("500", answer[0]);
      assertTrue(answer[1], answer[1].contains("<faultcode>SOAP-ENV:Client.HttpMissingActionHeader</faultcode>"));
      answer = request("uninitialised/TestBC", "Show", "text/plain", envelope);
      assertEquals("500", answer[0]);
      assertTrue(answer[1], answer[1].contains("<faultcode>SOAP-ENV:Client.BadContentType</faultcode>"));
      assertEquals("404", request("uninitialised?wsdl", null, null, null)[0]);
   }

   /**
    * The five installation checks, each with its result.
    */
   @Test
   public void testChecksPage() throws Exception
   {
      String[] answer = request("diagnostics", null, null, null);
      assertEquals("200", answer[0]);
      assertEquals(answer[1], 5, answer[1].split("<td>OK</td>", -1).length - 1);
      assertTrue(answer[1], answer[1].contains("<tr><td>WSDLDirectoryCheck</td><td>OK</td><td>Location for WSDL Files is: '" + new File("wsdl").getAbsolutePath() + "'</td></tr>"));
   }
}
