package com.garrarix.owimpl.fw.ccf;

/**
 * Context of the BusComponent Category configurations, one per identifier
 */
public class BusComponentCategoryContext extends IdentifierContext {
    private static BusComponentCategoryContext s_instance = null;

    private BusComponentCategoryContext()
        throws OWConfigurationException {
        super(BusComponentCategoryConfiguration.class);
    }

    /**
     * Get the context
     *
     * @return the context
     * @throws OWConfigurationException thrown when an exception situation occurs.
     */
    public static synchronized BusComponentCategoryContext getInstance()
        throws OWConfigurationException {
        if (s_instance == null) {
            initialize(BusComponentCategoryConfiguration.class);
            s_instance = new BusComponentCategoryContext();
        }
        return s_instance;
    }

    /**
     * Forget the context, e.g. after the directory URL changed
     */
    public static synchronized void reset() {
        s_instance = null;
    }

    public BusComponentCategoryConfiguration createConfiguration(String id)
        throws OWConfigurationException {
        return (BusComponentCategoryConfiguration) createConfiguration(id, BusComponentCategoryConfiguration.VERSION);
    }

    /**
     * Create a configuration
     *
     * @param id the identifier
     * @return the new configuration
     * @throws OWConfigurationException thrown when it exists or cannot be created
     */
    public BusComponentCategoryConfiguration create(String id)
        throws OWConfigurationException {
        return createConfiguration(id);
    }

    /**
     * Get a configuration
     *
     * @param id the identifier
     * @return the configuration
     * @throws OWConfigurationException thrown when it is not found
     */
    public BusComponentCategoryConfiguration get(String id)
        throws OWConfigurationException {
        return (BusComponentCategoryConfiguration) getConfiguration(id);
    }

    public String toString() {
        return "BusComponent Category";
    }
}
