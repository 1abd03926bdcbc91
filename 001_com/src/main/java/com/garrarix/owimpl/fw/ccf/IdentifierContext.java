package com.garrarix.owimpl.fw.ccf;

import com.garrarix.owimpl.fw.ccf.impl.ConfigurationData;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.sun.jndi.misc.BASE64Decoder;
import com.sun.jndi.misc.BASE64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;

/**
 * Abstract superclass for contexts holding identifier configurations
 * <p/>
 * Such Contexts are usually implemented as two classes:
 * The Context and the Configuration.
 * <p/>
 */
public abstract class IdentifierContext extends ConfigurationContext {
    /**
     * Logger objects for debug information
     */
    private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.fw.ccf",
        "IdentifierConfiguration");

    /**
     * Decoder/encoder for import/export
     */
    private static BASE64Decoder s_decoder = new BASE64Decoder();
    private static BASE64Encoder s_encoder = new BASE64Encoder();

    /**
     * The constructor of the Configuration class related to this context
     * and used for creating Configuration objects
     */
    private Constructor m_constructor = null;

    /**
     * Cached class object for java.lang.String
     */
    static Class stringClass;

    /**
     * Construct the OW part of the Directory that
     * handles the configurations for a certain Configuration type or class.
     *
     * @param configClass class of the configuration
     * @throws OWConfigurationException thrown when an exception situation occurs.
     *                                  Invalid constructor method for Configuration class will
     *                                  raise unconditionally this kind of exception.
     */
    protected IdentifierContext(Class configClass)
        throws OWConfigurationException {
        super(configClass);

        // Create internal constructor for constructing Configuration objects
        // with invalid classes thrown OWConfigurationExceptions
        try {
            m_constructor = getConfigurationClass().getConstructor(new Class[] { getClass(), (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)});
        }
        catch (Exception e) {
            // Invalid constructor throws an OWConfigurationException
            throw new OWConfigurationException("Configuration class " + getConfigurationClass()
                + " has invalid constructor "
                + e);
        }
    }

    /**
     * Create a configuration entity
     *
     * @param id the identifier to create a Configuration too
     * @return a new Configuration entity
     * @throws OWConfigurationException thrown when an exception occurs
     *                                  (e.g. if an entity with this id exists)
     */
    public abstract IdentifierConfiguration createConfiguration(String id)
        throws OWConfigurationException;


    /**
     * Create a configuration entity
     *
     * @param id      the identifier to create a Configuration too
     * @param version the desired configuration data version
     * @return a new Configuration entity
     * @throws OWConfigurationException thrown when an exception occurs
     *                                  (e.g. if an entity with this id exists)
     */
    protected IdentifierConfiguration createConfiguration(String id, int version)
        throws OWConfigurationException {
        try {
            s_logger.flowMessage("Create configuration for identifier " + id);
            s_logger.flowMessage("Version: " + version);
            // Check id 
            validateName(id);
            // Create new instance
            ConfigurationData configurationData = new ConfigurationData(version);
            // Bind this object
            m_configType.bind(ConfigurationContext.CN + id, configurationData);
            // Construct the Configuration
            return construct(id);
        }
        catch (NamingException e) {
            s_logger.errorException(e);
            throw new OWConfigurationException(e);
        }
    }

    /**
     * Remove an existing configuration entity
     *
     * @param id the identifier of the Configuration to remove
     * @throws OWConfigurationException thrown when an exception occurs
     */
    public void removeConfiguration(String id)
        throws OWConfigurationException {
        try {
            s_logger.flowMessage("Remove identifier configuration for " + id);
            m_configType.unbind(ConfigurationContext.CN + id);
        }
        catch (NamingException e) {
            s_logger.errorException(e);
            throw new OWConfigurationException(e);
        }
    }

    /**
     * Get a configuration entity
     * <p/>
     * Construct a Configuration object for the identifier. This is the client
     * version of the <code>construct</code> method.
     *
     * @param id the identifier to construct the Configuration object with
     */
    public IdentifierConfiguration getConfiguration(String id)
        throws OWConfigurationException {
        s_logger.flowMessage("Get configuration for identifier " + id);
        return construct(id);
    }


    /**
     * Make a copy of a configuration entity
     * <p/>
     * Binds a copy of the configuration data under the new identifier.
     *
     * @param config the Configuration to copy
     * @param id     the new identifier to create a Configuration too
     * @return the newly created copy of the Configuration
     * @throws OWConfigurationException thrown when an exception occurs
     */
    public IdentifierConfiguration copyConfiguration(IdentifierConfiguration config, String id)
        throws OWConfigurationException {
        try {
            s_logger.flowMessage("Copy configuration for identifier " + config + " to " + id);
            // Check id 
            validateName(id);
            // Create a new instance of the ConfigurationData with the data 
            // from the original
            ConfigurationData configurationData = new ConfigurationData(config.m_configurationData);
            // Bind this object
            m_configType.bind(ConfigurationContext.CN + id, configurationData);
            // Return the constructed config
            return construct(id);
        }
        catch (NamingException e) {
            s_logger.errorException(e);
            throw new OWConfigurationException(e);
        }
    }

    /**
     * Construct a Configuration object
     * <p/>
     * To get a configuration object, use <code>getConfiguration</code>.
     *
     * @param id identifier of the Configuration to construct
     * @return constructed Configuration object
     * @throws OWConfigurationException configuration exception
     */
    protected IdentifierConfiguration construct(String id)
        throws OWConfigurationException {
        try {
            return (IdentifierConfiguration)m_constructor.newInstance(new Object[]{this, id});
        }
        catch (InvocationTargetException e) {
            // Check if the target exceptions are OWConfigurationExceptions
            Throwable targetException = e.getTargetException();
            if (targetException instanceof OWConfigurationException) {
                throw new OWConfigurationException(targetException.getMessage());
            } else {
                throw new OWConfigurationException("Constructing "
                    + getConfigurationClass()
                    + " failed " + e.getTargetException());
            }
        }
        catch (Exception e) {
            throw new OWConfigurationException("Constructing "
                + getConfigurationClass()
                + " failed " + e);
        }
    }

    /**
     * Get a list of identifiers that are known in the Directory
     *
     * @return an array with available identfiers in the Context
     * @throws OWConfigurationException an OWConfigurationException when an error occurs
     */
    public String[] list()
        throws OWConfigurationException {
        s_logger.flowMessage("list identifiers");
        // No configuration type node in the directory
        if (m_configType == null) {
            return new String[0];
        } else {
            try {
                // Retrieve the lists of configuration names in the configType
                return getNameArray(m_configType.list(""));
            }
            catch (NamingException e) {
                s_logger.errorException(e);
                throw new OWConfigurationException(e);
            }
        }
    }

    /**
     * Export identifier configuration
     *
     * @param id identifier of the Configuration to export
     * @return a <code>String</code> object containing the configuration data
     * @throws OWConfigurationException thrown when an exception situation occurs.
     */
    public String export(String id)
            throws OWConfigurationException {
        s_logger.flowMessage("Export configuration for identifier " + id);
        try {
            ConfigurationData configData = getConfiguration(id).m_configurationData;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(configData);
            oos.close();
            byte[] asBytes = baos.toByteArray();
            return s_encoder.encodeBuffer(asBytes);
        }
        catch (Exception e) {
            s_logger.errorException(e);
            throw new OWConfigurationException("Error Exporting '"
                + this + "'\nwith id '" + id + "'");
        }
    }



    /**
     * Import identifier configuration
     *
     * @param id         identifier to construct the Configuration object with
     * @param data       configuration data to import
     * @param replace    whether an existing configuration with this id is replaced
     *
     * @throws OWConfigurationException an OWConfigurationException when an error occurs
     */
    public void _import(String id, String data, boolean replace)
        throws OWConfigurationException {
        s_logger.flowMessage("Import configuration for identifier " + id);
        try {
            byte[] dataAsBytes = s_decoder.decodeBuffer(data);
            ByteArrayInputStream bais = new ByteArrayInputStream(dataAsBytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            ois.setObjectInputFilter(ConfigurationData.IMPORT_FILTER);
            ConfigurationData configData = (ConfigurationData)ois.readObject();
            ois.close();
            validateName(id);
            try {
                m_configType.bind(ConfigurationContext.CN + id, configData);
            } catch (NameAlreadyBoundException e) {
                if(replace) {
                    s_logger.flowMessage("Configuration with id " + id + " already exists, replacing it");
                    m_configType.rebind(ConfigurationContext.CN + id, configData);
                }
                else {
                    s_logger.flowMessage("Configuration with id " + id + " already exists, not replaced, import ignored");
                }
            }
        }
        catch (Exception e) {
            s_logger.errorException(e);
            throw new OWConfigurationException("Error Importing '"
                    + this + "'\nwith id '" + id + "'");
        }
    }




    /**
     * Static &quot;proxy&quot; method for <code>Class.forName</code>
     *
     * @param className name of class to find
     * @return The Class instance
     * @throws NoClassDefFoundError when the class was not found
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
