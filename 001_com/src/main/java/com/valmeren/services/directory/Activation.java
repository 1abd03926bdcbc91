package com.valmeren.services.directory;

import com.garrarix.b3.dom.Element;

/**
 * The activation of a bus component: how its server is started (type and service reference),
 * how the connections to it are pooled, and the activation pooling service (APS) component that
 * does this for it, if any. A view on the element Activation of the component's XML form.
 */
public class Activation
{
	private final Element m_dom;

	Activation(Element dom)
	{
		m_dom = dom;
	}

	/**
	 * @return the activation type, e.g. execbaan
	 */
	public String getType()
	{
		return m_dom.getAttribute("type");
	}

	/**
	 * @return how the server is started for the type
	 */
	public String getServiceReference()
	{
		return m_dom.getAttribute("serviceReference");
	}

	/**
	 * @return the pooling policy: shared, limitedshared or limitedconnection
	 */
	public String getPolicy()
	{
		String policy = m_dom.getAttribute("poolingPolicy");
		return policy.length() == 0 ? "shared" : policy;
	}

	/**
	 * @return the maximum number of references per connection
	 */
	public int getMaxReferences()
	{
		return number("maxReferences");
	}

	public int getMaxConnections()
	{
		return number("maxConnections");
	}

	/**
	 * @return the seconds a connection without references is kept
	 */
	public int getKeepAliveTime()
	{
		return number("keepAliveTime");
	}

	/**
	 * @return the identifier of the APS bus component, or null when there is none
	 */
	public String getAPSBusComponent()
	{
		String aps = m_dom.getAttribute("poolingService");
		return aps.length() == 0 ? null : aps;
	}

	/**
	 * Drops the APS bus component, so that the activation is done by its own type: the APS
	 * itself activates this way.
	 */
	public void resetAPSComponent()
	{
		m_dom.setAttribute("poolingService", "");
	}

	private int number(String attribute)
	{
		try
		{
			return Integer.parseInt(m_dom.getAttribute(attribute));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
}
