package com.garrarix.owimpl.fw.log;

import com.garrarix.owimpl.fw.log.control.LogController;
import com.valmeren.services.guid.Guid;

import java.util.Hashtable;

/**
 * Hands out the loggers of the product and keeps the log events of the requests in progress.
 * The first logger made starts the initialization of logging (see LogController).
 */
public class LoggerFactory
{
	// application names, the part of the configuration key that selects the logging configuration
	public static final String APP_APS = "APS";

	public static final String APP_BAANERP_ADAPTER = "BAANERP_ADAPTER";

	public static final String APP_BOI_STUDIO = "BOI_STUDIO";

	public static final String APP_CORBA_CONNECTOR = "CORBA_CONNECTOR";

	public static final String APP_DOTNET_CLIENT = "DOTNET_CLIENT";

	public static final String APP_JDBC = "JDBC";

	public static final String APP_SOAP_CONNECTOR1 = "SOAP_CONNECTOR1";

	public static final String APP_SUPPORT_INFO_TOOL = "SUPPORT_INFO_TOOL";

	// the system property the configuration library reads the application name from
	private static final String PROP_APP = "ow.app.name";

	private static LogController s_logController = new LogController();

	private static Thread s_initThread = null;

	private static Hashtable s_logEvents = new Hashtable();

	/**
	 * Note the order: the package comes first here, the class first in LogController.getLogger.
	 * Calls are serialized so that only the first one starts the initialization.
	 */
	public static synchronized ILogger createLogger(String packageName, String className)
	{
		return s_logController.getLogger(className, packageName);
	}

	public static ILogger createLogger(Class c)
	{
		String name = c.getName();

		int index = name.lastIndexOf('.');

		return createLogger(name.substring(0, Math.max(index, 0)), name.substring(index + 1));
	}

	/**
	 * Names the application, which selects its logging configuration. A name given before, e.g.
	 * with -Dow.app.name, stays. It must be set before the first logger is made.
	 */
	public static void setApplicationName(String name)
	{
		if (System.getProperty(PROP_APP) == null)
		{
			System.setProperty(PROP_APP, name);
		}
	}

	// the thread that initializes logging, null when it is done; a program that exits meanwhile
	// waits for it, so that the entries buffered until then still reach the log file
	public static void setInitThread(final Thread initThread)
	{
		if (initThread != null && s_initThread == null)
		{
			Runtime.getRuntime().addShutdownHook(new Thread("LogExitThread")
			{
				public void run()
				{
					try
					{
						initThread.join(10000);
					}
					catch (InterruptedException e)
					{
					}
				}
			});
		}
		s_initThread = initThread;
	}

	public static LogEvent createLogEvent(Guid id)
	{
		LogEvent event = new LogEvent(id);

		s_logEvents.put(id, event);

		return event;
	}

	/**
	 * The log event of the request with this correlation id; a new one that is not kept when none
	 * was created, so that the caller may store into it all the same.
	 */
	public static LogEvent getLogEvent(Guid id)
	{
		LogEvent event = (LogEvent) s_logEvents.get(id);

		if (event == null)
		{
			event = new LogEvent(id);
		}

		return event;
	}

	public static void removeLogEvent(Guid id)
	{
		s_logEvents.remove(id);
	}

	public static void removeLogEvent(LogEvent event)
	{
		s_logEvents.remove(event.getId());
	}
}
