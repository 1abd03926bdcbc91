package com.garrarix.owimpl.xmlconnector.dispatcher;

import com.garrarix.ow.xmlconnector.dispatcher.IDispatcher;
import com.garrarix.ow.xmlconnector.dispatcher.IRequest;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import org.w3c.dom.Element;

/**
 * The dispatcher for a backend. The repository object answers for the repository; a method of
 * any other object is a business-object call on the backend, made for the bus component with the
 * user and password given here.
 */
public class DispatcherImpl implements IDispatcher
{
	private static final ILogger s_logger = LoggerFactory.createLogger(
		"com.garrarix.owimpl.xmlconnector.dispatcher", "XMLConnectorDispatcher");

	final String m_backend;
	final String m_busComponent;
	final String m_user;
	final String m_password;

	public DispatcherImpl(String backend, String busComponent, String user)
	{
		this(backend, busComponent, user, null);
	}

	public DispatcherImpl(String backend, String busComponent, String user, String password)
	{
		m_backend = backend;
		m_busComponent = busComponent;
		m_user = user;
		m_password = password;
		s_logger.flowMessage("Dispatcher for backend " + backend + ", bus component " + busComponent + ", user " + user);
	}

	public IRequest newRequest(Element requestMsg)
	{
		return new RequestImpl(this, requestMsg);
	}

	public void close()
	{
		// every request opens and releases what it uses, so nothing is held here
	}
}
