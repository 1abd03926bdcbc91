package com.garrarix.owimpl.fw.ccf;

/**
 * Context of the BusComponent configurations, one per identifier
 */
public class BusComponentContext extends IdentifierContext {
    private static BusComponentContext s_instance = null;

    private BusComponentContext()
        throws OWConfigurationException {
        super(BusComponentConfiguration.class);
    }

    /**
     * Get the context
     *
     * @return the context
     * @throws OWConfigurationException thrown when an exception situation occurs.
     */
    public static synchronized BusComponentContext getInstance()
        throws OWConfigurationException {
        if (s_instance == null) {
            initialize(BusComponentConfiguration.class);
            s_instance = new BusComponentContext();
        }
        return s_instance;
    }

    /**
     * Forget the context, e.g. after the directory URL changed
     */
    public static synchronized void reset() {
        s_instance = null;
    }

    public BusComponentConfiguration createConfiguration(String id)
        throws OWConfigurationException {
        return (BusComponentConfiguration) createConfiguration(id, BusComponentConfiguration.VERSION);
    }

    /**
     * Get a configuration
     *
     * @param id the identifier
     * @return the configuration
     * @throws OWConfigurationException thrown when it is not found
     */
    public BusComponentConfiguration get(String id)
        throws OWConfigurationException {
        return (BusComponentConfiguration) getConfiguration(id);
    }

    public String toString() {
        return "BusComponent";
    }
}
