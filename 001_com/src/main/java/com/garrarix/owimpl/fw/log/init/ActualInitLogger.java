package com.garrarix.owimpl.fw.log.init;

import com.garrarix.owimpl.fw.log.LogEntry;

/**
 * Replays the buffered entries at the configured level: each entry goes to the init logger of its
 * level, where the slots of the levels that are off hold a NullLogger.
 */
public class ActualInitLogger implements IInitLogger
{
	private IInitLogger m_errorLogger = null;

	private IInitLogger m_infoLogger = null;

	private IInitLogger m_flowLogger = null;

	public ActualInitLogger(IInitLogger errorLogger, IInitLogger infoLogger, IInitLogger flowLogger)
	{
		m_errorLogger = errorLogger;
		m_infoLogger = infoLogger;
		m_flowLogger = flowLogger;
	}

	public void errorEntry(LogEntry entry)
	{
		m_errorLogger.errorEntry(entry);
	}

	public void infoEntry(LogEntry entry)
	{
		m_infoLogger.infoEntry(entry);
	}

	public void flowEntry(LogEntry entry)
	{
		m_flowLogger.flowEntry(entry);
	}
}
