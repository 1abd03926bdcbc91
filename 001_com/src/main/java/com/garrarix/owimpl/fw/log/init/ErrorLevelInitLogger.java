package com.garrarix.owimpl.fw.log.init;

import com.garrarix.owimpl.fw.log.IFileLogger;
import com.garrarix.owimpl.fw.log.LogEntry;

/**
 * Writes the buffered ERROR level entries to the log file and drops the others.
 */
public class ErrorLevelInitLogger implements IInitLogger
{
	private IFileLogger m_fileLogger = null;

	public ErrorLevelInitLogger(IFileLogger fileLogger)
	{
		m_fileLogger = fileLogger;
	}

	public void errorEntry(LogEntry entry)
	{
		m_fileLogger.write(entry);
	}

	public void infoEntry(LogEntry entry)
	{
	}

	public void flowEntry(LogEntry entry)
	{
	}
}
