package com.garrarix.owimpl.fw.log.init;

import com.garrarix.owimpl.fw.log.LogEntry;

/**
 * Takes the entries that InitLogger buffered at start-up, by their level.
 */
public interface IInitLogger
{
	public void errorEntry(LogEntry entry);

	public void infoEntry(LogEntry entry);

	public void flowEntry(LogEntry entry);
}
