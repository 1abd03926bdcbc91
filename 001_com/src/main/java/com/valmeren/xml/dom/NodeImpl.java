/*
 * Holds each node's parent and sibling links, which ElementImpl keeps up to date in appendChild
 * and removeChild. The defaults here are for leaves: no children, appending throws, and removing
 * anything but null throws. cloneNode copies the fields and clears the links, so the copy is
 * detached.
 */
package com.valmeren.xml.dom;

import com.garrarix.b3.dom.Node;
import com.garrarix.b3.dom.NodeList;

/**
 * Common part of the tree nodes: the place of a node among its siblings. Only elements hold
 * children.
 */
public abstract class NodeImpl implements Node, Cloneable
{
	ElementImpl m_parent = null;
	NodeImpl    m_next = null;
	NodeImpl    m_previous = null;

	public Node getNextSibling()
	{
		return m_next;
	}

	public NodeList getChildNodes()
	{
		return NodeListImpl.EMPTY;
	}

	public boolean hasChildNodes()
	{
		return false;
	}

	public Node getFirstChild()
	{
		return null;
	}

	public Node getLastChild()
	{
		return null;
	}

	public Node appendChild(Node newChild)
	{
		throw new IllegalStateException(getNodeName() + " cannot hold child nodes");
	}

	public Node removeChild(Node oldChild)
	{
		if (oldChild == null)
			return null;
		throw new IllegalArgumentException("not a child of " + getNodeName());
	}

	public Node cloneNode(boolean deep)
	{
		try
		{
			NodeImpl copy = (NodeImpl) clone();
			copy.m_parent = null;
			copy.m_next = null;
			copy.m_previous = null;
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot happen, since this class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}
}
