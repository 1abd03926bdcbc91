package com.garrarix.owimpl.fw.log.control;

import com.garrarix.owimpl.fw.ccf.LoggingConfiguration;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.ccf.dt.LogCategories;
import com.garrarix.owimpl.fw.ccf.dt.LogLevelEnum;
import com.garrarix.owimpl.fw.ccf.event.ConfigurationEvent;
import com.garrarix.owimpl.fw.ccf.event.ConfigurationListener;
import com.garrarix.owimpl.fw.log.ActualLogger;
import com.garrarix.owimpl.fw.log.ErrorLevelLogger;
import com.garrarix.owimpl.fw.log.FileLogger;
import com.garrarix.owimpl.fw.log.FlowLevelLogger;
import com.garrarix.owimpl.fw.log.IFileLogger;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.InfoLevelLogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.garrarix.owimpl.fw.log.NullLogger;
import com.garrarix.owimpl.fw.log.SourceLogger;
import com.garrarix.owimpl.fw.log.init.ActualInitLogger;
import com.garrarix.owimpl.fw.log.init.ErrorLevelInitLogger;
import com.garrarix.owimpl.fw.log.init.FlowLevelInitLogger;
import com.garrarix.owimpl.fw.log.init.IInitLogger;
import com.garrarix.owimpl.fw.log.init.InfoLevelInitLogger;
import com.garrarix.owimpl.fw.log.init.InitLogger;

import java.util.Enumeration;
import java.util.Vector;

public class LogController implements ConfigurationListener
{

	private static int REFRESH_TIME = 60; // refresh time passed to the logging configuration

	// Log internals
	private ILogger m_logger = null; // initialized during initialization;

	private static ILoggerImpl m_nullLogger = new NullLogger();

	private ILoggerImpl m_errorLevelLogger = null; // initialized during initialization;

	private ILoggerImpl m_infoLevelLogger = null; // initialized during

	// initialization;

	private ILoggerImpl m_flowLevelLogger = null; // initialized during

	// initialization;

	private LoggingConfiguration m_loggingConfig = null; // initialized during

	// initialization

	private Categories m_categories = null; // a copy of Categories, updated on

	// the event of configuration change

	private ILogger m_actualLogger = null; // initialized during initialization,

	// updated on the event of configuration

	// change

	private IFileLogger m_fileLogger = null; // initialized during initialization

	private static LoggerList m_loggerList = new LoggerList(m_nullLogger);

	private Vector m_sourceLoggersInitList = new Vector();

	private static final int LOADING = 0;

	private static final int INITIALIZING = 1;

	private static final int READY = 2;

	/**
	 * The status is static and only moves LOADING, INITIALIZING, READY. Because it is static, only
	 * the first getLogger call on any instance starts the init thread.
	 */
	private static int status = LOADING;

	public ILogger getLogger(String className, String packageName)
	{
		if (status == LOADING)
		{
			// The status is set before the thread starts, so the next call takes the INITIALIZING
			// branch instead of starting a second thread.
			status = INITIALIZING;

			LogInitialize init = new LogInitialize(this, this);

			init.start();
		}

		synchronized (LogController.class)
		{
			// initialization in process
			if (status == INITIALIZING)
			{
				// Until configuration is known, the source logger writes into a buffering InitLogger.
				// It is kept in the init list so that run() can rebind it.
				SourceLogger sourceLogger = new SourceLogger(new InitLogger(packageName),
						className, packageName);

				m_sourceLoggersInitList.addElement(sourceLogger);

				// It is also registered in the shared list so that later configuration changes reach
				// it.
				m_loggerList.addSourceLogger(sourceLogger);

				return sourceLogger;
			}
			else
			// ready
			{
				ILogger sourceLogger = getSourceLogger(className, packageName);

				m_loggerList.addSourceLogger(sourceLogger);

				return sourceLogger;
			}
		}
	}

	ILogger getSourceLogger(String className, String packageName)
	{
		// Requires m_categories, which is set by run(). Packages outside the categories get only
		// error-level logging.
		if (m_categories.logPackage(packageName))
		{
			return new SourceLogger(m_actualLogger, className, packageName);
		}
		else
		{
			return new SourceLogger(m_errorLevelLogger, className, packageName);
		}
	}

	/**
	 * Side effect: this replaces the three level loggers, including m_errorLevelLogger, which
	 * getSourceLogger hands to excluded packages. It requires m_fileLogger to be set. It returns
	 * null for a level other than ERROR, INFO or FLOW.
	 */
	public ILogger getNewActualLogger(LogLevelEnum logLevel)
	{
		ActualLogger logger = null;

		m_errorLevelLogger = new ErrorLevelLogger(m_fileLogger);

		m_infoLevelLogger = new InfoLevelLogger(m_fileLogger);

		m_flowLevelLogger = new FlowLevelLogger(m_fileLogger);

		// create the proper logger according to the current loggingConfiguration
		if (logLevel == LogLevelEnum.ERROR)
		{
			// Levels are cumulative: ERROR logs errors only, INFO adds info, and FLOW adds flow.
			// Unused slots get the shared null logger.
			logger = new ActualLogger(m_errorLevelLogger, m_nullLogger, m_nullLogger);
		}
		else if (logLevel == LogLevelEnum.INFO)
		{
			logger = new ActualLogger(m_errorLevelLogger, m_infoLevelLogger,
					m_nullLogger);
		}
		else if (logLevel == LogLevelEnum.FLOW)
		{
			logger = new ActualLogger(m_errorLevelLogger, m_infoLevelLogger,
					m_flowLevelLogger);
		}

		return logger;
	}

	void reinitialize(Categories categories, LogLevelEnum logLevel)
	{
		// create actual logger
		// update all source loggers
		m_actualLogger = getNewActualLogger(logLevel);

		m_loggerList.reinitializeSourceLoggers(categories, m_actualLogger);
	}

	public void configurationChanged(ConfigurationEvent event)
	{
		// get the loggingConfiguration from CCF
		// configuration

		m_logger.message("Got new loggingConfiguration from CCF");

		// get new Categories and LogLevel
		LogCategories logCategories = m_loggingConfig.getCategories();

		// The new categories are stored before the actual logger is rebuilt, so both reach
		// reinitializeSourceLoggers together.
		m_categories = new Categories(logCategories);

		// reinitialize the log controller with the new categories and loglevel
		m_actualLogger = getNewActualLogger(m_loggingConfig.getLevel());

		// go through all the source loggers and refresh their configuration
		m_logger.message("Reinitializing logging");

		m_loggerList.reinitializeSourceLoggers(m_categories, m_actualLogger);

		m_logger.message("Reinitialized logging");

		m_logger.message("Log Level = " + m_loggingConfig.getLevel().toString());

		m_logger.message("Log Categories = "
				+ m_loggingConfig.getCategories().toString());
	}

	/**
	 * get the full path name of the logFile according to the name specified in the
	 * logging configuration.
	 * 
	 * @return The full path name of the Log File
	 */
	public static String getLogFileName(String config_file_name)
	{
		// environment specific file separator
		String lSep = System.getProperty("file.separator");

		// relative and default log files are placed beneath the current user's home dir
		String uHome = System.getProperty("user.home");

		// Examples with user.home "/home/u" and separator "/": "app.log" gives
		// "/home/u/.owlog/app.log". "/var/x.log" and "C:\x.log" are kept as given. Null or ""
		// gives "/home/u/.owlog/<user.name>.log". A bare "C:" has length 2, so it is treated as
		// relative.
		String configFile = config_file_name;

		String logFileName = null;

		if (configFile != null && configFile.length() > 0)
		{
			// transform the value retrieved from the configuration into a full path name

			// specified full path as acceptable filename.
			if (configFile.startsWith(lSep))
			{
				logFileName = configFile;
			}

			// Microsoft style of file entry with a drive letter
			else if (configFile.length() > 2 && configFile.charAt(1) == ':')
			{
				logFileName = configFile;
			}
			else
			{
				logFileName = uHome + lSep + ".owlog" + lSep + configFile;
			}

			// default home directory plus owlog plus
		}
		else
		// set log to default
		{
			// use default name
			// $uHome/.owlog/$uid.log

			String uName = System.getProperty("user.name");

			// now we have the user name we can build a uniquely named log file
			logFileName = uHome + lSep + ".owlog" + lSep + uName + ".log";
		}

		return logFileName;
	}

	/**
	 * As above but return the directory the log is in ie strips off the actual file
	 * name
	 * 
	 * @return The directory of the Log File, including the trailing separator
	 */
	public static String getLogLocation(String config_file_name)
	{
		String lSep = System.getProperty("file.separator");
		String file = LogController.getLogFileName(config_file_name);
		// Example: "/home/u/.owlog/app.log" gives "/home/u/.owlog/". If no separator is found, pos
		// is -1 and the result is "".
		int pos = file.lastIndexOf(lSep);
		return file.substring(0, pos + 1);

	}

	public static class LogInitialize extends Thread
	{
		// method supplied in order to initialize every entity responsable for
		// logging

		ConfigurationListener m_configurationListener = null;

		private final LogController logController;

		public LogInitialize(LogController lc, ConfigurationListener l)
		{
			logController = lc;

			this.setName("LogInitThread");

			// The factory is told the init thread before it starts. run() clears this only when it
			// finishes.
			LoggerFactory.setInitThread(this);

			m_configurationListener = l;

		}

		public void run()
		{

			LogCategories logCategories;

			// These defaults apply when the configuration cannot be read: ERROR level, per-process
			// file, and a null file name, which selects the default file.
			LogLevelEnum logLevel = LogLevelEnum.ERROR;
			boolean perProcess = true;

			String logFileNameConfigured = null;

			// initialize the logging internals and retrieve the loggingConfiguration
			this.logController.m_logger = LoggerFactory.createLogger(
					"com.garrarix.owimpl.fw.log.control", "LogController");

			try
			{

				this.logController.m_loggingConfig = LoggingContext.getInstance().search();

				this.logController.m_logger.message("Using Logging Configuration "
						+ this.logController.m_loggingConfig);

				logCategories = this.logController.m_loggingConfig.getCategories();

				this.logController.m_logger.message("Log Categories      : "
						+ logCategories.toString());

				this.logController.m_categories = new Categories(logCategories);

				logLevel = this.logController.m_loggingConfig.getLevel();

				this.logController.m_logger.message("Log Level           : "
						+ this.logController.m_loggingConfig.getLevel().toString());

				perProcess = this.logController.m_loggingConfig.getPerProcess();

				this.logController.m_logger.message("Log per process     : "
						+ perProcess);

				logFileNameConfigured = this.logController.m_loggingConfig.getFileName();

			}
			catch (OWConfigurationException exception)
			{
				// update the output Logger
				this.logController.m_logger
						.errorMessage("Logging Initialization code cannot access logging configuration");
				this.logController.m_logger.errorException(exception);

				this.logController.m_logger
						.errorMessage("Initializing Logging to Level Error");

				// ... set the level to ERROR here
				logLevel = LogLevelEnum.ERROR;

				logCategories = new LogCategories(0);

				this.logController.m_categories = new Categories(logCategories);
			}

			// initialize the file logger
			this.logController.m_logger.message("Log file configured : '"
					+ logFileNameConfigured + "'");

			String logFileName = LogController.getLogFileName(logFileNameConfigured);

			this.logController.m_logger.message("Log file to use     : '"
					+ logFileName + "'");

			// The file logger has to exist before getNewActualLogger, which wraps it in the level
			// loggers.
			this.logController.m_fileLogger = new FileLogger(logFileName, perProcess);

			// construct the actual logger
			this.logController.m_actualLogger = this.logController.getNewActualLogger(logLevel);

			// On a configuration failure m_loggingConfig stays null, so no change listener or
			// refresh is set up.
			if (this.logController.m_loggingConfig != null)
			{
				this.logController.m_loggingConfig.addConfigurationListener(m_configurationListener);

				this.logController.m_loggingConfig.setRefreshTime(REFRESH_TIME);
			}

			// here we will bound it to a duplicator logger if it has not been bounded
			// to the Error level logger:
			// - dump the init log buffer to the fileLogger according to
			// the logging level
			// - and set the new logging entity to the source logger
			ActualInitLogger actualInitLogger = null;

			ErrorLevelInitLogger errorLevelInitLogger = new ErrorLevelInitLogger(
					this.logController.m_fileLogger);

			if (logLevel == LogLevelEnum.ERROR)
			{
				// NullLogger must also implement IInitLogger, otherwise these casts throw
				// ClassCastException.
				actualInitLogger = new ActualInitLogger(errorLevelInitLogger,
						(IInitLogger) m_nullLogger, (IInitLogger) m_nullLogger);
			}
			else if (logLevel == LogLevelEnum.INFO)
			{
				actualInitLogger = new ActualInitLogger(errorLevelInitLogger,
						new InfoLevelInitLogger(this.logController.m_fileLogger), (IInitLogger) m_nullLogger);
			}
			else if (logLevel == LogLevelEnum.FLOW)
			{
				actualInitLogger = new ActualInitLogger(errorLevelInitLogger,
						new InfoLevelInitLogger(this.logController.m_fileLogger),
						new FlowLevelInitLogger(this.logController.m_fileLogger));
			}

			// Each logger created during initialization gets the live logger and an init logger of
			// the same level. Excluded packages get error level only, mirroring getSourceLogger.
			synchronized (LogController.class)
			{
				Enumeration e = this.logController.m_sourceLoggersInitList.elements();

				while (e.hasMoreElements())
				{
					SourceLogger sourceLogger = (SourceLogger) e.nextElement();

					if (this.logController.m_categories.logPackage(sourceLogger.getPackageName()))
					{
						sourceLogger.setActualLogger(this.logController.m_actualLogger,
								actualInitLogger);
					}
					else
					{
						sourceLogger.setActualLogger(this.logController.m_errorLevelLogger,
								errorLevelInitLogger);
					}
				}

				this.logController.m_sourceLoggersInitList = null;

				// initialization is done
				status = READY;
			}

			LoggerFactory.setInitThread(null);
		}

	}

}
