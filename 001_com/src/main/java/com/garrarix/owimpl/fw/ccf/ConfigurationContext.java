package com.garrarix.owimpl.fw.ccf;

import com.garrarix.owimpl.fw.ccf.impl.DirectoryURL;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;

/**
 * Class for access to the configuration directory
 * <p/>
 */
public class ConfigurationContext {
    /**
     * Logger object for debug information
     */
    private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.fw.ccf",
        "ConfigurationContext");

    /**
     * Resource node to access to root of the OW directory
     */
    private Context m_rootNode = null;
    /**
     * Resource node to access to the baan configurations
     */
    private Context m_configurationsNode = null;
    /**
     * Resource node to access to a collection of configuration data objects
     */
    protected Context m_configType = null;

    /**
     * Directory URL for the connection
     */
    private String m_URL = null;

    /**
     * The configuration class for this context
     */
    private Class m_configClass;
    /**
     * Determines if the directory is read only
     */
    private Boolean m_readOnly = null;

    /**
     * Prefix for type name
     */
    protected static final String CN = "cn=";

    private static final String LDAP_JNDI_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
    private static final String FILE_JNDI_FACTORY = "com.garrarix.ow.jndi.xml.XmlCtxFactory";
    private static final String CONFIGURATIONS_NAME = CN + "configurations";
    private static final String DUMMY_NAME = CN + "_dummy_";

    private static String s_directoryURL = DirectoryURL.get();
    private static String s_username = null;
    private static String s_password = null;

    public static void overrideDefaultDirectoryURL(String directoryURL) {
        s_directoryURL = directoryURL;
    }

    public static void setAuthenticationInfo(String username, String password) {
        s_username = username;
        s_password = password;
    }


    /**
     * Construct an object that connects to the base node in the Directory.
     * <p/>
     * This constructor is used during initialization or when retrieving
     * a specific Configuration object.
     *
     * @throws OWConfigurationException thrown when an exception situation occurs.
     */
    protected ConfigurationContext()
        throws OWConfigurationException {

        s_logger.flowMessage("Construct ConfigurationContext for root node");

        // Check directory URL
        if (s_directoryURL == null || s_directoryURL.equals("")) {
            s_logger.errorMessage("No directory URL configured");
            throw new OWConfigurationException("No directory URL configured");
        } else {
            m_URL = s_directoryURL;
        }
        try {
            s_logger.flowMessage("Connect to URL " + m_URL);
            // Determine directory provider
            Hashtable env = new Properties();
            if (m_URL.startsWith("ldap:")) {
                env.put(Context.INITIAL_CONTEXT_FACTORY, LDAP_JNDI_FACTORY);
            } else {
                env.put(Context.INITIAL_CONTEXT_FACTORY, FILE_JNDI_FACTORY);
            }

            env.put(Context.PROVIDER_URL, m_URL);
            if (s_username != null) {
                env.put(Context.SECURITY_PRINCIPAL, s_username);
                env.put(Context.SECURITY_CREDENTIALS, s_password);
            }
            m_rootNode = new InitialContext(env);
            // Lookup the mandatory root node for configurations, create one if not present
            synchronized (getClass()) {
                try {
                    m_configurationsNode = (Context) m_rootNode.lookup(CONFIGURATIONS_NAME);
                }
                catch (NamingException e) {
                    s_logger.flowMessage("cn=configurations not found, trying to create it");
                    try {
                        m_configurationsNode = (Context) m_rootNode.createSubcontext(CONFIGURATIONS_NAME);
                    }
                    catch (NamingException e2) {
                        closeNodes();
                        throw e2;
                    }
                }
            }
        }
        catch (CommunicationException e) {
            s_logger.errorException(e);
            throw new OWConfigurationException("Cannot connect to directory, "
                + "check the URL: " + m_URL);
        }
        catch (NameNotFoundException e) {
            s_logger.errorException(e);
            throw new OWConfigurationException("Cannot find root object in directory, "
                + "check the URL: " + m_URL);
        }
        catch (NoPermissionException e) {
            s_logger.errorException(e);
            throw new OWConfigurationException("No permission to access the directory, URL: "
                 + m_URL);
        }
        catch (AuthenticationException e) {
            s_logger.errorException(e);
            throw new OWConfigurationException("Invalid username or password specified, URL: "
                + m_URL);
        }
        catch (NamingException e) {
            s_logger.errorException(e);
            // Report the root cause when available, otherwise the exception message
            Throwable rootCause = e.getRootCause();
            String rootMessage = (rootCause != null) ? rootCause.toString() : e.getMessage();
            throw new OWConfigurationException(rootMessage);
        }

        s_logger.flowMessage("root node constructed for " + m_URL);
    }

    /**
     * Construct an object to connect to the part of the Directory that
     * handles the configurations for a certain Configuration type or class.
     * Erratic behaviour will occur when the object is used to access
     * another type of configuration data.
     * <p/>
     * This constructor is used when retrieving a specific Configuration object.
     *
     * @param configClass class of the configuration
     * @throws OWConfigurationException thrown when an exception situation occurs.
     */
    protected ConfigurationContext(Class configClass)
        throws OWConfigurationException {
        // Retrieve the base node
        this();

        s_logger.flowMessage("Construct ConfigurationContext for configuration type node");
        m_configClass = configClass;

        // Lookup the subnode (type) under the configurations node.
        String configTypeName = configClass.getName();
        try {
            s_logger.flowMessage("Lookup configuration type " + configTypeName);
            m_configType = (Context) m_configurationsNode.lookup(CN + configTypeName);
        }
        catch (NameNotFoundException e) {
            s_logger.message("Configuration '" + configTypeName + "' not present in Directory.");
        }
        catch (NamingException e) {
            s_logger.errorException(e);
            closeNodes();
            throw new OWConfigurationException("Error accessing configuration '"
                + configTypeName + "' in Directory.");
        }
        catch (ClassCastException e) {
            s_logger.errorException(e);
            closeNodes();
            throw new OWConfigurationException("Incompatible types detected, no Context");
        }

        s_logger.flowMessage("configuration node constructed for " + configTypeName);
    }

    /**
     * Close the root and configurations nodes, logging any error
     */
    private void closeNodes() {
        try {
            if (m_configurationsNode != null) m_configurationsNode.close();
            if (m_rootNode != null) m_rootNode.close();
        }
        catch (NamingException e) {
            s_logger.errorException(e);
        }
    }


    /**
     * Close the object
     *
     * @throws OWConfigurationException thrown when an exception situation occurs.
     */
    public void close()
        throws OWConfigurationException {
        s_logger.flowMessage("close context");
        try {
            if (m_configType != null) m_configType.close();
            if (m_configurationsNode != null) m_configurationsNode.close();
            if (m_rootNode != null) m_rootNode.close();
        }
        catch (NamingException e) {
            s_logger.errorException(e);
            throw new OWConfigurationException(e);
        }
    }

    /**
     * Get the URL that defines this connection
     *
     * @return url
     */
    public String getURL() {
        return m_URL;
    }

    /**
     * get the configuration class for this context
     *
     * @return configuration class
     */
    public Class getConfigurationClass() {
        return m_configClass;
    }

    /**
     * Determine if the directory is read only
     *
     * @return <code>true</code> if the database is managed read only, <code>false</code> if not.
     */
    public boolean isReadOnly() {
        if (m_readOnly == null) {
            s_logger.flowMessage("Check if Directory is read only");
            // Initialize to false
            m_readOnly = Boolean.FALSE;
            String dummy = "writable";
            try {
                // Try bind, if object already present, try rebind
                m_configurationsNode.bind(DUMMY_NAME, dummy);
            }
            catch (NamingException e) {
                try {
                    m_configurationsNode.rebind(DUMMY_NAME, dummy);
                }
                catch (NamingException e2) {
                    s_logger.flowMessage("Directory is read only");
                    m_readOnly = Boolean.TRUE;
                }
            }
        }
        return m_readOnly;
    }

    /**
     * Validate name
     * <p/>
     * Check if name is not null or empty and does not start with a space.
     *
     * @param value name
     * @throws OWConfigurationException if the name is not valid
     */
    protected static void validateName(String value)
        throws OWConfigurationException {
        if (value == null || value.equals(""))
            throw new OWConfigurationException("Name may not be empty");

        if (value.startsWith(" "))
            throw new OWConfigurationException("Name may not start with space character");
    }

    /**
     * Utility to transform a NamingEnumeration into a String array
     *
     * @param enumeration the enumeration to transform
     * @return the String array that has been created
     */
    protected static String[] getNameArray(NamingEnumeration enumeration)
        throws NamingException {
        // Use a vector for dynamic array
        Vector vec = new Vector();
        while (enumeration.hasMore()) {
            // Retrieve name
            String name = ((NameClassPair) enumeration.next()).getName();
            // Strip the cn= prefix
            if (name.startsWith(CN)) {
                name = name.substring(CN.length());
            }
            // Add sorted on name to the array
            insertName(vec, name);
        }
        // Fill array with found elements
        String[] names = new String[vec.size()];
        vec.copyInto(names);
        return names;
    }

    /**
     * Utility to insert a name in a Vector type array
     *
     * @param vec  the vector to insert the name in
     * @param name the name to insert
     */
    private static void insertName(Vector vec, String name) {
        // Binary search for the insert position, keeping the vector sorted
        int lowerBound = 0;
        int upperBound = vec.size() - 1;
        // Use lowercase name for comparing (ABC and abc are considered equal)
        String loName = name.toLowerCase();
        while (lowerBound <= upperBound) {
            int mid = (lowerBound + upperBound) / 2;
            String midName = ((String) vec.elementAt(mid)).toLowerCase();
            if (loName.compareTo(midName) < 0) {
                // name before midName
                upperBound = mid - 1;
            } else {
                // name after midName
                lowerBound = mid + 1;
            }
        }
        // lowerBound now equals upperBound + 1
        vec.insertElementAt(name, lowerBound);
    }

    /**
     * Initialize the jndi context
     * <p/>
     * Create necessary resources under the root node and configuration node in the Directory.
     *
     * @param configClass class of the configuration
     * @throws OWConfigurationException thrown when an exception situation occurs.
     */
    protected static void initialize(Class configClass)
        throws OWConfigurationException {

        s_logger.flowMessage("initialize context for " + configClass.getName());
        ConfigurationContext context = new ConfigurationContext();
        context.createConfigType(configClass);
        context.close();
    }

    /**
     * Create configuration type
     * <p/>
     * Create the type (context) if it doesn't exist yet.
     * Exceptions are logged and otherwise ignored.
     *
     * @param configClass class of the configuration
     */
    private void createConfigType(Class configClass) {
        String configTypeName = configClass.getName();
        // Create the configtype
        try {
            s_logger.flowMessage("Create subfolder " + configTypeName);
            m_configurationsNode.createSubcontext(CN + configTypeName).close();
        }
        catch (NameAlreadyBoundException e) {
            s_logger.flowMessage("type " + configTypeName + " already exist - " + e);
        }
        catch (NoPermissionException e) {
            s_logger.message("type " + configTypeName + " cannot create - " + e);
        }
        catch (NamingException e) {
            s_logger.errorMessage("type " + configTypeName + " directory exception - " + e);
        }
    }
}
