package com.garrarix.owtools.ccf.ui.tree;

/**
 * Factory for use in CCFTree, in order to encapsulate ConfigurationBranches and
 * ConfigurationLeafs.
 */
public class ConfigurationFactory
{

    /** singleton instance of this factory */
    private static ConfigurationFactory instance;

    /**
     * Constructor for ConfigurationFactory
     */
    private ConfigurationFactory()
    {
        // Private, so instances come only from getInstance.
        super();
    }
    /**
     * Returns the singleton instance of this factory.
     *
     * @return ConfigurationFactory instance of this factory
     */
    public static ConfigurationFactory getInstance()
    {
        // Created on the first call and reused afterwards.
        if(instance == null)
        {
            instance = new ConfigurationFactory();
        }
        return instance;
    }
    /**
     * Node creation is not supported; this method always returns null.
     *
     * @param parentNode parent node
     * @param name name of the node
     * @param directoryType type of this node, thus type of the category
     * @return ConfigurationNode always null
     */
    public static ConfigurationNode createNode(ConfigurationNode parentNode, String name, ConfigurationType directoryType)
    {
        // Static, so it can be called without getInstance; callers must handle the null result.
        return null;
    }
}
