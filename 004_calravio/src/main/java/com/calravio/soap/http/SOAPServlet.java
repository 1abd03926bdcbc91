/*
 * Exposes SOAP 1.1 over HTTP. init looks up a manager factory and a dispatcher once, and every
 * later request shares those two fields, so it must run before doGet or doPost. GET with query
 * "wsdl" streams the WSDL file named by the path info, but only if its canonical path lies inside
 * the factory's WSDL folder; "list" writes an HTML page of deployed services; any other query, or
 * none, redirects to wrongurl.jsp. POST checks the headers, builds a SOAPMessage from the body,
 * passes it to the dispatcher with the bus component taken from the path info, and writes the
 * reply as UTF-8 text/xml with status 200. Faults go out through the same writer with status 500.
 */
package com.calravio.soap.http;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.calravio.soap.java.FaultException;
import com.calravio.soap.java.IDispatcher;
import com.calravio.soap.java.ManagerException;
import com.calravio.soap.java.ManagerFactory;
import com.calravio.soapimpl.java.ManagerFactoryImpl;
import com.calravio.soapimpl.java.SOAPUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

public class SOAPServlet extends HttpServlet
{
  // Register the application name for logging.
  static
  {
    // Static initializers run in textual order, so the application name is set before s_logger is
    // created below.
    LoggerFactory.setApplicationName(LoggerFactory.APP_SOAP_CONNECTOR1);
  }
  private static final String LOG_PREFIX = "SOAP-Servlet: ";
  private static final String UTF8 = "UTF-8";
  private static final String SUB_CONTEXT = "services";
  
  private static final ILogger s_logger = LoggerFactory.createLogger(SOAPServlet.class);

  // HTTP header names.
  private static final String HH_C_ENC = "Content-Encoding";
  private static final String HH_TRANS_ENC = "Transfer-Encoding";
  // MIME header names.
  private static final String MH_VERSION = "MIME-Version";
  private static final String MH_C_TYPE = "Content-Type";
  private static final String MH_C_TRANS_ENC = "Content-Transfer-Encoding";
  private static final String MH_C_ID = "Content-ID";
  // SOAP header names.
  private static final String SH_ACTION = "SOAPAction";
  // MIME types.
  private static final String MT_TEXT_XML = "text/xml";
  private static final String MT_MULTIPART_RELATED = "multipart/related";
  // MIME type parameters.
  private static final String MTP_TYPE = "type";

  /**
   * Logs the message and cause, then returns the exception so callers write throw
   * newServletException(...).
   */
  private static ServletException newServletException(String msg, Throwable theException)
  {
    s_logger.errorMessage(msg);
    s_logger.errorException(theException);
    return new ServletException(msg, theException);
  }

  private ManagerFactory m_managerFactory = null;
  private IDispatcher m_dispatcher = null;

  /**
   * Both collaborators come from the servlet config and stay set for the servlet's lifetime.
   */
  public void init(ServletConfig config) throws ServletException
  {
    m_managerFactory = ServletContextHandler.getManagerFactory(config);
    m_dispatcher = ServletContextHandler.getDispatcher(config);
  }

  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    // Header names.
    String ContextPath, Pathinfo, QueryString;

    // Get context path.
    ContextPath = request.getContextPath();
    Pathinfo = request.getPathInfo();
	QueryString = request.getQueryString();
	s_logger.flowEntry(LOG_PREFIX + "ContextPath = " + ContextPath);
	s_logger.flowEntry(LOG_PREFIX + "PathInfo = " + Pathinfo);
    s_logger.flowEntry(LOG_PREFIX + "Query String = " + QueryString);

    // The query is compared case-insensitively, so "WSDL" and "wsdl" both take the WSDL branch.
    if ( QueryString == null ){
    	response.sendRedirect( ContextPath + "/wrongurl.jsp" );
    } else if ( QueryString.equalsIgnoreCase("wsdl" ) ){
      // A WSDL file has been requested.
      s_logger.flowMessage(LOG_PREFIX + "Request = Wsdl");
      if (Pathinfo == null)
      {
        response.sendError(404, "No webservice given for WSDL request.");
        return;
      }
      // Drops the leading '/': path info "/Orders" gives "Orders", and "/" gives an empty name.
      String wsdlFileName = Pathinfo.substring(1);

      s_logger.flowMessage(LOG_PREFIX + "wsdlFileName = " + wsdlFileName);
      PrintWriter Writer = response.getWriter();
      File wsdlFile = null;
      try
      {
        wsdlFile = m_managerFactory.getWSDL( wsdlFileName );
        if (wsdlFile != null)
        {
          // The cast assumes the factory is a ManagerFactoryImpl; any other type raises
          // ClassCastException out of doGet.
          String wsdlLocation = ((ManagerFactoryImpl)(m_managerFactory)).getWsdlLocation();
          // Canonical paths resolve ".." and links, so a name that resolves outside the WSDL
          // folder is treated as not found.
          if (!isInsideFolder( wsdlFile, wsdlLocation ))
          {
            wsdlFile = null;
          }
        }
      }
      catch (ManagerException e)
      {
    	  response.sendError( 500, "Could not retrieve WSDL for webservice " + wsdlFileName + ": " + e );
          return;
      }
      if (wsdlFile != null)
      {
        response.setContentType( MT_TEXT_XML );
        // Copies one byte at a time until read returns -1 at end of file.
        FileInputStream fis = new FileInputStream( wsdlFile );
        int Nextchar;
        while ((Nextchar = fis.read()) != -1)
        {
          Writer.write(Nextchar);
        }
        fis.close();
        Writer.close();
        Writer.flush();
      }
      else
      {
        // Reached both when the factory has no file and when the file lay outside the folder.
        response.sendError(404, "WSDL for webservice " + wsdlFileName + " not found.");
      }
    } else if ( QueryString.equalsIgnoreCase("list" ) ){
    	s_logger.flowMessage(LOG_PREFIX + "Request = List");
        // Retrieve a list of web services.
    	listWebServices( ContextPath, response );
    } else {
    	// Any query other than "wsdl" or "list" lands here.
    	response.sendRedirect( request.getContextPath() + "/wrongurl.jsp" );
    }
  }
  
  private static boolean isInsideFolder( File file, String folder ) throws IOException
  {
    // A null folder becomes "", whose canonical path is the current working directory.
    String base = new File( folder == null ? "" : folder ).getCanonicalPath();
    String path = file.getCanonicalPath();
    // The trailing separator stops a sibling from matching: base "/w" gives prefix "/w/", so
    // "/w2/a.wsdl" fails. The folder itself also fails.
    String prefix = base.endsWith( File.separator ) ? base : base + File.separator;
    return path.startsWith( prefix );
  }

  /**
   * Fetches the WSDL location, then the service list; either failure sends 500 and returns before
   * any content is written, so the page is produced only when both succeed.
   */
  private void listWebServices( String contextPath, HttpServletResponse response )
  throws IOException
  {
	  String[] webServices = null;
	  String wsdlLocation = null;
	  try
	  {
		  wsdlLocation = ((ManagerFactoryImpl)(m_managerFactory)).getWsdlLocation();
	  }
	  catch (ManagerException e)
	  {
		  response.sendError( 500, "Could not retrieve WSDL Location: " + e );
		  return;
	  }
	  try
	  {
		  webServices = m_managerFactory.getWebServices();
	  }
	  catch (ManagerException e)
	  {
		  response.sendError( 500, "Could not retrieve a list of deployed web services: " + e );
		  return;
	  }
	  
	  // Set the content type.
	  response.setContentType( "text/html" );
    
	  // Write out the content.
	  PrintWriter writer = response.getWriter();
	  writer.println( "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\"" );
	  writer.println( "\t\"DTD/xhtml1-strict.dtd\">" );
	  writer.println();
	  writer.println( "<html xmlns='http://www.w3.org/1999/xhtml'>" );
	  writer.println( "\t<head>" ); 
	  writer.println( "\t\t<title>Contoso</title>" );
	  writer.println( "\t\t<link href='" + contextPath + "/images/wwwstyle.css' TYPE='text/css' REL='stylesheet' />" );
	  writer.println( "\t</head>" );
	  writer.println( "\t<body>" );
	  writer.println( "\t\t<table>" );
	  writer.println( "\t\t\t<tbody>" );
	  writer.println( "\t\t\t\t<tr class='logobox'>" );
	  writer.println( "\t\t\t\t\t<td>" );
	  writer.println( "\t\t\t\t\t\t<a href='http://www.contoso.example/'>" );
	  writer.println( "\t\t\t\t\t\t\t<img class='logo' src='" + contextPath + "/images/ssalogo.gif' />" );
	  writer.println( "\t\t\t\t\t\t</a>" );
	  writer.println( "\t\t\t\t\t</td>" );
	  writer.println( "\t\t\t\t</tr>" );
	  writer.println( "\t\t\t\t<tr class='topnavbox'>" );
	  writer.println( "\t\t\t\t\t<td class='topnavcell'>" ); 
	  writer.println( "\t\t\t\t\t\tWeb Services Toolkit" );
	  writer.println( "\t\t\t\t\t</td>" ); 
	  writer.println( "\t\t\t\t</tr>" );
	  writer.println( "\t\t\t\t<tr>" );
	  writer.println( "\t\t\t\t\t<td class='detail1'>" );
	  writer.println( "\t\t\t\t\t\t<div class='productname1'>Available Webservices</div>" );
	  writer.println( "\t\t\t\t\t\tWSDL files are read from " + wsdlLocation + "<br />" );
	  writer.println( "\t\t\t\t\t\t<br />");
	  // With zero services this prints the "none" sentence and the list below stays empty.
	  if (webServices.length < 1) {
		  writer.print( "\t\t\t\t\t\tThere are no deployed web services.");
	  } else {
		  writer.print( "\t\t\t\t\t\tThe following web services are available:");
	  }
	  writer.println( "\t\t\t\t\t\t<ul>" );
	  for ( int i=0; i < webServices.length; i++ )
	  {
		  // Context "/soap" and service "Orders" give the link "/soap/services/Orders?wsdl", which
		  // is a GET with query "wsdl".
		  writer.println( "\t\t\t\t\t\t\t<li>" + webServices[i] + " (<a href=\"" + contextPath + "/" + SUB_CONTEXT + "/" + webServices[i] + "?wsdl\">WSDL</a>)</li>" );  
	  }	
	  writer.println( "\t\t\t\t\t\t</ul>" );
	  writer.println( "\t\t\t\t\t</td>" );
	  writer.println( "\t\t\t\t</tr>" );
	  writer.println( "\t\t\t\t<tr class='footerbox'>" );
	  writer.println( "\t\t\t\t\t<td class='footertext'>" );
	  writer.println( "\t\t\t\t\t\tCopyright 2005 Contoso Software, Inc. all rights reserved." );
	  writer.println( "\t\t\t\t\t</td>" );
	  writer.println( "\t\t\t\t</tr>" );
	  writer.println( "\t\t\t</tbody>" );
	  writer.println( "\t\t</table>" );
	  writer.println( "\t</body>" );
	  writer.println( "</html>" );
	  writer.flush();
  }

  /**
   * Maps outcomes to responses. A FaultException sends its own SOAP message as a 500 fault.
   * ServletException and ThreadDeath pass through unchanged. Any other Throwable becomes a
   * server-unknown fault, and if that fault cannot be built, a bare 500 is sent.
   */
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    // A SOAP 1.1 message has been received. Parse the HTTP request in order to
    // create a valid SOAP message, hand it over to Dispatcher, and return the
    // vendor message as a HTTP reponse.
	int i = 0;
    try
    {
      s_logger.message(LOG_PREFIX + "Enter SOAPServlet::Post");
      doPostImpl(request, response);
      s_logger.flowExit(LOG_PREFIX + "Exit SOAP Servlet");
    }
    catch (FaultException e)
    {
      sendFaultSoapResponse(e.getSoapMessage(), response);
    }
    catch (ServletException e)
    {
      throw e;
    }
    catch (ThreadDeath e)
    {
      throw e;
    }
    catch (Throwable e) 
    {
      try
      {
          // sendFaultSoapResponse can itself throw ServletException, which leaves doPost from
          // here.
          sendFaultSoapResponse(SOAPUtil.newNonBodyFaultException(SOAPUtil.fcServerUnknown(), "while processing HTTP request", e).getSoapMessage(), response);
      }
      catch (SOAPException e1)
      {
        response.sendError(500);
      }
    }
  }

  /**
   * Headers are validated before the body is read, so a rejected request never reaches SOAP
   * parsing. Only the Content-Type header is passed on to the message factory.
   */
  private void doPostImpl(HttpServletRequest request, HttpServletResponse response) throws FaultException, SOAPException, IOException, ServletException
  {
    // Process HTTP request headers.
    MimeHeaders mimeHeaders = validateContentType(request);
  
    // Extract the bus component name, if any, from the HTTP request.
    String busComponent = getBusComponent(request);

    // Create SOAP message from InputStream.
    SOAPMessage soapInputMessage = SOAPUtil.createSoapMessage(mimeHeaders, request.getInputStream());
    SOAPUtil.logSoapMessage("Received SOAP message:\n", soapInputMessage, s_logger);
  
    // Dispatch SOAP message. 
    SOAPMessage soapOutputMessage = m_dispatcher.dispatch(soapInputMessage, busComponent);
  
    // Send result.
    sendOkaySoapResponse(soapOutputMessage, response);
  }

  /**
   * Checks run in order and the first failing one raises its fault. Problems with the request are
   * client faults, and only an unparsable Content-Type is a server parsing fault.
   */
  private static MimeHeaders validateContentType(HttpServletRequest request) throws FaultException, SOAPException
  {
    // SOAP 1.1 should not have a Content-Encoding header.
    if (request.getHeader(HH_C_ENC) != null) throw SOAPUtil.newFaultException(SOAPUtil.fcClientHttpEncNotSupported(), "Content-Encoding HTTP header not supported");
  
    // SOAP 1.1 should not have a Transfer-Encoding header.
    if (request.getHeader(HH_TRANS_ENC) != null) throw SOAPUtil.newFaultException(SOAPUtil.fcClientHttpTransEncNotSupported(), "Transfer-Encoding HTTP header not supported");
  
    // Check for the mandatory SOAPAction HTTP header.
    String soapAction = request.getHeader(SH_ACTION);
    // Only presence is checked; an empty SOAPAction value passes.
    if (soapAction == null) throw SOAPUtil.newFaultException(SOAPUtil.fcClientHttpMissingAction(), "SOAPAction HTTP header missing; not a SOAP 1.1 message");
    
    // Check the Content-Type MIME header.
    String header = request.getContentType();
    if (header == null) throw SOAPUtil.newFaultException(SOAPUtil.fcClientMissingContentType(), "Content-Type header missing");
    
    // Parse the header values.
    ContentType contentType = null;
    try
    {
      contentType = new ContentType(header);
    }
    catch (ParseException e)
    {
      throw SOAPUtil.newNonBodyFaultException(SOAPUtil.fcServerParsing(), "Could not parse" + MH_C_TYPE + " HTTP header", e);
    }
    
    // Check the base type.
    String contentTypeBase = contentType.getBaseType();
    // Exact, case-sensitive comparison against the parsed base type.
    if (contentTypeBase.equals(MT_MULTIPART_RELATED))
    {
      // A Multi-part MIME is used. Get the root type.
      String multiType = contentType.getParameter(MTP_TYPE);
      if (multiType == null) throw SOAPUtil.newFaultException(SOAPUtil.fcClientBadContentType(), "type parameter is missing in a " + MT_MULTIPART_RELATED + " MIME-type; no root type set");
      // For example, multipart/related; type="text/xml" passes, while a missing or different type
      // parameter is rejected.
      if (!multiType.equals(MT_TEXT_XML)) throw SOAPUtil.newFaultException(SOAPUtil.fcClientBadContentType(), "Unrecognised root type; type parameter of a " + MT_MULTIPART_RELATED + " MIME-type does not have the value " + MT_TEXT_XML);
      
      // The following 3 MIME headers are rejected for multipart messages:
      if (request.getHeader(MH_VERSION) != null) throw SOAPUtil.newFaultException(SOAPUtil.fcClientMimeHeaderNotSupported(), MH_VERSION + " MIME header not supported for " + MT_MULTIPART_RELATED + " content-type");
      if (request.getHeader(MH_C_ID) != null) throw SOAPUtil.newFaultException(SOAPUtil.fcClientMimeHeaderNotSupported(), MH_C_ID + " MIME header not supported for " + MT_MULTIPART_RELATED + " content-type");
      if (request.getHeader(MH_C_TRANS_ENC) != null) throw SOAPUtil.newFaultException(SOAPUtil.fcClientMimeHeaderNotSupported(), MH_C_TRANS_ENC + " MIME header not supported for " + MT_MULTIPART_RELATED + " content-type");
    }
    else if (contentTypeBase.equals(MT_TEXT_XML))
    {
      // Nothing to do.
    }
    else throw SOAPUtil.newFaultException(SOAPUtil.fcClientBadContentType(), "Content-Type header has unsupported value; only values " + MT_TEXT_XML + " and " + MT_MULTIPART_RELATED + " are supported");
  
    // Return a new MIME headers.
    MimeHeaders mimeHeaders = new MimeHeaders();
    // The raw header is kept whole, so parameters such as a multipart boundary reach the SOAP
    // message builder.
    mimeHeaders.addHeader(MH_C_TYPE, header);
    return mimeHeaders;
  }

  /**
   * Path info "/Orders" gives "Orders"; no path info, or just "/", gives null.
   */
  private static String getBusComponent(HttpServletRequest request)
  {
    String busComponent;
    String PI = request.getPathInfo();
    if (PI == null)
    {
      busComponent = null;
    }
    else
    {
      busComponent = PI.substring(1);	//discard the '/'
      if (busComponent.length() == 0) busComponent = null;
    }
    return busComponent;
  }

  /**
   * The status is set before the body is written, since writing can commit the response.
   */
  private static void sendOkaySoapResponse(SOAPMessage soapMessage, HttpServletResponse response) throws SOAPException, IOException, ServletException
  {
    // Send a '200 Ok' response.
    response.setStatus(HttpServletResponse.SC_OK);

    // Send the SOAP message.
    sendSoapResponse(soapMessage, response);
  }

  /**
   * Any failure while writing the fault is logged and rethrown as ServletException, except
   * ThreadDeath, which propagates as is.
   */
  private static void sendFaultSoapResponse(SOAPMessage soapMessage, HttpServletResponse response) throws ServletException
  {
    try
    {
      response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      sendSoapResponse(soapMessage, response);
    }
    catch (ThreadDeath e)
    {
      throw e;
    }
    catch (ServletException e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      throw newServletException(e.getClass().getName() + " while sending SOAP fault response", e);
    }
  }

  /**
   * The SOAP character-set property makes writeTo encode in UTF-8, matching the charset declared
   * in the Content-Type header.
   */
  private static void sendSoapResponse(SOAPMessage soapMessage, HttpServletResponse response) throws SOAPException, IOException, ServletException
  {
    // Log outgoing SOAP message.
    SOAPUtil.logSoapMessage("Sending SOAP message:\n", soapMessage, s_logger);
    
    // Set HTTP headers.
    response.setContentType(MT_TEXT_XML + "; charset=" + UTF8);
    // Tell SOAP with what character encoding we'll write the message.
    soapMessage.setProperty(SOAPMessage.CHARACTER_SET_ENCODING, UTF8);

    OutputStream os = response.getOutputStream();
    // Write SOAP response.
    try
    {
      // The stream is flushed and closed after the write; any Throwable here is wrapped into a
      // logged ServletException, except ThreadDeath.
      soapMessage.writeTo(os);
      os.flush();
      os.close();
      s_logger.message(LOG_PREFIX + "SOAP Message written to OutputStream");
    }
    catch (ThreadDeath e)
    {
      throw e;
    }
    catch (Throwable e)
    {
      throw newServletException(e.getClass().getName() + " while sending SOAP response", e);
    }
  }
}
