package com.garrarix.b3.dom;

/**
 * An ordered list of nodes. The child list of a node follows later changes of that node.
 */
public interface NodeList
{
	public int getLength();

	/**
	 * @return the node at the index, or null outside the list
	 */
	public Node item(int index);
}
