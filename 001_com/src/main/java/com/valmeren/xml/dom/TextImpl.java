/*
 * A leaf node holding character data; its node name is always #text, and getNodeValue and toString
 * both return the data unchanged.
 */
package com.valmeren.xml.dom;

import com.garrarix.b3.dom.Text;

/**
 * Character data in the tree.
 */
public class TextImpl extends NodeImpl implements Text
{
	private String m_data;

	public TextImpl(String data)
	{
		m_data = data;
	}

	public short getNodeType()
	{
		return TEXT_NODE;
	}

	public String getNodeName()
	{
		return "#text";
	}

	public String getNodeValue()
	{
		return m_data;
	}

	public String toString()
	{
		return m_data;
	}
}
