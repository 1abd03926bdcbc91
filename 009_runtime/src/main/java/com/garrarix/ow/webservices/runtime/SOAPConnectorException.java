package com.garrarix.ow.webservices.runtime;

import org.w3c.dom.Element;

/**
 * Carries a fault element that SOAPProcessor turns into a SOAP fault through
 * OutputBuilder.buildFault(Element).
 */
public class SOAPConnectorException extends Exception {
	private Element m_fault;
	
		/**
	 * Constructor for SOAPConnectorException.
	 */
	public SOAPConnectorException(String faultString, Element fault) {
		super(faultString);
		m_fault = fault;
	}
	/**
	 * Returns the fault.
	 * @return Element
	 */
	public Element getFault() {
		return m_fault;
	}
}
