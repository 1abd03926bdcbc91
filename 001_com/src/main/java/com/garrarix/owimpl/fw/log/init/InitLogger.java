package com.garrarix.owimpl.fw.log.init;

import com.garrarix.b3.dom.Node;
import com.garrarix.owimpl.fw.ccf.dt.LogLevelEnum;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LogEntry;
import com.garrarix.owimpl.fw.log.LogEvent;

import java.util.Vector;

/**
 * Buffers log entries in memory, tagged with their level, until flush replays them into an init
 * logger.
 */
public class InitLogger implements ILoggerImpl
{
	// Member variables
	private static Vector m_LogEntryStore = new Vector();

	private String m_PackageName = null;

	// constructor of the class
	public InitLogger(String packageName)
	{
		// initialize member
		m_PackageName = packageName;
	}

	// method supplied in order to dump all the current log entries
	// stored to a specified fileLogger according to the logging level
	// after flush, the entries are removed
	public void flush(IInitLogger logger)
	{
		// Flushing works on a snapshot and then removes exactly those entries instead of clearing
		// the store. Entries added by other threads during the flush stay in the store for a later
		// flush.
		synchronized (logger)
		{
			// toArray takes the snapshot in one step, while other threads may still add entries.
			LogEntry[] store = (LogEntry[]) m_LogEntryStore.toArray(new LogEntry[0]);

			int count = store.length;

			for (int i = 0; i < count; i++)
			{
				LogEntry entry = store[i];

				LogLevelEnum level = entry.getLogLevel();

				if (level == LogLevelEnum.ERROR)
				{
					logger.errorEntry(entry);
				}
				else if (level == LogLevelEnum.INFO)
				{
					logger.infoEntry(entry);
				}
				else
				{
					// Any level other than ERROR or INFO is replayed as a flow entry.
					logger.flowEntry(entry);
				}
			}

			for (int i = 0; i < count; i++)
			{
				m_LogEntryStore.removeElement(store[i]);
			}
		}
	}

	public String getPackageName()
	{
		return m_PackageName;
	}

	public void errorEvent(LogEvent errorEvent)
	{
		m_LogEntryStore.addElement(new LogEntry(errorEvent, LogLevelEnum.ERROR));
	}

	public void errorException(Throwable exception)
	{
		m_LogEntryStore.addElement(new LogEntry(exception, LogLevelEnum.ERROR));
	}

	public void errorMessage(String errorMessage)
	{
		m_LogEntryStore.addElement(new LogEntry(errorMessage, LogLevelEnum.ERROR));
	}

	public void event(LogEvent event)
	{
		m_LogEntryStore.addElement(new LogEntry(event, LogLevelEnum.INFO));
	}

	public void message(String message)
	{
		m_LogEntryStore.addElement(new LogEntry(message, LogLevelEnum.INFO));
	}

	/**
	 * Xml, flowBytes and flowXml record nothing, so such output from the initialization phase is
	 * never replayed.
	 */
	public void Xml(Node xml)
	{
	}

	// Flow logger related methods
	public void flowMessage(String message)
	{
		m_LogEntryStore.addElement(new LogEntry(message, LogLevelEnum.FLOW));
	}

	public void flowExit(String methodName)
	{
		m_LogEntryStore.addElement(new LogEntry("<- " + methodName,
				LogLevelEnum.FLOW));
	}

	public void flowEntry(String methodName)
	{
		m_LogEntryStore.addElement(new LogEntry("-> " + methodName,
				LogLevelEnum.FLOW));
	}

	public void flowBytes(byte[] bytes)
	{
	}

	public void flowXml(Node xml)
	{
	}

}
