package com.valmeren.xml.util;

import com.garrarix.b3.dom.Node;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;

import java.util.ArrayList;

import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Builds a tree of the product's own DOM from the events of a SAX parser. Text that is only
 * white space beside elements is left out; other text is kept as it is.
 * Subclasses choose the class of each element.
 */
public class DOMBuilder implements DocumentHandler
{
	private Locator      m_locator = null;
	private ArrayList    m_open = new ArrayList();
	private StringBuffer m_text = null;
	private ElementImpl  m_root = null;

	/**
	 * Forgets the tree built, so that the next document can be parsed.
	 */
	public void reset()
	{
		m_open.clear();
		m_text = null;
		m_root = null;
	}

	/**
	 * @return the root element of the document parsed, or null
	 */
	public ElementImpl getRoot()
	{
		return m_root;
	}

	/**
	 * Makes the element for a start tag; its attributes are set afterwards.
	 */
	protected ElementImpl createElement(String name, AttributeList attributes) throws SAXException
	{
		return new ElementImpl(name);
	}

	/**
	 * Called when the element and all its content are complete.
	 * @param level the depth of the element, 0 for the root
	 */
	protected void elementEnded(ElementImpl element, int level) throws SAXException
	{
	}

	/**
	 * @return the number of elements open, which is the depth of the next element
	 */
	protected int getDepth()
	{
		return m_open.size();
	}

	/**
	 * @return the innermost open element, or null before the root
	 */
	protected ElementImpl getParent()
	{
		return m_open.isEmpty() ? null : (ElementImpl) m_open.get(m_open.size() - 1);
	}

	protected Locator getLocator()
	{
		return m_locator;
	}

	public void setDocumentLocator(Locator locator)
	{
		m_locator = locator;
	}

	public void startDocument() throws SAXException
	{
		reset();
	}

	public void endDocument() throws SAXException
	{
	}

	public void startElement(String name, AttributeList attributes) throws SAXException
	{
		ElementImpl parent = getParent();
		addText(parent, true);
		ElementImpl element = createElement(name, attributes);
		for (int i = 0; i < attributes.getLength(); i++)
			element.setAttribute(attributes.getName(i), attributes.getValue(i));
		if (parent == null)
			m_root = element;
		else
			parent.appendChild(element);
		m_open.add(element);
	}

	public void endElement(String name) throws SAXException
	{
		ElementImpl element = getParent();
		boolean elementsInside = false;
		for (Node child = element.getFirstChild(); child != null && !elementsInside; child = child.getNextSibling())
			elementsInside = child.getNodeType() == Node.ELEMENT_NODE;
		addText(element, elementsInside);
		m_open.remove(m_open.size() - 1);
		elementEnded(element, m_open.size());
	}

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if (m_text == null)
			m_text = new StringBuffer();
		m_text.append(ch, start, length);
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
	{
	}

	public void processingInstruction(String target, String data) throws SAXException
	{
	}

	/**
	 * Adds the text read since the last tag to the element, unless it is white space beside
	 * elements.
	 */
	private void addText(ElementImpl element, boolean elementsInside)
	{
		if (m_text != null && element != null && !(elementsInside && m_text.toString().trim().length() == 0))
			element.appendChild(new TextImpl(m_text.toString()));
		m_text = null;
	}
}
