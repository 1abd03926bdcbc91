package com.garrarix.owimpl.fw.ccf;

/**
 * Configuration of the XML connector
 */
public class XMLConnectorConfiguration extends SmartConfiguration {
    /**
     * Version of the configuration data
     */
    static final int VERSION = 1;

    private static final String ERROR_IN_RESPONSE = "ErrorInResponse";
    private static final String DOMAIN_PRIORITY = "DomainPriority";

    public XMLConnectorConfiguration(XMLConnectorContext parent, String machine, String user,
        String application, boolean smart)
        throws OWConfigurationException {
        super(parent, machine, user, application, smart);
    }

    /**
     * Determine if errors are returned in the response instead of as a fault
     */
    public boolean getErrorInResponse() {
        return ((Boolean) getValue(ERROR_IN_RESPONSE, Boolean.FALSE)).booleanValue();
    }

    public void setErrorInResponse(boolean errorInResponse) {
        setValue(ERROR_IN_RESPONSE, Boolean.valueOf(errorInResponse));
    }

    /**
     * Get the repository domains in the order they are searched
     */
    public String[] getDomainPriority() {
        return (String[]) getValue(DOMAIN_PRIORITY, new String[0]);
    }

    public void setDomainPriority(String[] domains) {
        setValue(DOMAIN_PRIORITY, domains);
    }
}
