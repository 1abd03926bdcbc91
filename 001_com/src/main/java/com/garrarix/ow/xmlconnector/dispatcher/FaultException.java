package com.garrarix.ow.xmlconnector.dispatcher;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The fault an object or method answers with. The fault is an element with the children
 * faultcode, faultstring and, when known, actor: the object that answered.
 */
public class FaultException extends Exception
{
	private final Element m_fault;

	/**
	 * @param faultCode the SOAP fault code, with the reason after the first '.', e.g.
	 *            "Client.UnknownObject"
	 * @param actor the object that answered, or null
	 */
	public FaultException(String faultCode, String faultString, String actor)
	{
		super(faultString);
		Document doc;
		try
		{
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
		m_fault = doc.createElement("Fault");
		doc.appendChild(m_fault);
		addChild("faultcode", faultCode);
		addChild("faultstring", faultString);
		if (actor != null)
		{
			addChild("actor", actor);
		}
	}

	private void addChild(String name, String text)
	{
		Element child = m_fault.getOwnerDocument().createElement(name);
		child.appendChild(m_fault.getOwnerDocument().createTextNode(text));
		m_fault.appendChild(child);
	}

	public Element getFault()
	{
		return m_fault;
	}
}
