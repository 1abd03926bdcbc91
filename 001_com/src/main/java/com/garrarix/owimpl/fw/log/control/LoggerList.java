package com.garrarix.owimpl.fw.log.control;

import com.garrarix.owimpl.fw.log.ActualLogger;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.SourceLogger;
import com.garrarix.owimpl.fw.log.init.IInitLogger;

import java.util.Vector;

/**
 * All source loggers handed out, so that a new logging configuration reaches each of them.
 */
public class LoggerList
{
	private ILoggerImpl m_nullLogger = null;

	private Vector m_sourceLoggers = new Vector();

	public LoggerList(ILoggerImpl nullLogger)
	{
		m_nullLogger = nullLogger;
	}

	public void addSourceLogger(ILogger sourceLogger)
	{
		m_sourceLoggers.addElement(sourceLogger);
	}

	/**
	 * Binds every source logger to the new actual logger, or, for a package outside the
	 * categories, to its error level only. Nothing is left to replay by then, so the null logger
	 * takes anything still buffered.
	 */
	public void reinitializeSourceLoggers(Categories categories, ILogger actualLogger)
	{
		ILoggerImpl errorLogger = new ActualLogger(actualLogger, m_nullLogger, m_nullLogger);

		Object[] sourceLoggers = m_sourceLoggers.toArray();

		for (int i = 0; i < sourceLoggers.length; i++)
		{
			SourceLogger sourceLogger = (SourceLogger) sourceLoggers[i];

			if (categories.logPackage(sourceLogger.getPackageName()))
			{
				sourceLogger.setActualLogger(actualLogger, (IInitLogger) m_nullLogger);
			}
			else
			{
				sourceLogger.setActualLogger(errorLogger, (IInitLogger) m_nullLogger);
			}
		}
	}
}
