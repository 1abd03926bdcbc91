package com.garrarix.owimpl.fw.log;

import com.garrarix.b3.dom.Node;
import com.garrarix.owimpl.fw.ccf.dt.LogLevelEnum;

/**
 * Writes the FLOW level entries to the log file and drops the others.
 */
public class FlowLevelLogger implements ILoggerImpl
{
	private IFileLogger m_fileLogger = null;

	public FlowLevelLogger(IFileLogger fileLogger)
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
	}

	public void message(String message)
	{
	}

	public void Xml(Node xml)
	{
	}

	public void flowMessage(String message)
	{
		m_fileLogger.write(new LogEntry(message, LogLevelEnum.FLOW));
	}

	// same text as the entries InitLogger buffers
	public void flowExit(String methodName)
	{
		m_fileLogger.write(new LogEntry("<- " + methodName, LogLevelEnum.FLOW));
	}

	public void flowEntry(String methodName)
	{
		m_fileLogger.write(new LogEntry("-> " + methodName, LogLevelEnum.FLOW));
	}

	// the bytes are written as text in the platform's encoding
	public void flowBytes(byte[] bytes)
	{
		m_fileLogger.write(new LogEntry(new String(bytes), LogLevelEnum.FLOW));
	}

	public void flowXml(Node xml)
	{
		m_fileLogger.write(new LogEntry(String.valueOf(xml), LogLevelEnum.FLOW));
	}
}
