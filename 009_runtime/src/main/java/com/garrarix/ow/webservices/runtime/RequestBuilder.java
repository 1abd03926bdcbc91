/*
 * Builds the dispatcher request document for one SOAP call. The root element disp:RequestMsg is
 * created in the request namespace and gets children Object and Method holding the given names,
 * then ObjectMethodRequest holding a deep copy of the first payload node of the SOAP Body. The
 * incoming message is converted to DOM by Conversions.SOAPToDOM before the Body is searched.
 */
package com.garrarix.ow.webservices.runtime;

import com.garrarix.ow.webservices.runtime.utils.Conversions;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RequestBuilder {
	private static final String REQNAMESPACE = "http://www.garrarix.com/basis/bac/disp";
	private static final String SOAPNAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String QNAME = "disp:RequestMsg";
	private static final String OBJECT = "Object";
	private static final String METHOD = "Method";
	private static final String OBJMETHREQ = "ObjectMethodRequest";
	/**
	 * Replaced by a new document on each buildRequest call; it holds only the latest request.
	 */
	private Document reqDoc;
	
	private static final ILogger s_logger = LoggerFactory.createLogger(
			"com.garrarix.ow.webservices.runtime","WebServicesRuntime");
	
	public RequestBuilder() {
		s_logger.flowMessage("Instantiated Request Builder");
	}
	/** Create an XML request from the SOAP message and object, method passed to 
	 *  this method.
	 */
	public Document buildRequest(SOAPMessage request, String objectName, String methodName) 
		throws ParserConfigurationException, SOAPException {
		s_logger.flowEntry("Enter RequestBuilder::buildRequest");
		// Namespace awareness matters only for parsing; the nodes here get their namespaces from
		// createElementNS.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		
		// Create an empty request Document
		reqDoc = dbf.newDocumentBuilder().newDocument();
		s_logger.message("Created new empty Document");
		// The children are created with an empty namespace, so they are unqualified elements in no
		// namespace.
		Element requestMsg = reqDoc.createElementNS(REQNAMESPACE,QNAME);
		reqDoc.appendChild(requestMsg);
		s_logger.message("Created 'Request' Element");
		Element object = reqDoc.createElementNS("",OBJECT);
		object.appendChild(reqDoc.createTextNode(objectName));
		requestMsg.appendChild(object);
		s_logger.message("Created Object Node");
		Element method = reqDoc.createElementNS("",METHOD);
		method.appendChild(reqDoc.createTextNode(methodName));
		requestMsg.appendChild(method);
		s_logger.message("Created Method Node");
		
		// Get ObjectMethodRequest
		Element objMethRequest = reqDoc.createElementNS("",OBJMETHREQ);
		s_logger.message("Converting SOAP Message to DOM");
		Document doc = Conversions.SOAPToDOM(request);
		s_logger.flowMessage("Done");
		s_logger.message("getting SOAP Body from the message");
		// Body is found by the SOAP envelope namespace and local name, so any prefix matches; the
		// message must contain a Body.
		Element SOAPBodynodelist = (Element) doc.getDocumentElement()
		.getElementsByTagNameNS(SOAPNAMESPACE,"Body")
		.item(0); 
		Node request1 = (SOAPBodynodelist.getChildNodes())
		.item(0);
		// A single leading whitespace text node is skipped to reach the payload; any nodes after
		// the payload are not copied.
		if(request1 != null && request1.getNodeType() == Node.TEXT_NODE)
			request1 = (SOAPBodynodelist.getChildNodes()).item(1);
		// importNode makes a deep copy, so the incoming SOAP message's DOM is not modified. An
		// empty Body leaves the request empty, for the dispatcher to answer.
		if(request1 != null)
			objMethRequest.appendChild(reqDoc.importNode(request1,true));
		
		
		// Appended even when the Body had no payload, leaving ObjectMethodRequest empty.
		requestMsg.appendChild(objMethRequest);
		s_logger.message("Request document created ");
		s_logger.message(Conversions.DOMToString(reqDoc));
		return reqDoc;
	}
}
