/*
 * Builds BusComponent objects in their XML form. retrieveBusComponent looks an identifier up in
 * the ccf BusComponentContext and rebuilds a BusComponent element from it: one ConnectionPoint
 * child per configured point and, when an activation type is set, an Activation child. A
 * UserSession is built from the configured name and password when the component has a default
 * session. createAnonymousComponent builds a component with a single connection point made from
 * the protocol, the local host name and the identifier. The constructor is package-private;
 * DirectoryServiceProvider hands out the one instance after loading the context.
 */
package com.valmeren.services.directory;

import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.owimpl.fw.ccf.BusComponentConfiguration;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.xml.dom.ElementImpl;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The bus components of the configuration directory (the BusComponent configurations of the
 * ccf library), in their XML form.
 */
public class Directory
{
	private static final ILogger s_logger = LoggerFactory.createLogger(
		"com.valmeren.services.directory", "Directory");

	Directory()
	{
	}

	/**
	 * @return the bus component configured under the identifier
	 */
	public BusComponent retrieveBusComponent(String identifier) throws DirectoryException
	{
		BusComponentConfiguration config;
		try
		{
			config = BusComponentContext.getInstance().get(identifier);
		}
		catch (OWConfigurationException e)
		{
			// A failed lookup becomes a DirectoryException that carries the ccf message.
			throw new DirectoryException("BusComponent '" + identifier + "' not found in the directory: " + e.getMessage());
		}
		ElementImpl dom = new ElementImpl("BusComponent");
		dom.setAttribute("id", identifier);
		String[] points = config.getConnectionPoints();
		for (int i = 0; i < points.length; i++)
		{
			ElementImpl point = new ElementImpl("ConnectionPoint");
			point.setAttribute("uri", points[i]);
			dom.appendChild(point);
		}
		// Without an activation type no Activation child is added, so BusComponent.getActivation
		// throws AttributeNotSpecifiedException for this component.
		if (config.getActivationType().length() > 0)
		{
			ElementImpl activation = new ElementImpl("Activation");
			activation.setAttribute("type", config.getActivationType());
			activation.setAttribute("serviceReference", config.getActivationServiceReference());
			activation.setAttribute("poolingPolicy", config.getActivationPoolingPolicy());
			// The numbers are stored as text; Activation parses them back and gives 0 when the
			// text is not a number.
			activation.setAttribute("maxReferences", "" + config.getActivationMaxReferences());
			activation.setAttribute("maxConnections", "" + config.getActivationMaxConnections());
			activation.setAttribute("keepAliveTime", "" + config.getActivationKeepAliveTime());
			// An empty value here is reported by Activation.getAPSBusComponent as null, meaning no
			// APS.
			activation.setAttribute("poolingService", config.getActivationPoolingService());
			dom.appendChild(activation);
		}
		UserSession session = null;
		if (config.hasDefaultUserSession())
		{
			UserInfo userInfo = new UserInfo();
			userInfo.setUsername(config.getUsername());
			userInfo.setPassword(config.getPassword());
			// The session is kept beside the XML form, not inside it.
			session = new UserSession(userInfo);
		}
		s_logger.flowMessage("Directory: retrieved BusComponent '" + identifier + "'");
		return new BusComponent(dom, session);
	}

	/**
	 * Makes a bus component for a client that has none in the directory. Its connection point
	 * protocol://host/identifier is no place to listen at: it names the client, whose answers
	 * come back over the connections it opens.
	 */
	public BusComponent createAnonymousComponent(String identifier, String user, String protocol) throws DirectoryException
	{
		if (protocol == null)
			throw new DirectoryException("No protocol for BusComponent '" + identifier + "'");
		String host;
		try
		{
			host = InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			host = "localhost";
		}
		ElementImpl dom = new ElementImpl("BusComponent");
		dom.setAttribute("id", identifier);
		// A null user is stored as an empty owner attribute.
		dom.setAttribute("owner", user == null ? "" : user);
		ElementImpl point = new ElementImpl("ConnectionPoint");
		point.setAttribute("uri", protocol + "://" + host + "/" + identifier);
		dom.appendChild(point);
		return new BusComponent(dom, null);
	}
}
