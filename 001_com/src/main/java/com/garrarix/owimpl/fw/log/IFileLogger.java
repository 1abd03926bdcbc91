package com.garrarix.owimpl.fw.log;

/**
 * Writes log entries to the log file.
 */
public interface IFileLogger
{
	public void write(LogEntry entry);
}
