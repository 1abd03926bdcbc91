/*
 * Reads a user name and password from the SOAP header of a message while it is being constructed.
 * The constructor gets the envelope and header and calls getValues only when a header exists.
 * getValues goes through the header elements aimed at the SOAP "next" actor, and for each one
 * named RequestHeaderMsg it takes the values of its UserName and Password children. The getters
 * return these cached values, or null when none were found.
 */
package com.garrarix.ow.webservices.runtime;

import java.util.Iterator;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;

public class SOAPHeaderProcessor {

	private SOAPHeader m_sHeader;

	private SOAPEnvelope m_se;

	private String m_userName = null;

	private String m_password = null;

	private static String HEADERNODE = "RequestHeaderMsg";

	private static String USERNAME = "UserName";

	private static String PASSWORD = "Password";

	/**
	 * All reading happens here; the getters do no further work on the message.
	 */
	public SOAPHeaderProcessor(SOAPMessage message) throws SOAPException {
		m_se = message.getSOAPPart().getEnvelope();
		m_sHeader = m_se.getHeader();
		System.out.println("got headers ");
		if (m_sHeader != null) {
			getValues();
		} else
			System.out.println("no headers present");
	}

	/**
	 * examineHeaderElements returns the header elements for the given actor URI without removing
	 * them from the header.
	 */
	private void getValues() throws SOAPException {
		// get the information from the dom.
			Iterator userInfoIter =
				m_sHeader.examineHeaderElements("http://schemas.xmlsoap.org/soap/actor/next");
			System.out.println("got userInfoIter");
			while (userInfoIter.hasNext()) {
				SOAPHeaderElement userInfo = (SOAPHeaderElement) userInfoIter.next();
				// Only the local name is compared, so RequestHeaderMsg matches in any namespace.
				if (userInfo.getElementName().getLocalName().equals(HEADERNODE)) 
				{
					// The child names are built with no prefix or namespace.
					Name name =m_se.createName(USERNAME);
					Name pwdname = m_se.createName(PASSWORD);
					
					System.out.println("name = " + name.getLocalName());
					Iterator j = userInfo.getChildElements(name);
					System.out.println("got value of j");
					// If several UserName children exist, or several RequestHeaderMsg elements,
					// the last value read wins; the same holds for Password.
					while (j.hasNext()) {
						SOAPElement lastElement =(SOAPElement)j.next();
						System.out.println(
							"value = " + lastElement.getValue());
						m_userName = lastElement.getValue();
					}
					Iterator k = userInfo.getChildElements(pwdname);
					System.out.println("got value of k");
					while(k.hasNext()) {
						SOAPElement lastElement = (SOAPElement)k.next();
						// The password value is not printed; only a mask is written.
						System.out.println("value = ****");
						m_password = lastElement.getValue();
					}
					
				}
		}
	}
	
	/**
	 * Null when there is no header, no matching element or no Password child.
	 */
	public String getPassword() {
		return m_password;
	}
	public String getUserName() {
		return m_userName;
	}
}
