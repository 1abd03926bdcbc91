/*
 * Receives SOAP 1.1 requests over HTTP, hands them to SOAPProcessor and writes its reply back as
 * the HTTP response. Both GET and POST first run a license check that turns a lapsed license into
 * a ServletException, and GET then only redirects to a welcome page. POST rejects non-XML content
 * types and parses the body into a SOAPMessage through getInputMessage and createSOAPMessage. It
 * passes that message on with a table holding the SOAPAction header and the last URL path segment
 * as the site. A fault in the reply becomes HTTP 500 or 200, depending on the FlagFaultAsError
 * request header.
 */
package com.garrarix.ow.webservices.runtime;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.services.licensing.ILicense;
import com.valmeren.services.licensing.LicenseException;
import com.valmeren.services.licensing.LicenseFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * Servlet implementation used to deliver SOAP Requests to the SOAPProcessor
 *
 * <P> This servlet accepts SOAP requests, or any client that is able to parse the request/reply to
 * SOAP. </P>
 *
 */
public class SOAPServlet extends HttpServlet {

	private static final ILogger	s_logger = LoggerFactory.createLogger("com.garrarix.ow.webservices.runtime", "WebServicesRuntime");


    ServletContext sCon;
    /**
     * Do Init
     * @param config ServletConfig
     * @throws ServletException
     */
    public void init(ServletConfig config) throws ServletException  {
        super.init(config);
        sCon = config.getServletContext();
    }
    
    /**
     * do get
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @throws ServletException
     * @throws java.io.IOException
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        // A lapsed license aborts with ServletException before any redirect is sent.
        this.checkLicense();
        response.sendRedirect(request.getContextPath()+"/WelcomeSoapConnector.jsp");
    }

    
    /**
     * @param req HttpServletRequest
     * @param resp HttpServletResponse
     * @throws javax.servlet.ServletException
     * @throws java.io.IOException
     */
    public void doPost(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException {
	
	SOAPMessage soapReply = null;
	
	this.checkLicense();

	String flagFaultAsError = "true";
	SOAPMessage soapMess;
	try {
		
		s_logger.flowEntry("Enter SOAPServlet");
		
		s_logger.message("Enter SOAPServlet::Post");
		s_logger.message("Getting Header FlagFaultAsError");
		// A header value is kept exactly as sent; only a missing header falls back to "true", and
		// later only a case-insensitive "true" turns a faulted reply into HTTP 500.
		flagFaultAsError = req.getHeader("FlagFaultAsError");
		
		if(flagFaultAsError == null)	{
			s_logger.message("Setting FlagFaultAsError to true");
			flagFaultAsError = "true";
		}
		s_logger.message("FlagFaultAsError = " + flagFaultAsError);
	    
		//check the content type
	    String contentType = req.getContentType();
	    // Media-type parameters are dropped before comparing, so "text/xml; charset=utf-8" becomes
	    // "text/xml" and passes; a request with no Content-Type skips the check and is still
	    // parsed.
	    int separator = contentType == null ? -1 : contentType.indexOf(";");
	    if (separator >= 0) {
	    	contentType = contentType.substring(0, separator);
	    }
		// The comparison is case-sensitive, so any other type, e.g. application/soap+xml, gets 415
		// and the body is never read.
		if (contentType != null && !contentType.equals("text/xml")) {
			s_logger.errorMessage("UNSUPPORTED MEDIA TYPE Error");
			resp.sendError(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
			return;
		}
		
		soapMess = getInputMessage(req); 
		s_logger.message("SOAP Message has been extracted from the Input Stream");
		
		s_logger.message("SOAP Message found");
	    // The parsed message is serialized into memory only to log its text as UTF-8.
	    ByteArrayOutputStream sbuff = new ByteArrayOutputStream();
		soapMess.writeTo(sbuff);
		s_logger.flowMessage(sbuff.toString("UTF8"));
		
	} catch (SOAPException se) {
		s_logger.errorMessage("getInputMessage falied due to incompatible SOAP 1.1 message.");
		s_logger.errorException(se);
		throw new ServletException(se.getMessage());
	} catch (RuntimeException re) {
		s_logger.errorMessage("Runtime Exception");
		s_logger.errorException(re);
		throw re;
	}
		try {
			// Hashtable rejects null values, so a request without a SOAPAction header fails here
			// with NullPointerException, which the RuntimeException handler below logs and
			// rethrows.
			Hashtable headers = new Hashtable();
			headers.put("soapAction", req.getHeader("SOAPAction"));

			String endPoint = req.getRequestURL().toString();
			s_logger.message("endPoint = " + endPoint);
			
			// The site is the text after the last slash of the request URL, e.g. a URL ending in
			// /soap/Orders gives "Orders"; a URL ending in a slash gives an empty site.
			String site = endPoint.substring(endPoint.lastIndexOf('/')+1);
			headers.put("site", site);
			s_logger.message("site = " + site);
			
			s_logger.message("calling SOAPProcessor");
			
			// A new processor is created for every request, so no processor state is shared
			// between calls.
			soapReply = new SOAPProcessor().handleSoapMessage(soapMess, headers);
			s_logger.message("got soapReply SOAP Message");
			
			ByteArrayOutputStream sbuff = new ByteArrayOutputStream();
			soapReply.writeTo(sbuff);
			s_logger.message(sbuff.toString("UTF8"));
			
			// The content type has to be set before the body is written to the response stream.
			resp.setContentType("text/xml; charset=utf-8");
			if (soapReply != null) {
				s_logger.message("A SOAP reply Message available.");
						
				// If the SOAP reply message contains a fault node, the status is reported as
				// an HTTP 500 error unless FlagFaultAsError is switched off
				if (soapReply.getSOAPPart().getEnvelope().getBody().hasFault()) {
					s_logger.message("A fault in the response Message. FlagFaultAsError = " + flagFaultAsError);
					
					// "false" or any other text that is not "true" gives HTTP 200, with the fault
					// still sent in the body.
					if (flagFaultAsError.equalsIgnoreCase("true")) {
						s_logger.message("All Faults to be reported as Errors, set on! HTTP return code = 500");
						resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR); // 500 return code as per the soap specs
					} else {
						s_logger.message("All Faults to be reported as Errors, NOT set on! HTTP return code = 200");
						resp.setStatus(HttpServletResponse.SC_OK);
					}
					soapReply.writeTo(resp.getOutputStream());
					return;
				} else { // no fault
					s_logger.message("No Fault in the response Message, HTTP return code = 200");
					resp.setStatus(HttpServletResponse.SC_OK);
					// The no-fault reply stream is flushed and closed explicitly once the message
					// has been written.
					OutputStream sosrm = resp.getOutputStream();
					soapReply.writeTo(sosrm);
					sosrm.flush();
					sosrm.close();
					s_logger.message("SOAP Message written to OutputStream");
					s_logger.message("Exit SOAPServlet::post");
				}		
			} else {
					// No reply message: answer with HTTP 204 (no content)
					resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
					s_logger.errorMessage("NO Conent found in SOAPMessage");
					s_logger.flowExit("Exit SOAPServlet::post");
			}
			s_logger.flowExit("Exit SOAP Servlet");

		} catch (IllegalArgumentException iae) {
			s_logger.errorMessage("SOAPAction Validation failed.");
			s_logger.errorException(iae);
			throw new ServletException(iae.getMessage());
		} catch (RuntimeException re) {
			s_logger.errorException(re);
			throw re;
		} catch (Exception e) {
			s_logger.errorException(e);
			throw new ServletException(e.getMessage());
		}

	}

	
	/**
	 * Create a proper SOAPMessage from a given ServletInputStream
	 * @param req - HTTPServletRequest received by the servlet
	 * @throws javax.xml.soap.SOAPException
	 */
	private SOAPMessage getInputMessage(HttpServletRequest req)
		throws SOAPException {
		// Only the Content-Type header is copied into the MIME headers, so the SAAJ factory picks
		// the message format from it while reading the body stream. An IOException from getting
		// the stream becomes SOAPException, leaving the caller one checked type to handle.
		try {
		s_logger.flowEntry("Enter SOAPServlet::getInputMessage");

		ServletInputStream inStream = req.getInputStream();
		s_logger.message("got input stream");
		
		MimeHeaders mheaders = new MimeHeaders();
		mheaders.addHeader("Content-type", req.getContentType());
		s_logger.message("added content type");
		
		SOAPMessage temp =  createSOAPMessage(mheaders,inStream);
		s_logger.flowExit("Exit SOAPServlet::getInputMessage");		
		return temp;
		} catch (java.io.IOException ioe) {
			s_logger.errorMessage("getInputMessage got an invalid SOAP 1.1 message.");
			s_logger.errorException(ioe);
			throw new SOAPException("getInputMessage got an invalid SOAP 1.1 message. " + ioe.getMessage());
		}
		
	}

	/**
	 * Create a SOAPMessage object
	 * @param headers Java Jax Mime headers
	 * @param inStream InputStream
	 */
	private SOAPMessage createSOAPMessage(MimeHeaders headers,InputStream inStream)
		throws SOAPException {
		SOAPMessage secondMessage = null;
		try {
			s_logger.flowEntry("Enter SOAPServlet::createSOAPMessage");
			MessageFactory factory = MessageFactory.newInstance();
			// When called from getInputMessage both arguments are set; the empty-message branch
			// runs only for a null argument.
			if (headers != null && inStream != null) {
				s_logger.message("creating non empty soap message");
				secondMessage = factory.createMessage(headers, inStream);
			} else {
				s_logger.message("Creating empty soap message");
				secondMessage = factory.createMessage();
			}
		} catch (IOException ioe) {
			s_logger.errorMessage("SOAPMessage Creation failed : " + ioe.getMessage());
			s_logger.errorException(ioe);
			throw  new SOAPException(ioe);
		} catch (SOAPException soape) {
			s_logger.errorMessage("SOAPMessage Creation failed : " + soape.getMessage());
			s_logger.errorException(soape);
			throw soape;
		}
		return secondMessage;
	}
	
	
	/**
	 * This method will check the License Status with the help of License Manager.
	 * In case of licensing failure, it will throw ServletException. 
	 * @throws ServletException javax.servlet.ServletException
	 */

	private void checkLicense() throws ServletException {

		// A new license object is fetched on each call; only a negative day count fails, so 0 days
		// left still passes while -1 raises LicenseException, which is wrapped as
		// ServletException. The license is released only on the valid path.
		try {
			s_logger.flowEntry("Enter SOAPServlet::checkLicense");
			ILicense license = LicenseFactory.createSOAPHTTPConnectorLicense();
			if (license.getDaysLeft() < 0) {
				s_logger.errorMessage(license.getMessage());
				throw new LicenseException(license.getMessage());
			} else {
				s_logger.message("License Valid");
				license.release();
				s_logger.message("License released");
			}
			s_logger.flowExit("Exit SOAPServlet::checkLicense");  
 		} catch (LicenseException le) {
			s_logger.errorException(le);			 
 			throw new ServletException(le); 			
		} 
	}


}
