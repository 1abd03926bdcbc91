/*
 * Exercises logging from several threads at once: the constructor creates ten loggers and starts
 * ten threads, each writing a thousand numbered messages through the shared logger field with a
 * four millisecond pause between them.
 */
package com.garrarix.owimpl.fw.log.control;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

public class LogTest
{

	private ILogger s_logger = null;

	/**
	 * Runs when the class loads, so the application name is set before the constructor's first
	 * createLogger call.
	 */
	static
	{
		LoggerFactory.setApplicationName("LoggingTest");
	}

	public LogTest()
	{
		for (int i = 0; i < 10; i++)
		{
			this.s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.fw",
					"LogTest");

			new LogTestT(this, this.s_logger).start();
		}
	}

	public static void main(String[] args)
	{
		new LogTest();
	}

	public static class LogTestT extends Thread
	{

		ILogger m_logger = null;

		private final LogTest logTest;

		public LogTestT(LogTest lt, ILogger l)
		{
			logTest = lt;

			m_logger = l;

		}

		public void run()
		{
			for (int i = 0; i < 1000; i++)
			{
				logTest.s_logger.message("test " + i);

				try
				{
					LogTestT.currentThread().sleep(4);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}

}
