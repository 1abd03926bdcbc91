package com.garrarix.owimpl.fw.ccf;

/**
 * Context of the Adapter Client configurations per machine, user and application
 */
public class AdapterClientContext extends SmartContext {
    private static AdapterClientContext s_instance = null;

    private AdapterClientContext()
        throws OWConfigurationException {
        super(AdapterClientConfiguration.class);
    }

    /**
     * Get the context; the first call makes sure the directory holds the default configuration
     *
     * @return the context
     * @throws OWConfigurationException thrown when an exception situation occurs.
     */
    public static synchronized AdapterClientContext getInstance()
        throws OWConfigurationException {
        if (s_instance == null) {
            initialize(AdapterClientConfiguration.class);
            AdapterClientContext context = new AdapterClientContext();
            context.ensureDefaultConfiguration(AdapterClientConfiguration.VERSION);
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
     * Get the adapter client configuration of the current machine, user and application
     *
     * @return the configuration found by the search with fall-back to the defaults
     * @throws OWConfigurationException thrown when an exception situation occurs.
     */
    public static AdapterClientConfiguration getCurrent()
        throws OWConfigurationException {
        return getInstance().search();
    }

    /**
     * Create a configuration, a copy of the one the search finds
     */
    public SmartConfiguration createConfiguration(String machine, String user, String application)
        throws OWConfigurationException {
        return createConfiguration(machine, user, application, AdapterClientConfiguration.VERSION);
    }

    /**
     * Get the configuration of exactly this machine, user and application
     */
    public AdapterClientConfiguration get(String machine, String user, String application)
        throws OWConfigurationException {
        return (AdapterClientConfiguration) getConfiguration(machine, user, application);
    }

    /**
     * Search the configuration of the current machine, user and application, falling back to the defaults
     */
    public AdapterClientConfiguration search()
        throws OWConfigurationException {
        return (AdapterClientConfiguration) searchConfiguration();
    }

    public String toString() {
        return "Adapter Client";
    }
}
