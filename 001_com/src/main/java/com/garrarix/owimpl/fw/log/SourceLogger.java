package com.garrarix.owimpl.fw.log;

import com.garrarix.b3.dom.Node;
import com.garrarix.owimpl.fw.log.init.IInitLogger;
import com.garrarix.owimpl.fw.log.init.InitLogger;

/**
 * The logger of one class. It puts the package and class name before each message and hands the
 * entry to the logger its package is bound to: an InitLogger while logging initializes, then the
 * logger of the configured level (error level only for a package outside the logging
 * categories). LogController rebinds it when the configuration changes.
 */
public class SourceLogger implements ILogger
{
	private volatile ILoggerImpl m_logger = null;

	private String m_className = null;

	private String m_packageName = null;

	private String m_prefix = null;

	public SourceLogger(ILoggerImpl logger, String className, String packageName)
	{
		m_logger = logger;
		m_className = className;
		m_packageName = packageName;
		m_prefix = packageName + "." + className + ": ";
	}

	/**
	 * Binds this logger to the given logger. The entries an InitLogger buffered are then replayed
	 * into the init logger of the same level; the binding changes first, so that no entry made
	 * meanwhile stays behind in the buffer.
	 */
	public void setActualLogger(ILoggerImpl logger, IInitLogger initLogger)
	{
		ILoggerImpl previous = m_logger;

		m_logger = logger;

		if (previous instanceof InitLogger)
		{
			((InitLogger) previous).flush(initLogger);
		}
	}

	public String getPackageName()
	{
		return m_packageName;
	}

	public boolean isInfoEnabled()
	{
		ILoggerImpl logger = m_logger;

		if (logger instanceof ILogger)
		{
			return ((ILogger) logger).isInfoEnabled();
		}

		// While logging initializes everything is buffered; an error level logger has no info.
		return logger instanceof InitLogger;
	}

	public boolean isFlowEnabled()
	{
		ILoggerImpl logger = m_logger;

		if (logger instanceof ILogger)
		{
			return ((ILogger) logger).isFlowEnabled();
		}

		return logger instanceof InitLogger;
	}

	public void errorEvent(LogEvent errorEvent)
	{
		m_logger.errorEvent(errorEvent);
	}

	public void errorException(Throwable exception)
	{
		m_logger.errorException(exception);
	}

	public void errorMessage(String errorMessage)
	{
		m_logger.errorMessage(m_prefix + errorMessage);
	}

	public void event(LogEvent event)
	{
		m_logger.event(event);
	}

	public void message(String message)
	{
		m_logger.message(m_prefix + message);
	}

	public void Xml(Node xml)
	{
		m_logger.Xml(xml);
	}

	public void flowMessage(String message)
	{
		m_logger.flowMessage(m_prefix + message);
	}

	// e.g. "-> com.garrarix.b3impl.connection.Waiter.suspend"
	public void flowExit(String methodName)
	{
		m_logger.flowExit(m_packageName + "." + m_className + "." + methodName);
	}

	public void flowEntry(String methodName)
	{
		m_logger.flowEntry(m_packageName + "." + m_className + "." + methodName);
	}

	public void flowBytes(byte[] bytes)
	{
		m_logger.flowBytes(bytes);
	}

	public void flowXml(Node xml)
	{
		m_logger.flowXml(xml);
	}
}
