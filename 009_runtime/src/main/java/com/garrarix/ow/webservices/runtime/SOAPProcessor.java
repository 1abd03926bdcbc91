package com.garrarix.ow.webservices.runtime;

import com.garrarix.ow.webservices.common.AllDispatchersFactory;
import com.garrarix.ow.webservices.runtime.utils.Conversions;
import com.garrarix.ow.webservices.runtime.utils.SOAPActionTokenizer;
import com.garrarix.ow.webservices.runtime.utils.SOAPProperties;
import com.garrarix.ow.xmlconnector.dispatcher.FaultException;
import com.garrarix.ow.xmlconnector.dispatcher.IDispatcher;
import com.garrarix.ow.xmlconnector.dispatcher.IReply;
import com.garrarix.ow.xmlconnector.dispatcher.IRequest;
import com.garrarix.ow.xmlconnector.dispatcher.RequestException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Entry point for one SOAP call. It validates the request, maps soapAction to an object and
 * method, runs the dispatcher, and returns either the reply or a SOAP fault.
 */
public class SOAPProcessor {

	private static final ILogger s_logger = LoggerFactory.createLogger(
			"com.garrarix.ow.webservices.runtime","WebServicesRuntime");
	/** Processes the SOAPMessage Request, invokes the dispatcher 
	 * to get the corresponding baan objects and methods
	 * and returns appropriate SOAPMessage.
	 */
	public SOAPProcessor() {
		s_logger.flowMessage("Instantiated SOAPProcessor");
	}
	/**
	 * ht must map "soapAction" to a non-null value and should hold "site". Exceptions other than
	 * the three caught below propagate to the caller.
	 */
	public SOAPMessage handleSoapMessage(SOAPMessage inSoap,Hashtable ht) 
		throws Exception {
		try {
			s_logger.flowEntry("Enter SOAPProcessor::handleSoapMessage");
			// writing the SOAP Message to Output Stream for debugging purposes
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The message is serialised only for the log.
			inSoap.writeTo(baos);
			s_logger.message(
				"Input SOAP Message is " + baos.toString("UTF8"));

			// SOAPValidator validates the SOAP Message
			SOAPValidator soapValidator = new SOAPValidator(inSoap, ht);
			// Validation runs before any property lookup or dispatcher call.
			soapValidator.validateSOAP();
			
			String actionURI = ht.get("soapAction").toString();
			s_logger.message("soapAction: " + actionURI);
			String site = (String)ht.get("site");
			s_logger.message("site: " + site);
			
			// Parsing object name and method name from the actionURI
			SOAPActionTokenizer sat = new SOAPActionTokenizer(actionURI);
	
			// Getting the component name, user name and password for the site
			s_logger.message("Finding SOAPProperties");
			SOAPProperties sprop = new SOAPProperties();
			s_logger.message("Found SOAPProperties");
			// The dispatcher credentials come from the site's configuration, not from the SOAP
			// header.
			String componentName = sprop.getComponentName(site);
			String userName = sprop.getUserName(site);
			String password = sprop.getPassword(site);
			s_logger.message("ComponentName = " + componentName);
			// The password is not logged.
			s_logger.message("UserName= " + userName);
			s_logger.message("Building Request");

			// Building request from the SOAPMessage
			RequestBuilder req = new RequestBuilder();
			Document doc = 
				req.buildRequest(inSoap, sat.getObjectName(), sat.getMethodName());

			s_logger.message("Getting IDispatcher Instance");
			// Getting the IDispatcher Object for the request type and component
			IDispatcher dis = AllDispatchersFactory.getDispatcher(sat.getType(),componentName,userName, password);
			s_logger.message("Got IDispatcher instance");
			Element resp;
			try {
				IRequest iReq = dis.newRequest(doc.getDocumentElement());
				s_logger.message("IRequest.execute");
				// Executing the request.
				IReply iRep = iReq.execute();
				s_logger.message("IRequest.execute complete");
				// The response element is read before the dispatcher is closed.
				resp = iRep.getResponseMsg();
			} finally {
				// Closing the dispatcher
				dis.close();
			}
			OutputBuilder ob = new OutputBuilder(); 

			SOAPMessage outMsg = ob.buildResponse(resp);
			s_logger.flowExit("Exit SOAPProcessor::handleSoapMessage");
			return outMsg;
		} catch (FaultException e) {
			// Returning a SOAPMessage with the fault node.
			s_logger.errorException(e);
			// The fault element is parsed by buildFault(Element) from its faultcode, faultstring,
			// actor and detail children.
			Element fault = e.getFault();
			s_logger.errorMessage("Fault = /n"+ Conversions.DOMToString(fault));
			SOAPMessage outMsg = 
				new OutputBuilder().buildFault(fault);
			s_logger.flowExit("Exit SOAPProcessor::handleSoapMessage");
			return outMsg;
		} catch (SOAPConnectorException sce) {
			// Returning a SOAPMessage with the fault node.
			s_logger.errorException(sce);
			// Handled the same way as FaultException, from the fault element the exception
			// carries.
			Element fault = sce.getFault();
			s_logger.errorMessage("Fault = /n"+ Conversions.DOMToString(fault));
			SOAPMessage outMsg = 
				new OutputBuilder().buildFault(fault);
			s_logger.flowExit("Exit SOAPProcessor::handleSoapMessage");
			return outMsg;
		} catch(RequestException re) {
		    s_logger.errorException(re);
		    // A RequestException has no fault element, so its code and message are used directly
		    // with no actor or detail. The code must not be null, and a '.' in it is split as in
		    // buildFaultNode.
		    SOAPMessage outMsg = new OutputBuilder().buildFault(re.getFaultCode(), re.getMessage(),null,null);
			s_logger.flowExit("Exit SOAPProcessor::handleSoapMessage");
			return outMsg;
		}
	}
}
