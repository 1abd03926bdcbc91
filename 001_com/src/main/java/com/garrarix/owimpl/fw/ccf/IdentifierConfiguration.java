package com.garrarix.owimpl.fw.ccf;

import com.garrarix.owimpl.fw.ccf.impl.ConfigurationData;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.io.PrintStream;

import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Abstract superclass for Configurations using an identifier in the list
 * <p/>
 * This classes is a superclass for Configuration classes that are
 * identified by an identifier within their configuration type.
 * <p/>
 */
public abstract class IdentifierConfiguration extends Configuration {
    /**
     * Logger object for debug information
     */
    private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.fw.ccf",
        "IdentifierConfiguration");

    /**
     * The id of this configuration in the searchable list of elements
     */
    private String m_identifier = null;

    /**
     * Create a connection to a certain identifier configuration
     * <p/>
     * Erratic behaviour will occur when used by/for different Configuration types.
     *
     * @param configType the configType context (node).
     * @param identifier the identifier of this configuration.
     * @throws OWConfigurationException thrown when an exception situation occurs.
     */
    protected IdentifierConfiguration(IdentifierContext configType, String identifier)
        throws OWConfigurationException {
        super(configType);

        m_identifier = identifier;

        try {
            // Lookup configurationdata
            m_configurationData = (ConfigurationData)configType.m_configType.lookup(ConfigurationContext.CN + m_identifier);
            m_configurationData.resetDirty();
        }
        catch (NamingException e) {
            s_logger.message("Cannot find '" + configType + "' with id '" + identifier
                + "' " + e);
            throw new OWConfigurationException("Cannot find " + configType + " with id '"
                + identifier + "' in the directory.");
        }
    }


    /**
     * Retrieve the identifier of this configuration entity
     *
     * @return the identifier of this configuration entity
     */
    public String getIdentifier() {
        return m_identifier;
    }

    /**
     * Store the configuration
     * <p/>
     * Try to store the configuration in the Directory
     *
     * @throws OWConfigurationException thrown when an exception situation occurs.
     */
    public void store()
        throws OWConfigurationException {
        try {
            s_logger.flowMessage("Store identifier configuration for " + this);
            Context configType = m_parent.m_configType;
            // Update the modification date
            m_configurationData.touch();
            configType.rebind(ConfigurationContext.CN + m_identifier, m_configurationData);
            m_configurationData.resetDirty();
        }
        catch (NamingException e) {
            s_logger.errorException(e);
            throw new OWConfigurationException(e);
        }
    }


    /**
     * Delete the configuration entity
     * <p/>
     * Will invoke <code>removeConfiguration</code> on parent.
     *
     * @throws OWConfigurationException throws an OWConfigurationException when
     *                                  an exception occurs
     */
    public void remove()
        throws OWConfigurationException {
        ((IdentifierContext)m_parent).removeConfiguration(m_identifier);
    }

    /**
     * Refresh object when changed
     * <p/>
     * If the configuration was changed in the directory, get the new values
     */
    protected void refresh() {
        if (!isChanged()) {
            try {
                Configuration config = ((IdentifierContext)m_parent).construct(m_identifier);
                if (!equals(config)) {
                    s_logger.flowMessage("Configuration changed for " + this);
                    m_configurationData = config.m_configurationData;
                    onConfigurationChanged();
                }
            }
            catch (OWConfigurationException e) {
                // Refresh failed, ignore it
            }
        }
    }

    /**
     * Create a String descriptor for this configuration
     *
     * @return the descriptor, identifier is returned
     */
    public String toString() {
        return m_identifier;
    }

    /**
     * Print the name=value pairs to the stream
     *
     * @param out       the PrintStream to print too (System.out for example)
     */
    public void print(PrintStream out) {
        super.print(out);
        printProperty(out, "Identifier", getIdentifier());
        printProperty(out, "Last Modified", getModificationDate().toString());
        printProperty(out, "Modified by", getModificationUser());
    }
}
