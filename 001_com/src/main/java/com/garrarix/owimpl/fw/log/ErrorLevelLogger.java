/*
 * Implements ILoggerImpl for the error slot: each of the three error calls wraps its argument in a
 * LogEntry at ERROR level and passes it to the IFileLogger given at construction, while the info
 * and flow calls return at once.
 */
package com.garrarix.owimpl.fw.log;

import com.garrarix.b3.dom.Node;
import com.garrarix.owimpl.fw.ccf.dt.LogLevelEnum;

/**
 * Writes the ERROR level entries to the log file and drops the others.
 */
public class ErrorLevelLogger implements ILoggerImpl
{
	private IFileLogger m_fileLogger = null;

	public ErrorLevelLogger(IFileLogger fileLogger)
	{
		m_fileLogger = fileLogger;
	}

	public String getPackageName()
	{
		return null;
	}

	public void errorEvent(LogEvent errorEvent)
	{
		m_fileLogger.write(new LogEntry(errorEvent, LogLevelEnum.ERROR));
	}

	public void errorException(Throwable exception)
	{
		m_fileLogger.write(new LogEntry(exception, LogLevelEnum.ERROR));
	}

	public void errorMessage(String errorMessage)
	{
		m_fileLogger.write(new LogEntry(errorMessage, LogLevelEnum.ERROR));
	}

	/**
	 * Empty on purpose: info and flow calls build no LogEntry and reach no file logger.
	 */
	public void event(LogEvent event)
	{
	}

	public void message(String message)
	{
	}

	public void Xml(Node xml)
	{
	}

	public void flowMessage(String message)
	{
	}

	public void flowExit(String methodName)
	{
	}

	public void flowEntry(String methodName)
	{
	}

	public void flowBytes(byte[] bytes)
	{
	}

	public void flowXml(Node xml)
	{
	}
}
