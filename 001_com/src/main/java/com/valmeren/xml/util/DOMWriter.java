package com.valmeren.xml.util;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.valmeren.xml.dom.ElementImpl;

import java.util.Iterator;
import java.util.Map;

/**
 * Writes a node of the product's own tree as XML text, without declaration and without added
 * white space, so that parsing the text gives the same tree back.
 */
public class DOMWriter
{
	private final Node m_node;

	public DOMWriter(Node node)
	{
		m_node = node;
	}

	public String toString()
	{
		StringBuffer out = new StringBuffer();
		write(m_node, out);
		return out.toString();
	}

	private static void write(Node node, StringBuffer out)
	{
		if (node == null)
			return;
		if (node.getNodeType() != Node.ELEMENT_NODE)
		{
			escape(node.getNodeValue(), false, out);
			return;
		}
		Element element = (Element) node;
		out.append('<').append(element.getTagName());
		if (element instanceof ElementImpl)
		{
			for (Iterator i = ((ElementImpl) element).getAttributes().entrySet().iterator(); i.hasNext();)
			{
				Map.Entry attribute = (Map.Entry) i.next();
				out.append(' ').append(attribute.getKey()).append("=\"");
				escape((String) attribute.getValue(), true, out);
				out.append('"');
			}
		}
		if (!element.hasChildNodes())
		{
			out.append("/>");
			return;
		}
		out.append('>');
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
			write(child, out);
		out.append("</").append(element.getTagName()).append('>');
	}

	/**
	 * Appends the text with the characters XML reserves replaced by entities; in attribute
	 * values quotes and line ends as well.
	 */
	static void escape(String text, boolean attribute, StringBuffer out)
	{
		if (text == null)
			return;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append(attribute ? "&quot;" : "\""); break;
				case '\r': out.append("&#13;"); break;
				case '\n': out.append(attribute ? "&#10;" : "\n"); break;
				case '\t': out.append(attribute ? "&#9;" : "\t"); break;
				default: out.append(c);
			}
		}
	}
}
