/*
 * Keeps one party of a header: its first child element is the XML of a bus component, and its
 * address sits in an attribute whose name each subclass passes in. getComponent rebuilds a
 * BusComponent from that XML on each call, and copyInto moves both parts to another party, which
 * is how a reply header swaps sender and receiver.
 */
package com.valmeren.co.dom;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.URI;
import com.valmeren.xml.util.DOMWriter;

/**
 * A party of a header: the XML form of its bus component inside, its address as attribute.
 */
abstract class AddressImpl extends BusinessElementImpl
{
	private final String m_uriAttribute;

	AddressImpl(String tagName, String uriAttribute)
	{
		super(tagName);
		m_uriAttribute = uriAttribute;
	}

	AddressImpl(String tagName, String uriAttribute, BusComponent component)
	{
		this(tagName, uriAttribute);
		appendChild(component.toDOM());
		ConnectionPoint connection = component.getPreferredConnection();
		// Without a preferred connection or its URI no address is written, and uri then returns
		// null.
		if (connection != null && connection.getURI() != null)
			setAttribute(m_uriAttribute, connection.getURI().toString());
	}

	public BusComponent getComponent()
	{
		Node dom = firstChild(Element.class);
		return dom == null ? null : new BusComponent(new DOMWriter(dom).toString());
	}

	URI uri()
	{
		String uri = attribute(m_uriAttribute);
		return uri == null ? null : new URI(uri);
	}

	/**
	 * Gives the other party the same component and address.
	 */
	AddressImpl copyInto(AddressImpl other)
	{
		Node dom = firstChild(Element.class);
		if (dom != null)
			other.appendChild(dom.cloneNode(true));
		other.attribute(other.m_uriAttribute, attribute(m_uriAttribute));
		return other;
	}
}
