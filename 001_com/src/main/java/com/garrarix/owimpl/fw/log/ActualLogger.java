/*
 * Routes each ILogger call by its level to one of three ILoggerImpl delegates fixed at
 * construction: error calls go to the first, event, message and Xml to the second, and flow calls
 * to the third. It keeps no other state and writes nothing itself.
 */
package com.garrarix.owimpl.fw.log;

import com.garrarix.b3.dom.Node;

/**
 * The logger of the configured level: it hands each entry to the logger of its level, where the
 * slots of the levels that are off hold a NullLogger.
 */
public class ActualLogger implements ILogger
{
	private ILoggerImpl m_errorLogger = null;

	private ILoggerImpl m_infoLogger = null;

	private ILoggerImpl m_flowLogger = null;

	/**
	 * Each delegate must be non-null: none is checked here, so a null one throws
	 * NullPointerException on the first call routed to it.
	 */
	public ActualLogger(ILoggerImpl errorLogger, ILoggerImpl infoLogger, ILoggerImpl flowLogger)
	{
		m_errorLogger = errorLogger;
		m_infoLogger = infoLogger;
		m_flowLogger = flowLogger;
	}

	public String getPackageName()
	{
		return null;
	}

	public boolean isInfoEnabled()
	{
		// Any delegate other than a NullLogger counts as enabled, whatever that delegate then does
		// with the call.
		return !(m_infoLogger instanceof NullLogger);
	}

	public boolean isFlowEnabled()
	{
		return !(m_flowLogger instanceof NullLogger);
	}

	public void errorEvent(LogEvent errorEvent)
	{
		m_errorLogger.errorEvent(errorEvent);
	}

	public void errorException(Throwable exception)
	{
		m_errorLogger.errorException(exception);
	}

	public void errorMessage(String errorMessage)
	{
		m_errorLogger.errorMessage(errorMessage);
	}

	public void event(LogEvent event)
	{
		m_infoLogger.event(event);
	}

	public void message(String message)
	{
		m_infoLogger.message(message);
	}

	public void Xml(Node xml)
	{
		m_infoLogger.Xml(xml);
	}

	public void flowMessage(String message)
	{
		m_flowLogger.flowMessage(message);
	}

	public void flowExit(String methodName)
	{
		m_flowLogger.flowExit(methodName);
	}

	public void flowEntry(String methodName)
	{
		m_flowLogger.flowEntry(methodName);
	}

	public void flowBytes(byte[] bytes)
	{
		m_flowLogger.flowBytes(bytes);
	}

	public void flowXml(Node xml)
	{
		m_flowLogger.flowXml(xml);
	}
}
