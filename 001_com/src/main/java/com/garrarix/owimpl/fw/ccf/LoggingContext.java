package com.garrarix.owimpl.fw.ccf;

/**
 * Context of the Logging configurations per machine, user and application
 */
public class LoggingContext extends SmartContext {
    private static LoggingContext s_instance = null;

    private LoggingContext()
        throws OWConfigurationException {
        super(LoggingConfiguration.class);
    }

    /**
     * Get the context; the first call makes sure the directory holds the default configuration
     *
     * @return the context
     * @throws OWConfigurationException thrown when an exception situation occurs.
     */
    public static synchronized LoggingContext getInstance()
        throws OWConfigurationException {
        if (s_instance == null) {
            initialize(LoggingConfiguration.class);
            LoggingContext context = new LoggingContext();
            context.ensureDefaultConfiguration(LoggingConfiguration.VERSION);
            s_instance = context;
        }
        return s_instance;
    }

    /**
     * Forget the context, e.g. after the directory URL changed
     */
    public static synchronized void reset() {
        s_instance = null;
    }

    /**
     * Create a configuration, a copy of the one the search finds
     */
    public SmartConfiguration createConfiguration(String machine, String user, String application)
        throws OWConfigurationException {
        return createConfiguration(machine, user, application, LoggingConfiguration.VERSION);
    }

    /**
     * Get the configuration of exactly this machine, user and application
     */
    public LoggingConfiguration get(String machine, String user, String application)
        throws OWConfigurationException {
        return (LoggingConfiguration) getConfiguration(machine, user, application);
    }

    /**
     * Search the configuration of the current machine, user and application, falling back to the defaults
     */
    public LoggingConfiguration search()
        throws OWConfigurationException {
        return (LoggingConfiguration) searchConfiguration();
    }

    public String toString() {
        return "Logging";
    }
}
