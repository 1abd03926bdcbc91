/*
 * Prepares, once per class, a temporary WSDL directory, a copy of the sample owdirectory pointing
 * at it and at two free loopback ports, and a running ErpServer, then calls the connector's
 * classes directly. The tests expect fault code Server.License from the licence check, WSDL
 * lookups confined to the directory, a BDE call answered by the ErpServer or raised as
 * ReplyException, and faults from Dispatcher for a non-1.1 envelope and an unknown mustUnderstand
 * header.
 */
package com.calravio.soapimpl.java;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calravio.soap.java.FaultException;
import com.calravio.soap.java.ManagerException;
import com.calravio.soap.java.ManagerFactory;
import com.garrarix.b3.dom.Element;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.garrarix.owimpl.fw.ccf.SOAPConnectorContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.erp.ErpServer;

/**
 * The BDE web service behind its licence check, which refuses here (the licence-server stand-in
 * refuses every licence): the WSDL files, the dispatcher's envelope and header rules, and the BDE
 * call on the ERP stand-in, which runs in this JVM at free loopback ports.
 */
public class ManagerTest
{
   /**
    * Opening tag in the SOAP 1.1 envelope namespace with prefix e; callers append the Header and
    * Body and the closing tag themselves.
    */
   private static final String ENVELOPE = "<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'>";
   private static File s_wsdlDirectory;
   private static ErpServer s_server;

   @BeforeClass
   public static void startServer() throws Exception
   {
      // a WSDL directory with the sample WSDL, and a WSDL file beside it
      s_wsdlDirectory = Files.createTempDirectory("wsdl").resolve("wsdl").toFile();
      s_wsdlDirectory.mkdir();
      Files.copy(Paths.get("wsdl/DataTypes.wsdl"), s_wsdlDirectory.toPath().resolve("DataTypes.wsdl"));
      // Outside.wsdl lies next to the WSDL directory rather than in it, so testWsdlFiles can ask
      // for "../Outside" and expect null.
      Files.write(s_wsdlDirectory.toPath().resolveSibling("Outside.wsdl"), "<definitions/>".getBytes(StandardCharsets.UTF_8));

      String sample = new String(Files.readAllBytes(Paths.get(ManagerTest.class.getResource("/owdirectory/sample.xml").toURI())), StandardCharsets.UTF_8);
      File copy = File.createTempFile("owdirectory", ".xml");
      copy.deleteOnExit();
      // Each of the sample's two localhost ports is swapped for a port the system has just
      // reported free, and the sample's WSDL path for the temporary directory.
      Files.write(copy.toPath(), sample.replace("localhost:7915", "localhost:" + freePort()).replace("localhost:7912", "localhost:" + freePort())
         .replace("004_calravio/wsdl", s_wsdlDirectory.getPath()).getBytes(StandardCharsets.UTF_8));
      ConfigurationContext.overrideDefaultDirectoryURL("file:" + copy.getPath());
      // The contexts are reset after the directory URL is overridden, the same order WebAppTest
      // uses before its own server starts.
      BusComponentContext.reset();
      AdapterClientContext.reset();
      LoggingContext.reset();
      SOAPConnectorContext.reset();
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
      // Port 0 asks the system for any free port on the loopback address; the socket closes on
      // return, leaving just the number for the configuration.
      try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
      {
         return free.getLocalPort();
      }
   }

   private static SOAPMessage message(String envelope) throws Exception
   {
      MimeHeaders headers = new MimeHeaders();
      // text/xml is the SOAP 1.1 media type, under which SAAJ parses the stream as a SOAP 1.1
      // envelope.
      headers.addHeader("Content-Type", "text/xml");
      return SOAPUtil.createSoapMessage(headers, new ByteArrayInputStream(envelope.getBytes(StandardCharsets.UTF_8)));
   }

   private static SOAPMessage bdeRequest(String bde, String method, String data) throws Exception
   {
      // For example bdeRequest("DataTypes", "Show", "<int>2</int>") gives a ShowRequest in the
      // namespace ending in DataTypes, holding DataArea, which clears the default namespace,
      // around <DataTypes><int>2</int></DataTypes>.
      return message(ENVELOPE + "<e:Body><" + method + "Request xmlns='http://www.calravio.com/businessinterface/" + bde + "'>"
         + "<DataArea xmlns=''><" + bde + ">" + data + "</" + bde + "></DataArea></" + method + "Request></e:Body></e:Envelope>");
   }

   /**
    * The factory asks for its licence and is refused, as is a BDE manager's call.
    */
   @Test
   public void testLicenceRefused() throws Exception
   {
      try
      {
         ManagerFactory.getManagerFactory();
         // fail() is reached only if the factory were granted a licence.
         fail();
      }
      catch (ManagerException e)
      {
         assertEquals("Server.License", e.getFaultcode());
      }
      try
      {
         // A BdeManager made on its own License is refused too, at execute rather than at
         // construction.
         new BdeManager(new License()).execute(bdeRequest("DataTypes", "Show", "<int>1</int>"));
         fail();
      }
      catch (ManagerException e)
      {
         assertEquals("Server.License", e.getFaultcode());
      }
   }

   /**
    * Behind the licence: the WSDL files inside the WSDL directory, by service name.
    */
   @Test
   public void testWsdlFiles() throws Exception
   {
      WSDLManager manager = new WSDLManager();
      assertEquals(new File(s_wsdlDirectory, "DataTypes.wsdl"), manager.getWSDLFile("DataTypes"));
      assertNull(manager.getWSDLFile("Streets_regtst"));
      // "../Outside" would name the file beside the directory, yet the lookup returns null, and
      // getWebServices lists only DataTypes.
      assertNull(manager.getWSDLFile("../Outside"));
      assertArrayEquals(new String[] { "DataTypes" }, manager.getWebServices());
   }

   /**
    * Behind the licence: a BDE method of the request body answered by the ERP stand-in, and
    * its error reply.
    */
   @Test
   public void testBdeCall() throws Exception
   {
      GenericManager manager = new GenericManager(new License());
      // initialize must come before doBdeCall; the manager is closed at the end of the test.
      manager.initialize("TestBC");
      // BdeBodyProcessor takes the DLL name, the method name and the BDE element from the request
      // body, which doBdeCall receives separately.
      BdeBodyProcessor body = new BdeBodyProcessor(bdeRequest("DataTypes", "Show", "<int>2</int>").getSOAPBody());
      Element reply = manager.m_impl.doBdeCall(body.getDLLName(), body.getMethodName(), body.getBdeElement());
      assertEquals("ShowResponse", reply.getTagName());
      // The answer's string element joins the requested int, 2, with a fixed sentence.
      assertEquals("2 The quick brown fox jumps over the lazy dog.", reply.getElementsByTagName("string").item(0).getFirstChild().getNodeValue());

      // With int 9 the ErpServer replies with an error, which doBdeCall raises as ReplyException
      // carrying the reply element.
      body = new BdeBodyProcessor(bdeRequest("DataTypes", "Show", "<int>9</int>").getSOAPBody());
      try
      {
         manager.m_impl.doBdeCall(body.getDLLName(), body.getMethodName(), body.getBdeElement());
         fail();
      }
      catch (ReplyException e)
      {
         assertEquals("DataTypes 9 not found", e.getReply().getElementsByTagName("messageText").item(0).getFirstChild().getNodeValue());
      }
      manager.close();
   }

   /**
    * A wrong envelope (SAAJ reads SOAP 1.1 only) and a mustUnderstand header are answered by
    * faults before any manager is made.
    */
   @Test
   public void testDispatcherFaults() throws Exception
   {
      // A null argument is enough because both requests are rejected before any manager is made.
      Dispatcher dispatcher = new Dispatcher(null);
      try
      {
         // This envelope uses the SOAP 1.2 namespace, which SAAJ's 1.1 reader rejects; the
         // dispatcher reports it as Server.Unknown.
         dispatcher.dispatch(message("<e:Envelope xmlns:e='http://www.w3.org/2003/05/soap-envelope'><e:Body/></e:Envelope>"), null);
         fail();
      }
      catch (FaultException e)
      {
         SOAPFault fault = e.getSoapMessage().getSOAPBody().getFault();
         assertEquals("Server.Unknown", fault.getFaultCodeAsName().getLocalName());
         assertTrue(fault.getFaultString(), fault.getFaultString().endsWith("does not represent a valid SOAP 1.1 Message"));
      }
      try
      {
         // Only Tx carries mustUnderstand='1', so the fault's header must list Tx alone as
         // Misunderstood, its qname written with the prefix Target bound to urn:tx.
         dispatcher.dispatch(message(ENVELOPE + "<e:Header><t:Tx xmlns:t='urn:tx' e:mustUnderstand='1'/><t:Log xmlns:t='urn:log'/></e:Header>"
            + "<e:Body/></e:Envelope>"), null);
         fail();
      }
      catch (FaultException e)
      {
         assertEquals("MustUnderstand", e.getSoapMessage().getSOAPBody().getFault().getFaultCodeAsName().getLocalName());
         Iterator headers = e.getSoapMessage().getSOAPHeader().getChildElements();
         SOAPElement misunderstood = (SOAPElement) headers.next();
         assertEquals("Misunderstood", misunderstood.getLocalName());
         assertEquals("Target:Tx", misunderstood.getAttribute("qname"));
         assertEquals("urn:tx", misunderstood.getNamespaceURI("Target"));
         // the header without mustUnderstand is not listed
         assertFalse(headers.hasNext());
      }
   }
}
