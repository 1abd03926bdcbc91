package com.valmeren.xml.dom;

import com.garrarix.b3.dom.Node;
import com.garrarix.b3.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * A node list over a java list; over the child list of an element it follows that element's
 * changes.
 */
class NodeListImpl implements NodeList
{
	static final NodeList EMPTY = new NodeListImpl(new ArrayList());

	private final List m_nodes;

	NodeListImpl(List nodes)
	{
		m_nodes = nodes;
	}

	public int getLength()
	{
		return m_nodes.size();
	}

	public Node item(int index)
	{
		if (index < 0 || index >= m_nodes.size())
			return null;
		return (Node) m_nodes.get(index);
	}
}
