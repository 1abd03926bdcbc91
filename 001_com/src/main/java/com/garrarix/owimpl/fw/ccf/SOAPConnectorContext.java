package com.garrarix.owimpl.fw.ccf;

/**
 * Context of the SOAP Connector configurations per machine, user and application
 */
public class SOAPConnectorContext extends SmartContext {
    private static SOAPConnectorContext s_instance = null;

    private SOAPConnectorContext()
        throws OWConfigurationException {
        super(SOAPConnectorConfiguration.class);
    }

    /**
     * Get the context; the first call makes sure the directory holds the default configuration
     *
     * @return the context
     * @throws OWConfigurationException thrown when an exception situation occurs.
     */
    public static synchronized SOAPConnectorContext getInstance()
        throws OWConfigurationException {
        if (s_instance == null) {
            initialize(SOAPConnectorConfiguration.class);
            SOAPConnectorContext context = new SOAPConnectorContext();
            context.ensureDefaultConfiguration(SOAPConnectorConfiguration.VERSION);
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
        return createConfiguration(machine, user, application, SOAPConnectorConfiguration.VERSION);
    }

    /**
     * Get the configuration of exactly this machine, user and application
     */
    public SOAPConnectorConfiguration get(String machine, String user, String application)
        throws OWConfigurationException {
        return (SOAPConnectorConfiguration) getConfiguration(machine, user, application);
    }

    /**
     * Search the configuration of the current machine, user and application, falling back to the defaults
     */
    public SOAPConnectorConfiguration search()
        throws OWConfigurationException {
        return (SOAPConnectorConfiguration) searchConfiguration();
    }

    public String toString() {
        return "SOAP Connector";
    }
}
