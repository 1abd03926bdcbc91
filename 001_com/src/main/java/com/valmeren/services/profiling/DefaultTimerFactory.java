/*
 * One shared factory hands out timers that start running when created. Each split records the time
 * since the previous split under its name; the first stop fixes the end time and writes one FLOW
 * log line with the total and all steps, and later splits and stops do nothing.
 */
package com.valmeren.services.profiling;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

/**
 * Makes the timers that log their steps at level FLOW when they stop.
 */
public class DefaultTimerFactory
{
	private static final ILogger s_logger = LoggerFactory.createLogger(
		"com.valmeren.services.profiling", "DefaultTimerFactory");

	private static final DefaultTimerFactory s_instance = new DefaultTimerFactory();

	public static DefaultTimerFactory getInstance()
	{
		return s_instance;
	}

	/**
	 * @return a running timer
	 */
	public ITimer newTimer(String name)
	{
		return new DefaultTimer(name);
	}

	private static class DefaultTimer implements ITimer
	{
		private final String m_name;
		private final long m_start = System.currentTimeMillis();
		private long m_lastSplit = m_start;
		/**
		 * Stays -1 while running; split and stop test m_stop >= 0 to ignore calls after the first
		 * stop.
		 */
		private long m_stop = -1;
		private final StringBuffer m_steps = new StringBuffer();

		DefaultTimer(String name)
		{
			m_name = name;
		}

		public synchronized void split(String name)
		{
			if (m_stop >= 0)
				return;
			long now = System.currentTimeMillis();
			m_steps.append(", ").append(name).append(' ').append(now - m_lastSplit).append(" ms");
			m_lastSplit = now;
		}

		public synchronized void stop()
		{
			if (m_stop >= 0)
				return;
			m_stop = System.currentTimeMillis();
			// Example: start at 0, split "parse" at 5, stop at 12 logs "Timer 'x': 12 ms, parse 5
			// ms", because each step already begins with its comma.
			s_logger.flowMessage("Timer '" + m_name + "': " + (m_stop - m_start) + " ms" + m_steps);
		}

		public synchronized void stop(String name)
		{
			split(name);
			stop();
		}

		public synchronized long getTotalTimePassed()
		{
			return (m_stop >= 0 ? m_stop : System.currentTimeMillis()) - m_start;
		}
	}
}
