package com.garrarix.b3.dom;

/**
 * A node of the product's own document tree: an element or a piece of text.
 */
public interface Node
{
	public static final short ELEMENT_NODE = 1;
	public static final short TEXT_NODE = 3;

	public short getNodeType();

	/** The tag name of an element, "#text" for text. */
	public String getNodeName();

	/** The text of a text node, null for an element. */
	public String getNodeValue();

	public NodeList getChildNodes();

	public boolean hasChildNodes();

	public Node getFirstChild();

	public Node getLastChild();

	public Node getNextSibling();

	/**
	 * Adds the node as last child, taking it out of its former parent first.
	 * @return the added node
	 */
	public Node appendChild(Node newChild);

	/**
	 * @return the removed node, or null when oldChild is null
	 */
	public Node removeChild(Node oldChild);

	/**
	 * A copy without parent; deep copies the children as well.
	 */
	public Node cloneNode(boolean deep);
}
