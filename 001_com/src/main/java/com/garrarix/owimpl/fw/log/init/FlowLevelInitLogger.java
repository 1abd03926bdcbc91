package com.garrarix.owimpl.fw.log.init;

import com.garrarix.owimpl.fw.log.IFileLogger;
import com.garrarix.owimpl.fw.log.LogEntry;

/**
 * Writes the buffered FLOW level entries to the log file and drops the others.
 */
public class FlowLevelInitLogger implements IInitLogger
{
	private IFileLogger m_fileLogger = null;

	public FlowLevelInitLogger(IFileLogger fileLogger)
	{
		m_fileLogger = fileLogger;
	}

	public void errorEntry(LogEntry entry)
	{
	}

	public void infoEntry(LogEntry entry)
	{
	}

	public void flowEntry(LogEntry entry)
	{
		m_fileLogger.write(entry);
	}
}
