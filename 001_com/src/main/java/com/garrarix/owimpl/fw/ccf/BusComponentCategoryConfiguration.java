/*
 * Holds the description of one BusComponent category, named by its identifier; getDescription
 * returns "" when none is set, and setDescription changes only this client until store writes it.
 */
package com.garrarix.owimpl.fw.ccf;

/**
 * Configuration of a BusComponent category
 */
public class BusComponentCategoryConfiguration extends IdentifierConfiguration {
    /**
     * Version of the configuration data
     */
    static final int VERSION = 1;

    private static final String DESCRIPTION = "Description";

    public BusComponentCategoryConfiguration(BusComponentCategoryContext parent, String identifier)
        throws OWConfigurationException {
        super(parent, identifier);
    }

    public String getDescription() {
        return (String) getValue(DESCRIPTION, "");
    }

    public void setDescription(String description) {
        setValue(DESCRIPTION, description);
    }
}
