/*
 * Each INFO call (event, message, Xml) becomes a LogEntry with level INFO and the current time and
 * thread, passed straight to the file logger given to the constructor. Error and flow calls return
 * at once, and the file logger is the only state held.
 */
package com.garrarix.owimpl.fw.log;

import com.garrarix.b3.dom.Node;
import com.garrarix.owimpl.fw.ccf.dt.LogLevelEnum;

/**
 * Writes the INFO level entries to the log file and drops the others.
 */
public class InfoLevelLogger implements ILoggerImpl
{
	private IFileLogger m_fileLogger = null;

	public InfoLevelLogger(IFileLogger fileLogger)
	{
		m_fileLogger = fileLogger;
	}

	public String getPackageName()
	{
		return null;
	}

	public void errorEvent(LogEvent errorEvent)
	{
	}

	public void errorException(Throwable exception)
	{
	}

	public void errorMessage(String errorMessage)
	{
	}

	public void event(LogEvent event)
	{
		m_fileLogger.write(new LogEntry(event, LogLevelEnum.INFO));
	}

	public void message(String message)
	{
		m_fileLogger.write(new LogEntry(message, LogLevelEnum.INFO));
	}

	// the node is written as its XML text
	public void Xml(Node xml)
	{
		// String.valueOf writes a null node as the text null instead of throwing.
		m_fileLogger.write(new LogEntry(String.valueOf(xml), LogLevelEnum.INFO));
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
