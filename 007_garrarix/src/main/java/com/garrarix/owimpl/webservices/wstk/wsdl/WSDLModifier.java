/*
 * Completes a WSDL definitions element by copying it into a document owned by the modifier,
 * declaring the soap and xsd prefixes on it, and appending a binding and then a service element
 * built from the business object's attributes.
 */
package com.garrarix.owimpl.webservices.wstk.wsdl;

import com.garrarix.ow.webservices.wstk.wsdl.BOAttributes;
import com.garrarix.owimpl.webservices.common.XMLHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WSDLModifier {
		private static final String SOAP_ATTR_NAME = "xmlns:soap";
		private static final String XSD_ATTR_NAME = "xmlns:xsd";
		private static final String USER_INFO_NAME = "xmlns:userinfo";

		private static final String SOAP_ATTR_VALUE = "http://schemas.xmlsoap.org/wsdl/soap/";
		private static final String XSD_ATTR_VALUE = "http://www.w3.org/2001/XMLSchema";
		private static final String USER_INFO_VALUE = "http://www.garrarix.com/basis/bac/soap";

		/**
		 * Owner document for the imported definitions and for the elements that Binding and
		 * Service build; generateWSDL makes a new modifier per call, so each WSDL gets its own
		 * document.
		 */
		private Document m_doc = null;
		private XMLHelper m_xmlHelper = null;

	public WSDLModifier() {
		m_xmlHelper = new XMLHelper();
		m_doc = m_xmlHelper.createDocument();
	}

	public Node completeWSDL(Node resNode, BOAttributes boAttr) {

		NodeList nodeList = null;

		// import the Node into this Document
		Node decNode = m_doc.importNode(resNode, true);
		// Set as plain attributes through setAttribute, so an existing attribute with the same
		// name is overwritten.
		addNameSpaces(decNode);
		WSDLParserWrapper wsdlParser = new WSDLParserWrapper(decNode);
		Binding bind = new Binding(boAttr, wsdlParser, m_doc);
		Service service = new Service(boAttr, wsdlParser, m_doc);

		// Appending works because decNode was deep-imported into m_doc, the same document given to
		// Binding and Service; the imported copy has no parent and is what gets returned.
		decNode.appendChild(bind.generateBinding());
		decNode.appendChild(service.generateService());

		return decNode;
	}

	/**
	 * addNameSpaces
	 *
	 * This method will add the following NameSpaces to the 
	 * definition node:
	 * 
	 * xmlns:soap="http://schemas.xmlsoap.org/wsdl/soap/"
	 * xmlns:xsd="http://www.w3.org/2001/XMLSchema"
	 *  
	 * @param defNode
	 * 
	 * @return void
	 */
	private void addNameSpaces(Node defNode) {

		((Element) defNode).setAttribute(
			SOAP_ATTR_NAME,
			SOAP_ATTR_VALUE);

		((Element) defNode).setAttribute(XSD_ATTR_NAME, XSD_ATTR_VALUE);

	}
}
