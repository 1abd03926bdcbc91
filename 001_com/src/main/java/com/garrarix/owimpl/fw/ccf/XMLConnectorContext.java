package com.garrarix.owimpl.fw.ccf;

/**
 * Context of the XML Connector configurations per machine, user and application
 */
public class XMLConnectorContext extends SmartContext {
    private static XMLConnectorContext s_instance = null;

    private XMLConnectorContext()
        throws OWConfigurationException {
        super(XMLConnectorConfiguration.class);
    }

    /**
     * Get the context; the first call makes sure the directory holds the default configuration
     *
     * @return the context
     * @throws OWConfigurationException thrown when an exception situation occurs.
     */
    public static synchronized XMLConnectorContext getInstance()
        throws OWConfigurationException {
        if (s_instance == null) {
            initialize(XMLConnectorConfiguration.class);
            XMLConnectorContext context = new XMLConnectorContext();
            context.ensureDefaultConfiguration(XMLConnectorConfiguration.VERSION);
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
        return createConfiguration(machine, user, application, XMLConnectorConfiguration.VERSION);
    }

    /**
     * Get the configuration of exactly this machine, user and application
     */
    public XMLConnectorConfiguration get(String machine, String user, String application)
        throws OWConfigurationException {
        return (XMLConnectorConfiguration) getConfiguration(machine, user, application);
    }

    /**
     * Search the configuration of the current machine, user and application, falling back to the defaults
     */
    public XMLConnectorConfiguration search()
        throws OWConfigurationException {
        return (XMLConnectorConfiguration) searchConfiguration();
    }

    public String toString() {
        return "XML Connector";
    }
}
