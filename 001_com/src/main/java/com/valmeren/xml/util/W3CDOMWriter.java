package com.valmeren.xml.util;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.util.HashMap;

/**
 * Writes a W3C DOM node as XML text, as it is in the tree. A document starts with the XML
 * declaration. Namespaces that the tree uses without declaring them are declared where they
 * are first used.
 */
public class W3CDOMWriter
{
	private final Node m_node;

	public W3CDOMWriter(Node node)
	{
		m_node = node;
	}

	public String toString()
	{
		StringBuffer out = new StringBuffer();
		write(m_node, new HashMap(), 0, out);
		return out.toString();
	}

	/**
	 * @return true to indent the output and leave out the white space between elements
	 */
	boolean isNice()
	{
		return false;
	}

	private void write(Node node, HashMap namespaces, int depth, StringBuffer out)
	{
		if (node == null)
			return;
		switch (node.getNodeType())
		{
			case Node.DOCUMENT_NODE:
				out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
				{
					if (child.getNodeType() != Node.TEXT_NODE)
					{
						out.append('\n');
						write(child, namespaces, 0, out);
					}
				}
				out.append('\n');
				break;
			case Node.ELEMENT_NODE:
				writeElement(node, namespaces, depth, out);
				break;
			case Node.TEXT_NODE:
				DOMWriter.escape(node.getNodeValue(), false, out);
				break;
			case Node.CDATA_SECTION_NODE:
				out.append("<![CDATA[").append(node.getNodeValue()).append("]]>");
				break;
			case Node.COMMENT_NODE:
				out.append("<!--").append(node.getNodeValue()).append("-->");
				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				out.append("<?").append(node.getNodeName()).append(' ').append(node.getNodeValue()).append("?>");
				break;
			default:
				for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
					write(child, namespaces, depth, out);
		}
	}

	private void writeElement(Node element, HashMap namespaces, int depth, StringBuffer out)
	{
		HashMap inScope = namespaces;
		StringBuffer tag = new StringBuffer();
		NamedNodeMap attributes = element.getAttributes();

		// declarations written as attributes come first into the scope
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Attr attribute = (Attr) attributes.item(i);
			String name = attribute.getName();
			if (name.equals("xmlns") || name.startsWith("xmlns:"))
			{
				if (inScope == namespaces)
					inScope = new HashMap(namespaces);
				inScope.put(name.length() == 5 ? "" : name.substring(6), attribute.getValue());
			}
		}
		// nodes made without namespace support (level 1) carry their declarations as plain attributes
		boolean namespaceAware = element.getLocalName() != null;
		if (namespaceAware)
			inScope = declare(element.getPrefix(), element.getNamespaceURI(), inScope, namespaces, tag);
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Attr attribute = (Attr) attributes.item(i);
			String name = attribute.getName();
			if (namespaceAware && attribute.getPrefix() != null && !name.startsWith("xmlns:")
				&& !attribute.getPrefix().equals("xml"))
				inScope = declare(attribute.getPrefix(), attribute.getNamespaceURI(), inScope, namespaces, tag);
			tag.append(' ').append(name).append("=\"");
			DOMWriter.escape(attribute.getValue(), true, tag);
			tag.append('"');
		}

		out.append('<').append(element.getNodeName()).append(tag);
		if (!element.hasChildNodes())
		{
			out.append("/>");
			return;
		}
		out.append('>');
		boolean elementsInside = false;
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (isNice())
			{
				if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0
					&& (child.getPreviousSibling() != null || child.getNextSibling() != null))
					continue;
				if (child.getNodeType() != Node.TEXT_NODE && child.getNodeType() != Node.CDATA_SECTION_NODE)
				{
					elementsInside = true;
					indent(depth + 1, out);
				}
			}
			write(child, inScope, depth + 1, out);
		}
		if (elementsInside)
			indent(depth, out);
		out.append("</").append(element.getNodeName()).append('>');
	}

	/**
	 * Declares the namespace of the prefix on the tag unless it is in scope already.
	 * @return the scope below the tag
	 */
	private static HashMap declare(String prefix, String uri, HashMap inScope, HashMap outer, StringBuffer tag)
	{
		String key = prefix == null ? "" : prefix;
		String value = uri == null ? "" : uri;
		String current = (String) inScope.get(key);
		if (value.equals(current == null ? "" : current))
			return inScope;
		if (inScope == outer)
			inScope = new HashMap(outer);
		inScope.put(key, value);
		tag.append(key.length() == 0 ? " xmlns" : " xmlns:" + key).append("=\"");
		DOMWriter.escape(value, true, tag);
		tag.append('"');
		return inScope;
	}

	private static void indent(int depth, StringBuffer out)
	{
		out.append('\n');
		for (int i = 0; i < depth; i++)
			out.append("  ");
	}
}
