package com.garrarix.owimpl.fw.log;

import com.garrarix.owimpl.fw.ccf.dt.LogLevelEnum;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * One log entry: a message, an exception or an event, with its level, the time it was made and
 * the thread that made it, so that an entry buffered at start-up is written as it happened.
 */
public class LogEntry
{
	private String m_message = null;

	private Throwable m_exception = null;

	private LogEvent m_event = null;

	private LogLevelEnum m_logLevel = null;

	private long m_time = System.currentTimeMillis();

	private String m_threadName = Thread.currentThread().getName();

	public LogEntry(String message, LogLevelEnum logLevel)
	{
		m_message = message;
		m_logLevel = logLevel;
	}

	public LogEntry(Throwable exception, LogLevelEnum logLevel)
	{
		m_exception = exception;
		m_logLevel = logLevel;
	}

	public LogEntry(LogEvent event, LogLevelEnum logLevel)
	{
		m_event = event;
		m_logLevel = logLevel;
	}

	public LogLevelEnum getLogLevel()
	{
		return m_logLevel;
	}

	long getTime()
	{
		return m_time;
	}

	String getThreadName()
	{
		return m_threadName;
	}

	/**
	 * The text to write: the message, the stack trace of the exception, or the contents of the
	 * event. It may hold several lines.
	 */
	String getText()
	{
		if (m_exception != null)
		{
			StringWriter trace = new StringWriter();

			m_exception.printStackTrace(new PrintWriter(trace, true));

			return trace.toString().trim();
		}
		else if (m_event != null)
		{
			return m_event.getText();
		}
		return m_message;
	}
}
