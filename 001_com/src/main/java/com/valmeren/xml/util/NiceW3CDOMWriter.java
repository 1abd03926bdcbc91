package com.valmeren.xml.util;

import org.w3c.dom.Node;

/**
 * Writes a W3C DOM node as XML text for people to read: each element on its own line, indented
 * by its depth; white space between elements in the tree is left out.
 */
public class NiceW3CDOMWriter extends W3CDOMWriter
{
	public NiceW3CDOMWriter(Node node)
	{
		super(node);
	}

	boolean isNice()
	{
		return true;
	}
}
