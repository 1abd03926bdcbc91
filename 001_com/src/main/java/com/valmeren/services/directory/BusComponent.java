package com.valmeren.services.directory;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.NodeList;
import com.valmeren.services.datatypes.XMLNode;

/**
 * A component on the bus, as its XML form describes it:
 * &lt;BusComponent id="..."&gt;&lt;ConnectionPoint uri="..."/&gt;...&lt;/BusComponent&gt;.
 */
public class BusComponent
{
	private static final String TAG_CONNECTION_POINT = "ConnectionPoint";

	private final Element m_dom;

	public BusComponent(String xml)
	{
		m_dom = XMLNode.FromString2XmlElement(xml);
	}

	public String getIdentifier()
	{
		return m_dom.getAttribute("id");
	}

	/**
	 * @return the first connection point, or null when the component has none
	 */
	public ConnectionPoint getPreferredConnection()
	{
		NodeList points = m_dom.getElementsByTagName(TAG_CONNECTION_POINT);
		if (points.getLength() == 0)
			return null;
		return new ConnectionPoint(new URI(((Element) points.item(0)).getAttribute("uri")));
	}

	/**
	 * @return a copy of the XML form
	 */
	public Element toDOM()
	{
		return (Element) m_dom.cloneNode(true);
	}
}
