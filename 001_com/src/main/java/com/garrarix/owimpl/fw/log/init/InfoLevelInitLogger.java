package com.garrarix.owimpl.fw.log.init;

import com.garrarix.owimpl.fw.log.IFileLogger;
import com.garrarix.owimpl.fw.log.LogEntry;

/**
 * Writes the buffered INFO level entries to the log file and drops the others.
 */
public class InfoLevelInitLogger implements IInitLogger
{
	private IFileLogger m_fileLogger = null;

	public InfoLevelInitLogger(IFileLogger fileLogger)
	{
		m_fileLogger = fileLogger;
	}

	public void errorEntry(LogEntry entry)
	{
	}

	public void infoEntry(LogEntry entry)
	{
		m_fileLogger.write(entry);
	}

	public void flowEntry(LogEntry entry)
	{
	}
}
