/*
 * Checks an incoming SOAP message before it is processed. The envelope namespace must be the SOAP
 * 1.1 one, no mustUnderstand header other than UserInfo may target the next actor, and the
 * SOAPAction from the header table must split into a method, object and type. validateSOAP runs
 * these checks in that fixed order and stops at the first failure. Each failure throws
 * SOAPConnectorException carrying a freshly built DOM Fault element with faultcode and faultstring
 * children.
 */
package com.garrarix.ow.webservices.runtime;

import com.garrarix.ow.webservices.runtime.utils.SOAPActionTokenizer;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SOAPValidator
 * <p>
 * <p>Validate the SOAP Header and envelopes</p>
 *
 */

public class SOAPValidator {

	private SOAPMessage m_soapMess;
    /**
     * Header table from the caller; only its "soapAction" entry is read, and it has to be present.
     */
    private Hashtable m_headers;   
	private static final String VMCODE = "VersionMismatch";
	private static final String VMSTRING = "Wrong Version of SOAP, use SOAP1.1";
	private static final String SOAPNAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String CLIENT = "Client";
	private static final String SOAPACTIONSTR = "Invalid SOAP Action URI ";
	private static final String MUSTUNDERSTAND = "MustUnderstand";
	private static final String MUSTRING = "Invalid Header: ";
	private static final String USERINFO = "UserInfo";

	private static final ILogger     s_logger      = LoggerFactory.createLogger("com.garrarix.ow.webservices.runtime", "WebServicesRuntime");


	
	/**
	 * Stores both references as given, with no null checks; problems only show up once
	 * validateSOAP runs.
	 */
	public SOAPValidator(SOAPMessage soapMess, Hashtable headers) {

		this.m_soapMess = soapMess;
		this.m_headers = headers;
		s_logger.message("SOAPValidator Instantiated");
		
	}



	/**
	 * Entry point, carry out some validation 
	 */
	 
	public void validateSOAP() throws SOAPException, SOAPConnectorException, ParserConfigurationException {
		s_logger.flowEntry("Enter SOAPValidator::validateSOAP");
		// The version is checked first, so a SOAP 1.2 message gets VersionMismatch rather than a
		// header or action fault.
		validateSOAPEnvVersion();
		validateHeaders();
		validateSOAPAction();
		s_logger.flowExit("Exit SOAPValidator::validateSOAP");
	}
	
	
	/**
	 * Determine the SOAP Version of the incoming message, if not SOAP 1.1 then throw an error
	 * Return a VersionMismatch
	 */
	 
	private void validateSOAPEnvVersion() throws SOAPException, SOAPConnectorException, ParserConfigurationException {

		s_logger.flowEntry("Enter SOAPValidator::valdateSOAPEncVersion");
		SOAPEnvelope env = m_soapMess.getSOAPPart().getEnvelope();
		Name n = env.getElementName();
		// The envelope's namespace, with or without a prefix; any other than the SOAP 1.1 one,
		// such as SOAP 1.2, gets a VersionMismatch fault.
		String ns=  n.getURI();
		
		s_logger.message("SOAP namespace is " + ns);
		
		// An exact string comparison, so a SOAP 1.2 envelope, or an envelope with no namespace,
		// fails here.
		if (!ns.equals(SOAPNAMESPACE)) {
			s_logger.errorMessage(VMSTRING);
			Element faultNode = (Element) buildFaultNode(VMCODE,VMSTRING,null);			
			throw new SOAPConnectorException(VMSTRING,faultNode);	
		}
		s_logger.flowExit("Exit SOAPValidator::valdateSOAPEncVersion");
	}

	
	/**
	 * Check the return soapAction conforms to soapAction Spec
	 */
	private void validateSOAPAction() throws ParserConfigurationException, SOAPConnectorException {

		s_logger.flowEntry("Enter SOAPValidator::validateSOAPValidator");

		// If the table has no soapAction entry, toString on the missing value throws
		// NullPointerException.
		String soapAction = m_headers.get("soapAction").toString();
		SOAPActionTokenizer sat = new SOAPActionTokenizer(soapAction);
		// Passes only when the tokenizer yields all three parts; if any one is null, the result is
		// a Client fault.
		if (!(sat.getMethodName() != null && sat.getObjectName() != null && sat.getType() != null)) {
			s_logger.errorMessage(SOAPACTIONSTR);
			Element faultNode = (Element) buildFaultNode(CLIENT,SOAPACTIONSTR,null);
			throw new SOAPConnectorException(SOAPACTIONSTR,faultNode);	
		}
		s_logger.flowExit("Exit SOAPValidator::validateSOAPValidator");
	}
	
	
	/**
	 * Determine if there are any non supported headers
	 */
	 
	private void validateHeaders() throws SOAPException, SOAPConnectorException, ParserConfigurationException {

		s_logger.flowEntry("Enter SOAPValidator::validateHeaders");

		System.out.println("validating headers");
		
		SOAPHeader header = m_soapMess.getSOAPPart().getEnvelope().getHeader();
		if (header == null) return;
		// Only header elements aimed at the next actor are examined, so headers for other actors
		// are never checked.
		Iterator it = header.examineHeaderElements(SOAPConstants.URI_SOAP_ACTOR_NEXT);
		while (it.hasNext()) {
			SOAPHeaderElement hdr = (SOAPHeaderElement) it.next();
			// UserInfo headers are accepted whatever their mustUnderstand flag. Any other header
			// with mustUnderstand set fails; e.g. a header named Security gives the faultstring
			// "Invalid Header: Security". Headers without the flag are skipped.
			if (!hdr.getElementName().getLocalName().equals(USERINFO)) {
				if (hdr.getMustUnderstand()) {
					s_logger.errorMessage(MUSTRING);
					Element faultNode = (Element) buildFaultNode(MUSTUNDERSTAND,MUSTRING + (String) hdr.getElementName().getLocalName(),null);
					throw new SOAPConnectorException(MUSTRING + hdr.getElementName().getLocalName(), faultNode);
				}
			}
		}
		s_logger.flowExit("Exit SOAPValidator::validateHeaders");
	}
	
	
	/**
	 * Create a fault Node to be returned in the SOAP reply Messages
	 * @param faultCode SOAP Fault Code
	 * @param faultString Description
	 * @param actor Actor Tag
	 * @return SOAP Fault
	 */
	 
	private Node buildFaultNode(String faultCode,String faultString,String actor) throws ParserConfigurationException {

		s_logger.flowEntry("Enter SOAPValidator::buildFaultNode");

		// Each call builds a new empty DOM document, so the returned Fault element belongs to it
		// and must be imported or adopted before it can go into another document.
		DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = fac.newDocumentBuilder();
		Document doc = db.newDocument();
		// Fault elements are created without a namespace or prefix.
		Element fault = doc.createElement("Fault");
		Element codeEl = doc.createElement("faultcode");
		codeEl.appendChild(doc.createTextNode(faultCode));
		Element stringElement = doc.createElement("faultstring");
		stringElement.appendChild(doc.createTextNode(faultString));
		
		// Every caller in this class passes null, so no actor element is produced; when one is
		// given, it is appended before faultcode.
		if (actor != null) {
			Element actorEl = doc.createElement("actor");
			actorEl.appendChild(doc.createTextNode(actor));
			fault.appendChild(actorEl);
		}
		
		fault.appendChild(codeEl);
		fault.appendChild(stringElement);
		s_logger.flowExit("Exit SOAPValidator::buildFaultNode");
		return fault;
	}


}
