package com.garrarix.owimpl.fw.ccf;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Configuration of a BusComponent: its connection points, categories, default user session
 * and activation
 */
public class BusComponentConfiguration extends IdentifierConfiguration {
    /**
     * Version of the configuration data
     */
    static final int VERSION = 1;

    private static final String DESCRIPTION = "Description";
    private static final String OWNER = "Owner";
    private static final String ADMINISTRATOR = "Administrator";
    private static final String COMPANY_NUMBER = "CompanyNumber";
    private static final String CONNECTION_POINTS = "ConnectionPoints";
    private static final String CATEGORIES = "Categories";
    private static final String DEFAULT_USER_SESSION = "DefaultUserSession";
    private static final String USERNAME = "Username";
    private static final String PASSWORD = "Password";
    private static final String ACTIVATION_TYPE = "ActivationType";
    private static final String ACTIVATION_SERVICE_REFERENCE = "ActivationServiceReference";
    private static final String ACTIVATION_POOLING_POLICY = "ActivationPoolingPolicy";
    private static final String ACTIVATION_MAX_REFERENCES = "ActivationMaxReferences";
    private static final String ACTIVATION_MAX_CONNECTIONS = "ActivationMaxConnections";
    private static final String ACTIVATION_KEEP_ALIVE_TIME = "ActivationKeepAliveTime";
    private static final String ACTIVATION_POOLING_SERVICE = "ActivationPoolingService";
    private static final String ACTIVATION_SERVER_TIMEOUT = "ActivationServerTimeout";

    public BusComponentConfiguration(BusComponentContext parent, String identifier)
        throws OWConfigurationException {
        super(parent, identifier);
    }

    public String getDescription() {
        return (String) getValue(DESCRIPTION, "");
    }

    public void setDescription(String description) {
        setValue(DESCRIPTION, description);
    }

    public String getOwner() {
        return (String) getValue(OWNER, "");
    }

    public void setOwner(String owner) {
        setValue(OWNER, owner);
    }

    public String getAdministrator() {
        return (String) getValue(ADMINISTRATOR, "");
    }

    public void setAdministrator(String administrator) {
        setValue(ADMINISTRATOR, administrator);
    }

    /**
     * Get the company an ERP server runs in
     *
     * @return the company number, -1 for the default company of the user
     */
    public int getCompanyNumber() {
        return ((Integer) getValue(COMPANY_NUMBER, Integer.valueOf(-1))).intValue();
    }

    public void setCompanyNumber(int companyNumber) {
        setValue(COMPANY_NUMBER, Integer.valueOf(companyNumber));
    }

    /**
     * Get the connection points, the transport URIs of the BusComponent
     */
    public String[] getConnectionPoints() {
        return (String[]) getValue(CONNECTION_POINTS, new String[0]);
    }

    /**
     * Set the connection points
     *
     * @param connectionPoints at least one transport URI, e.g. bidisocket://host:7912
     * @throws OWConfigurationException if there is none or one is not a URI
     */
    public void setConnectionPoints(String[] connectionPoints)
        throws OWConfigurationException {
        if (connectionPoints == null || connectionPoints.length == 0) {
            throw new OWConfigurationException("A BusComponent must have at least one connection point");
        }
        for (int i = 0; i < connectionPoints.length; i++) {
            try {
                if (new URI(connectionPoints[i]).getScheme() == null) {
                    throw new URISyntaxException(connectionPoints[i], "No protocol");
                }
            }
            catch (URISyntaxException e) {
                throw new OWConfigurationException("Invalid connection point '" + connectionPoints[i]
                    + "': " + e.getMessage());
            }
        }
        setValue(CONNECTION_POINTS, connectionPoints);
    }

    public String[] getCategories() {
        return (String[]) getValue(CATEGORIES, new String[0]);
    }

    public void setCategories(String[] categories) {
        setValue(CATEGORIES, categories);
    }

    /**
     * Determine if clients of this BusComponent use the default user session
     */
    public boolean hasDefaultUserSession() {
        return ((Boolean) getValue(DEFAULT_USER_SESSION, Boolean.FALSE)).booleanValue();
    }

    public void setDefaultUserSession(boolean defaultUserSession) {
        setValue(DEFAULT_USER_SESSION, Boolean.valueOf(defaultUserSession));
    }

    /**
     * Get the user name of the default user session
     */
    public String getUsername() {
        return (String) getValue(USERNAME, "");
    }

    /**
     * Set the user name of the default user session
     *
     * @param username  the user name
     * @param encrypted whether the value is given encrypted; it is stored as given
     */
    public void setUsername(String username, boolean encrypted) {
        setValue(USERNAME, username);
    }

    /**
     * Get the password of the default user session
     */
    public String getPassword() {
        return (String) getValue(PASSWORD, "");
    }

    /**
     * Set the password of the default user session
     *
     * @param password  the password
     * @param encrypted whether the value is given encrypted; it is stored as given
     */
    public void setPassword(String password, boolean encrypted) {
        setValue(PASSWORD, password);
    }

    /**
     * Get the activation type: "" (disabled), asm, execbaan, execcmd, inproc or execlx
     */
    public String getActivationType() {
        return (String) getValue(ACTIVATION_TYPE, "");
    }

    public void setActivationType(String type) {
        setValue(ACTIVATION_TYPE, type);
    }

    /**
     * Get how the backend is started for the activation type
     */
    public String getActivationServiceReference() {
        return (String) getValue(ACTIVATION_SERVICE_REFERENCE, "");
    }

    public void setActivationServiceReference(String reference) {
        setValue(ACTIVATION_SERVICE_REFERENCE, reference);
    }

    /**
     * Get the pooling policy: shared, limitedshared or limitedconnection
     */
    public String getActivationPoolingPolicy() {
        return (String) getValue(ACTIVATION_POOLING_POLICY, "shared");
    }

    public void setActivationPoolingPolicy(String policy) {
        setValue(ACTIVATION_POOLING_POLICY, policy);
    }

    /**
     * Get the maximum number of references (managers) per connection
     */
    public int getActivationMaxReferences() {
        return ((Integer) getValue(ACTIVATION_MAX_REFERENCES, Integer.valueOf(0))).intValue();
    }

    public void setActivationMaxReferences(int maxReferences) {
        setValue(ACTIVATION_MAX_REFERENCES, Integer.valueOf(maxReferences));
    }

    /**
     * Get the maximum number of connections
     */
    public int getActivationMaxConnections() {
        return ((Integer) getValue(ACTIVATION_MAX_CONNECTIONS, Integer.valueOf(0))).intValue();
    }

    public void setActivationMaxConnections(int maxConnections) {
        setValue(ACTIVATION_MAX_CONNECTIONS, Integer.valueOf(maxConnections));
    }

    /**
     * Get the seconds an unreferenced connection is kept
     */
    public int getActivationKeepAliveTime() {
        return ((Integer) getValue(ACTIVATION_KEEP_ALIVE_TIME, Integer.valueOf(0))).intValue();
    }

    public void setActivationKeepAliveTime(int keepAliveTime) {
        setValue(ACTIVATION_KEEP_ALIVE_TIME, Integer.valueOf(keepAliveTime));
    }

    /**
     * Get the BusComponent of the activation pooling service, empty for none
     */
    public String getActivationPoolingService() {
        return (String) getValue(ACTIVATION_POOLING_SERVICE, "");
    }

    public void setActivationPoolingService(String busComponent) {
        setValue(ACTIVATION_POOLING_SERVICE, busComponent);
    }

    /**
     * Get the minutes a backend waits for a request before it stops
     */
    public int getActivationServerTimeout() {
        return ((Integer) getValue(ACTIVATION_SERVER_TIMEOUT, Integer.valueOf(0))).intValue();
    }

    public void setActivationServerTimeout(int serverTimeout) {
        setValue(ACTIVATION_SERVER_TIMEOUT, Integer.valueOf(serverTimeout));
    }
}
