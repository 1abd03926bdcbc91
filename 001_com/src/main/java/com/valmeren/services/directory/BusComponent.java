package com.valmeren.services.directory;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.NodeList;
import com.garrarix.b3impl.boi1.UserSession;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.xml.util.DOMWriter;

/**
 * A component on the bus, as its XML form describes it:
 * &lt;BusComponent id="..."&gt;&lt;ConnectionPoint uri="..."/&gt;...&lt;Activation .../&gt;&lt;/BusComponent&gt;.
 * The default user session of a component from the directory is not part of the XML form.
 */
public class BusComponent
{
	private static final String TAG_CONNECTION_POINT = "ConnectionPoint";
	private static final String TAG_ACTIVATION = "Activation";

	private final Element m_dom;
	private UserSession   m_defaultUserSession = null;
	private boolean       m_clientComponent = false;

	public BusComponent(String xml)
	{
		m_dom = XMLNode.FromString2XmlElement(xml);
	}

	BusComponent(Element dom, UserSession defaultUserSession)
	{
		m_dom = dom;
		m_defaultUserSession = defaultUserSession;
	}

	/**
	 * A backend reference is the XML form of a started bus component, which its server gives
	 * out instead of an identifier in the directory.
	 */
	public static boolean isBackendReference(String reference)
	{
		return reference != null && reference.trim().startsWith("<");
	}

	/**
	 * @return the bus component a backend reference describes
	 */
	public static BusComponent getComponentFromBackendReference(String reference) throws DirectoryException
	{
		if (!isBackendReference(reference))
			throw new DirectoryException("'" + reference + "' is not a backend reference");
		BusComponent component;
		try
		{
			component = new BusComponent(reference);
		}
		catch (IllegalArgumentException e)
		{
			throw new DirectoryException("Invalid backend reference: " + e.getMessage());
		}
		if (component.getPreferredConnection() == null)
			throw new DirectoryException("Backend reference '" + component.getIdentifier() + "' has no connection point");
		return component;
	}

	public String getIdentifier()
	{
		return m_dom.getAttribute("id");
	}

	public void setIdentifier(String identifier)
	{
		m_dom.setAttribute("id", identifier);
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
	 * @return how the component's server is started and its connections pooled
	 * @throws AttributeNotSpecifiedException when the component has no activation
	 */
	public Activation getActivation() throws AttributeNotSpecifiedException
	{
		NodeList activation = m_dom.getElementsByTagName(TAG_ACTIVATION);
		if (activation.getLength() == 0)
			throw new AttributeNotSpecifiedException("activation");
		return new Activation((Element) activation.item(0));
	}

	/**
	 * @return the session configured for the clients of the component, or null
	 */
	public UserSession getDefaultUserSession()
	{
		return m_defaultUserSession;
	}

	/**
	 * Marks the component as one that only sends requests and receives their answers: it does
	 * not listen at its connection point.
	 */
	public void isClientComponent(boolean clientComponent)
	{
		m_clientComponent = clientComponent;
	}

	public boolean isClientComponent()
	{
		return m_clientComponent;
	}

	/**
	 * @return a copy of the XML form
	 */
	public Element toDOM()
	{
		return (Element) m_dom.cloneNode(true);
	}

	public String toString()
	{
		return new DOMWriter(m_dom).toString();
	}
}
