package com.valmeren.co.dom;

import com.garrarix.b3.dom.Node;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.co.BusinessElement;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * An element of a business document over the product's own DOM. The parts of the document
 * (header, constructors, data sets, ...) are subclasses that read and write their own content.
 */
public class BusinessElementImpl extends ElementImpl implements BusinessElement
{
	/** The form of dates on the bus, in UTC. */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	private BusinessDocumentManager m_manager = null;

	public BusinessElementImpl(String tagName)
	{
		super(tagName);
	}

	/**
	 * The manager that the element is synchronized through.
	 */
	public void setManager(BusinessDocumentManager manager)
	{
		m_manager = manager;
	}

	/**
	 * @param date a date in the form of the bus, e.g. "2005-11-23T20:27:30Z"
	 * @throws IllegalArgumentException when the text is no such date
	 */
	public static Date String2Date(String date)
	{
		try
		{
			return dateFormat().parse(date);
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException("Not a date: '" + date + "'");
		}
	}

	public static String Date2String(Date date)
	{
		return dateFormat().format(date);
	}

	private static SimpleDateFormat dateFormat()
	{
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		return format;
	}

	/**
	 * @return the first child of the type, or null
	 */
	Node firstChild(Class type)
	{
		return sibling(getFirstChild(), type);
	}

	/**
	 * @return the node or the first sibling after it of the type, or null
	 */
	static Node sibling(Node node, Class type)
	{
		while (node != null && !type.isInstance(node))
			node = node.getNextSibling();
		return node;
	}

	/**
	 * @return the child element with the tag; with make a new one is added when there is none
	 */
	BusinessElementImpl child(String tagName, boolean make)
	{
		for (Node n = getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof BusinessElementImpl && n.getNodeName().equals(tagName))
				return (BusinessElementImpl) n;
		}
		return make ? (BusinessElementImpl) appendChild(new BusinessElementImpl(tagName)) : null;
	}

	/**
	 * Removes the children of the type and adds the replacement, if any, in their place at the end.
	 */
	void replace(Class type, Node replacement)
	{
		for (Node n = firstChild(type); n != null; n = firstChild(type))
			removeChild(n);
		if (replacement != null)
			appendChild(replacement);
	}

	/**
	 * @return the text of the element, "" when it has none
	 */
	String text()
	{
		StringBuffer text = new StringBuffer();
		for (Node n = getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue() != null)
				text.append(n.getNodeValue());
		}
		return text.toString();
	}

	/**
	 * Makes the text the only content of the element.
	 */
	void setText(String text)
	{
		while (hasChildNodes())
			removeChild(getFirstChild());
		if (text != null)
			appendChild(new TextImpl(text));
	}

	/**
	 * @return the attribute, or null when it is not set
	 */
	String attribute(String name)
	{
		return (String) getAttributes().get(name);
	}

	/**
	 * Sets the attribute, or removes it for null.
	 */
	void attribute(String name, String value)
	{
		if (value == null)
			getAttributes().remove(name);
		else
			setAttribute(name, value);
	}
}
