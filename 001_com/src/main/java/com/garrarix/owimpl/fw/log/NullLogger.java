package com.garrarix.owimpl.fw.log;

import com.garrarix.b3.dom.Node;
import com.garrarix.owimpl.fw.log.init.IInitLogger;

/**
 * Logs nothing: stands in the slots of the levels that are off, for live entries as well as for
 * the entries buffered at start-up.
 */
public class NullLogger implements ILoggerImpl, IInitLogger
{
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

	// init logger related methods
	public void errorEntry(LogEntry entry)
	{
	}

	public void infoEntry(LogEntry entry)
	{
	}

	public void flowEntry(LogEntry entry)
	{
	}
}
