package com.valmeren.xml.dom;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3.dom.NodeList;
import com.valmeren.xml.util.DOMWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An element of the tree. Attributes keep the order in which they were set, children keep
 * their document order. A copy made by cloneNode is of the same class as the original.
 */
public class ElementImpl extends NodeImpl implements Element
{
	private String        m_tagName;
	private LinkedHashMap m_attributes = new LinkedHashMap();
	private ArrayList     m_children = new ArrayList();

	public ElementImpl(String tagName)
	{
		m_tagName = tagName;
	}

	public short getNodeType()
	{
		return ELEMENT_NODE;
	}

	public String getNodeName()
	{
		return m_tagName;
	}

	public String getTagName()
	{
		return m_tagName;
	}

	public String getNodeValue()
	{
		return null;
	}

	public String getAttribute(String name)
	{
		String value = (String) m_attributes.get(name);
		return value == null ? "" : value;
	}

	public void setAttribute(String name, String value)
	{
		m_attributes.put(name, value);
	}

	/**
	 * Sets every attribute of this element on the target element as well.
	 */
	public void copyAttributesInto(ElementImpl target)
	{
		target.m_attributes.putAll(m_attributes);
	}

	/**
	 * The attributes as name to value, in the order they were set; for writers and converters.
	 */
	public Map getAttributes()
	{
		return m_attributes;
	}

	public NodeList getChildNodes()
	{
		return new NodeListImpl(m_children);
	}

	public boolean hasChildNodes()
	{
		return !m_children.isEmpty();
	}

	public Node getFirstChild()
	{
		return m_children.isEmpty() ? null : (Node) m_children.get(0);
	}

	public Node getLastChild()
	{
		return m_children.isEmpty() ? null : (Node) m_children.get(m_children.size() - 1);
	}

	public Node appendChild(Node newChild)
	{
		NodeImpl child = (NodeImpl) newChild;
		for (NodeImpl n = this; n != null; n = n.m_parent)
		{
			if (n == child)
				throw new IllegalArgumentException("cannot append " + child.getNodeName() + " below itself");
		}
		if (child.m_parent != null)
			child.m_parent.removeChild(child);

		NodeImpl last = (NodeImpl) getLastChild();
		if (last != null)
			last.m_next = child;
		child.m_previous = last;
		child.m_parent = this;
		m_children.add(child);
		return child;
	}

	public Node removeChild(Node oldChild)
	{
		if (oldChild == null)
			return null;
		NodeImpl child = (NodeImpl) oldChild;
		if (child.m_parent != this)
			throw new IllegalArgumentException(child.getNodeName() + " is not a child of " + m_tagName);

		if (child.m_previous != null)
			child.m_previous.m_next = child.m_next;
		if (child.m_next != null)
			child.m_next.m_previous = child.m_previous;
		// searched from the end: the children are mostly taken from the front or the back
		for (int i = m_children.size() - 1; i >= 0; i--)
		{
			if (m_children.get(i) == child)
			{
				m_children.remove(i);
				break;
			}
		}
		child.m_parent = null;
		child.m_next = null;
		child.m_previous = null;
		return child;
	}

	public NodeList getElementsByTagName(String name)
	{
		ArrayList found = new ArrayList();
		collect(name, found);
		return new NodeListImpl(found);
	}

	private void collect(String name, ArrayList found)
	{
		for (Iterator i = m_children.iterator(); i.hasNext();)
		{
			Object child = i.next();
			if (child instanceof ElementImpl)
			{
				ElementImpl element = (ElementImpl) child;
				if (element.m_tagName.equals(name))
					found.add(element);
				element.collect(name, found);
			}
		}
	}

	public Node cloneNode(boolean deep)
	{
		ElementImpl copy = (ElementImpl) super.cloneNode(deep);
		copy.m_attributes = new LinkedHashMap(m_attributes);
		copy.m_children = new ArrayList();
		if (deep)
		{
			for (Iterator i = m_children.iterator(); i.hasNext();)
				copy.appendChild(((Node) i.next()).cloneNode(true));
		}
		return copy;
	}

	/**
	 * The element as XML text.
	 */
	public String toString()
	{
		return new DOMWriter(this).toString();
	}
}
