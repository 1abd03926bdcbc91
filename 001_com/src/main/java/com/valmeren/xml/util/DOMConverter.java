package com.valmeren.xml.util;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;

import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Converts elements between a W3C DOM and the product's own tree. The product's tree has no
 * namespaces: elements take their local names, namespace declarations are left out. Text that
 * is only white space between elements is left out as well, as the bus parser does.
 */
public class DOMConverter
{
	private Document m_document;

	/**
	 * @param document the W3C document new W3C nodes are made in; with null they are made in the
	 *  document of the parent given, or else in a new document
	 */
	public DOMConverter(Document document)
	{
		m_document = document;
	}

	public Element w3cElementToOwElement(org.w3c.dom.Element w3cElement)
	{
		String name = w3cElement.getLocalName() != null ? w3cElement.getLocalName() : w3cElement.getTagName();
		ElementImpl owElement = new ElementImpl(name);
		NamedNodeMap attributes = w3cElement.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Attr attribute = (Attr) attributes.item(i);
			String attributeName = attribute.getName();
			if (!attributeName.equals("xmlns") && !attributeName.startsWith("xmlns:"))
				owElement.setAttribute(attributeName, attribute.getValue());
		}

		boolean elementsInside = false;
		for (org.w3c.dom.Node child = w3cElement.getFirstChild(); child != null; child = child.getNextSibling())
			elementsInside |= child.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE;

		StringBuffer text = null;
		for (org.w3c.dom.Node child = w3cElement.getFirstChild(); child != null; child = child.getNextSibling())
		{
			short type = child.getNodeType();
			if (type == org.w3c.dom.Node.TEXT_NODE || type == org.w3c.dom.Node.CDATA_SECTION_NODE)
			{
				// adjacent text and CDATA parts become one text node
				if (text == null)
					text = new StringBuffer();
				text.append(child.getNodeValue());
				continue;
			}
			appendText(owElement, text, elementsInside);
			text = null;
			if (type == org.w3c.dom.Node.ELEMENT_NODE)
				owElement.appendChild(w3cElementToOwElement((org.w3c.dom.Element) child));
		}
		appendText(owElement, text, elementsInside);
		return owElement;
	}

	private static void appendText(ElementImpl owElement, StringBuffer text, boolean elementsInside)
	{
		if (text != null && !(elementsInside && text.toString().trim().length() == 0))
			owElement.appendChild(new TextImpl(text.toString()));
	}

	/**
	 * Makes a W3C copy of the element. The copy is not added to the parent; the parent only
	 * gives the document it is made in. Without document and parent the copy becomes the root
	 * of a new document.
	 */
	public org.w3c.dom.Element owElementToW3cElement(Element owElement, org.w3c.dom.Element w3cParent)
		throws ParserConfigurationException
	{
		Document document = m_document;
		boolean isRoot = false;
		if (document == null && w3cParent != null)
			document = w3cParent.getOwnerDocument();
		if (document == null)
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			document = factory.newDocumentBuilder().newDocument();
			isRoot = true;
		}
		org.w3c.dom.Element w3cElement = copy(document, owElement);
		if (isRoot)
			document.appendChild(w3cElement);
		return w3cElement;
	}

	private static org.w3c.dom.Element copy(Document document, Element owElement)
	{
		// names with a prefix can only be made without namespace support
		String name = owElement.getTagName();
		org.w3c.dom.Element w3cElement = name.indexOf(':') < 0 ? document.createElementNS(null, name)
			: document.createElement(name);
		if (owElement instanceof ElementImpl)
		{
			for (Iterator i = ((ElementImpl) owElement).getAttributes().entrySet().iterator(); i.hasNext();)
			{
				Map.Entry attribute = (Map.Entry) i.next();
				String attributeName = (String) attribute.getKey();
				if (attributeName.indexOf(':') < 0)
					w3cElement.setAttributeNS(null, attributeName, (String) attribute.getValue());
				else
					w3cElement.setAttribute(attributeName, (String) attribute.getValue());
			}
		}
		for (Node child = owElement.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE)
				w3cElement.appendChild(copy(document, (Element) child));
			else
				w3cElement.appendChild(document.createTextNode(child.getNodeValue()));
		}
		return w3cElement;
	}
}
