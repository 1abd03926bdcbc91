package com.garrarix.b3.dom;

/**
 * An element of the product's own document tree, with attributes and child nodes.
 */
public interface Element extends Node
{
	public String getTagName();

	/**
	 * @return the value, or "" when the attribute is not set
	 */
	public String getAttribute(String name);

	public void setAttribute(String name, String value);

	/**
	 * All descendant elements with this tag name, in document order.
	 */
	public NodeList getElementsByTagName(String name);
}
