/*
 * Turns a dispatcher reply element, or a set of fault values, into a SOAP message. Each path
 * builds its nodes in a fresh namespace-aware DOM: an envelope declaring the soapenv, xsd and xsi
 * prefixes, a soapenv:Body holding the payload, then serializes the envelope with
 * Conversions.DOMToString and re-parses the UTF-8 bytes through the shared MessageFactory. The
 * element-based buildFault reads faultcode, faultstring, actor and detail out of a fault node and
 * delegates to the value-based overload. A fault code like "Client.BadUser" is split, so the
 * faultcode becomes "Client" and "BadUser: " is prefixed to the faultstring.
 */
package com.garrarix.ow.webservices.runtime;

import com.garrarix.ow.webservices.runtime.utils.Conversions;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OutputBuilder {
	private static final String OBJMETHRES = "ObjectMethodResponse";
	
	/**
	 * The initializer runs as part of construction, and MessageFactory.newInstance can throw
	 * SOAPException, which is why the constructor declares it; every message this builder returns
	 * comes from this one factory.
	 */
	private MessageFactory m_messFact = MessageFactory.newInstance();
	private static final ILogger s_logger = LoggerFactory.createLogger(
			"com.garrarix.ow.webservices.runtime","WebServicesRuntime");
	
	public OutputBuilder() throws SOAPException {
	}
	/**
	 * Creates a Response SOAPMessage from the dispatcher response.
	 */
	public SOAPMessage buildResponse(Element responseMsg) 
		throws SOAPException, TransformerConfigurationException, 
		TransformerException, IOException, ParserConfigurationException {
		s_logger.flowEntry("Enter OutputBuilder::buildResponse");
		// The document only serves as the owner of the new nodes; the envelope is never set as its
		// document element but is serialized on its own.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().newDocument();
		
		// Create initial SOAP envelope
		s_logger.message("Building SOAPEnvelope");
		// The envelope is only a detached element at this point; the body is attached after the
		// payload has been chosen.
		Node SOAPEnvelope = buildInitialSOAPEnvelope(doc);
		
		// Import the response element and get its ObjectMethodResponse node.
		Element requestMsg = (Element)doc.importNode(responseMsg,true);
		// The search covers descendants of the imported element, so ObjectMethodResponse must sit
		// below the root of responseMsg, and only the first match is used.
		NodeList respMsgList = requestMsg.getElementsByTagName("ObjectMethodResponse");
		Element orig = (Element)respMsgList.item(0);
		Node msg;
		
		// Get ObjectMethodResponse 'msg'
		if(orig.getFirstChild().getNodeType() == Node.TEXT_NODE)
			msg = orig.getFirstChild().getNextSibling();
		else
			msg = orig.getFirstChild();
		
		// Build SOAP Body
		s_logger.message("Building SOAP body");
		// Appending msg to the body moves it out of the imported tree, so only this single payload
		// node is sent, not its ObjectMethodResponse wrapper or its siblings.
		Node SOAPBody = buildSOAPBody(doc,msg);
		
		// Append SOAPBody to SOAPEnvelope
		SOAPEnvelope.appendChild(SOAPBody);

		
		// Get SOAPMessage from the document
		s_logger.message("Building SOAP Message");
		MimeHeaders mimeheaders = new MimeHeaders();
		// The DOM is turned into text and parsed again so the message factory reads the prefixed
		// names together with their xmlns declarations; the bytes and the Content-type header both
		// use UTF-8 so they agree.
		String modDoc = Conversions.DOMToString(SOAPEnvelope);
		ByteArrayInputStream bais = new ByteArrayInputStream(modDoc.getBytes("UTF8"));
		mimeheaders.addHeader("Content-type", "text/xml; charset=utf-8"); 
		SOAPMessage SOAPMsg = m_messFact.createMessage(mimeheaders,bais);
		s_logger.message("SOAP Message built");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The message is written out here only so its full text can be logged.
		SOAPMsg.writeTo(baos);
		s_logger.flowMessage(baos.toString("UTF8"));
		s_logger.flowExit("Exit OutputBuilder::buildResponse");
		return SOAPMsg;
	}
	
	/**
	 * Creates a SOAPMessage from the  Fault Node.
	 * The dispatcher would return the response in this format.
	 */
	
	public SOAPMessage buildFault(Element faultNode) throws 
		TransformerConfigurationException, SOAPException, TransformerException, 
		IOException, ParserConfigurationException {
		s_logger.flowEntry("Enter OutputBuilder::buildFault");
		// Use this method where a Fault Node is available. Otherwise, use the
		// other overloaded method with the separate fault values.
		String faultCode = null;
		Node faultdetail = null;
		String faultstring = null;
		String faultactor = null;
		
		// Each value comes from the first element of that name anywhere below faultNode, taken
		// from its first child, so any of these elements that is present must have a text child;
		// fields that are absent stay null.
		if(faultNode.getElementsByTagName("faultcode").getLength() > 0)	
			faultCode = 
				faultNode.getElementsByTagName("faultcode").item(0).getFirstChild().getNodeValue();
		if(faultNode.getElementsByTagName("faultstring").getLength() > 0)	
			faultstring = 
				faultNode.getElementsByTagName("faultstring").item(0).getFirstChild().getNodeValue();
		// The actor value is read from an element named "actor", not "faultactor".
		if(faultNode.getElementsByTagName("actor").getLength() > 0)
			faultactor = 
				faultNode.getElementsByTagName("actor").item(0).getFirstChild().getNodeValue();
		// Detail is passed on as a node, not text, so its child markup can be copied into the
		// fault.
		if(faultNode.getElementsByTagName("detail").getLength() > 0)
			faultdetail = faultNode.getElementsByTagName("detail").item(0);
				// faultCode must be non-null here, because buildFaultNode calls indexOf on it to
				// split off the faultstring prefix.
				SOAPMessage returnMsg = 
				buildFault(faultCode,faultstring,faultactor, faultdetail);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		returnMsg.writeTo(baos);
		s_logger.message(baos.toString());
		s_logger.flowExit("Exit OutputBuilder::buildFault");
		return returnMsg;
	}
	
	/**
	 * Creates a SOAPMessage from the given fault code, fault string,
	 * fault actor and fault detail.
	 */
	 public SOAPMessage buildFault(String faultCode, String faultString, 
	 		String faultActor, Node faultDetail) 
		throws TransformerConfigurationException, SOAPException, 
			TransformerException, IOException, ParserConfigurationException {
		s_logger.flowEntry("Enter OutputBuilder::buildFault");
		// Same steps as buildResponse, except that the body payload is a soapenv:Fault built from
		// the arguments.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		Document doc = dbf.newDocumentBuilder().newDocument();
		
		// Build initial SOAP Envelope
		s_logger.message("Building SOAP Envelope");
		Node SOAPEnvelope = buildInitialSOAPEnvelope(doc);
		
		s_logger.message("Building fault Node");
		Node SOAPFault = buildFaultNode(doc, faultCode, faultString, faultActor,faultDetail);
		
		// Build SOAP Body
		s_logger.message("Building SOAP Body");
		Node SOAPBody = buildSOAPBody(doc,SOAPFault);
		
		// Append SOAPBody to SOAPEnvelope
		SOAPEnvelope.appendChild(SOAPBody);
		s_logger.message("Building SOAP Message");
		MimeHeaders mimeheaders = new MimeHeaders();
		String modDoc = Conversions.DOMToString(SOAPEnvelope);
		ByteArrayInputStream bais = new ByteArrayInputStream(modDoc.getBytes("UTF8"));
		mimeheaders.addHeader("Content-type", "text/xml; charset=utf-8");
		SOAPMessage SOAPMsg = m_messFact.createMessage(mimeheaders,bais);
		
		s_logger.flowExit("Exit OutputBuilder::buildFault");
		return SOAPMsg;
	}
	
	// Create initial SOAP envelope
	
	private Node buildInitialSOAPEnvelope(Document doc) {
		s_logger.flowEntry("Enter OutputBuilder::buildInitialSOAPEnvelope");
		// createElement with a prefixed name gives the node no namespace URI; the namespace comes
		// only from the xmlns attributes once the text is re-parsed.
		Element SOAPEnvelope = doc.createElement("soapenv:Envelope");
		SOAPEnvelope.setAttribute("xmlns:soapenv", 
			"http://schemas.xmlsoap.org/soap/envelope/");
		SOAPEnvelope.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
		SOAPEnvelope.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		s_logger.flowExit("Exit OutputBuilder::buildInitialSOAPEnvelope");
		return SOAPEnvelope;
		
	}
	
	// Build SOAP body from msg
	
	private Node  buildSOAPBody(Document doc, Node bodyNode) {
		s_logger.flowEntry("Enter OutputBuilder::buildSOAPBody");
		// appendChild moves bodyNode under the Body; it must belong to the same document.
		Element SOAPBody = doc.createElement("soapenv:Body");
		SOAPBody.appendChild(bodyNode);
		s_logger.flowExit("Exit OutputBuilder::buildSOAPBody");
		return SOAPBody;
	}
	
	// Build Fault Node for SOAPMessage.
	private Node buildFaultNode(Document doc, String faultCode, String faultstring, 
		String faultactor, Node faultdetail) throws SOAPException {
		s_logger.flowEntry("Enter OutputBuilder::buildFaultNode");
		// Children are added in the order faultcode, faultstring, faultactor, detail; faultcode is
		// always written, the rest only when there is a value.
		Element SOAPFault = doc.createElement("soapenv:Fault");
		
		Element faultCodeelem = doc.createElement("faultcode");

		// Example: "Client.BadUser" gives faultcode "Client"; with "A.B.C" only the first dot
		// splits, giving "A" here and "B.C: " as the prefix.
		String modCode = getModifiedFaultCode(faultCode);
			
		s_logger.message("fault code = " + faultCode);
		
		// Part of the faultcode after the first '.' is prefixed to faultstring
		String faultStringPart = getFaultStringPart(faultCode);
		String faultstring1;
		
		if (faultStringPart != null)
		{
			// Example: prefix "BadUser: " and faultstring "login failed" give "BadUser: login
			// failed"; a null faultstring gives just "BadUser: ". The faultstring element is left
			// out only when the code has no dot and faultstring is null.
			faultstring1 = faultStringPart + (faultstring != null ? faultstring : "");
		} else {
			faultstring1 = faultstring;
		}
		
		s_logger.message("faultString = " + faultstring1);
		faultCodeelem.appendChild(doc.createTextNode(modCode));
		SOAPFault.appendChild(faultCodeelem);
		
		// 	If faultstring is null do not append to the node.
	    
		if (faultstring1 != null) {
			Element faultstringelem = doc.createElement("faultstring");
			faultstringelem.appendChild(doc.createTextNode(faultstring1));
			SOAPFault.appendChild(faultstringelem);
		}
		
		s_logger.message("actor= " + faultactor);
		if (faultactor != null) {
			Element faultactorelem = doc.createElement("faultactor");
			faultactorelem.appendChild(doc.createTextNode(faultactor));
			SOAPFault.appendChild(faultactorelem);
		}
		
		// A detail with no children adds nothing; otherwise it is deep-copied into this document
		// first.
		if(faultdetail != null && faultdetail.getFirstChild() != null) {
			
			// Adding only(inner)<faultdetail> node to the <detail> node from error response
			
			Node SOAPsFault = doc.importNode(faultdetail,true);
			
			Node details= null;
			
			// A leading text node is skipped only if a sibling follows it, so a detail holding
			// only text still carries that text.
			if(SOAPsFault.getFirstChild().getNodeType() == Node.TEXT_NODE
					&& SOAPsFault.getFirstChild().getNextSibling() != null)
				details = SOAPsFault.getFirstChild().getNextSibling();
			else
				details = SOAPsFault.getFirstChild();
			
			Element SOAPDetail = doc.createElement("detail");
			// Only this one child of the supplied detail goes into the new detail element; any
			// further children are dropped.
			SOAPDetail.appendChild(details);
			s_logger.message("faultdetails= " + Conversions.DOMToString(SOAPDetail) );
			SOAPFault.appendChild(SOAPDetail);
		}
		s_logger.flowExit("Exit OutputBuilder::buildFaultNode");
		return SOAPFault;
	}
	
	/**
	 * Returns the text before the first dot, or the whole code when there is no dot; ".X" yields
	 * an empty code.
	 */
	private String getModifiedFaultCode(String faultCode)
	{
		String modCode = null;
		s_logger.flowEntry("Enter OutputBuilder::getModified");
		if( faultCode.indexOf(".") != -1) {
			modCode= faultCode.substring(0, faultCode.indexOf("."));
		}
		else
			modCode = faultCode;
		s_logger.flowExit("Exit OutputBuilder::getModifiedFaultCode");
		return modCode;
	}
	
	/**
	 * Returns the text after the first dot followed by ": ", or null when there is no dot; "A."
	 * yields ": ".
	 */
	private String getFaultStringPart(String faultCode) {
		String faultStringPart;
		if( faultCode.indexOf(".") != -1) {
			faultStringPart = faultCode.substring(faultCode.indexOf(".") + 1 ) + ": ";
		}
		else
			faultStringPart = null;
		return faultStringPart;
	}
}
