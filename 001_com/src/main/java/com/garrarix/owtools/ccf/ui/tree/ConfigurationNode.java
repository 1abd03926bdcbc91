package com.garrarix.owtools.ccf.ui.tree;

/**
 * Base node in the ConfigurationTree.
 */
public abstract class ConfigurationNode
{
    /** parent branch, which contains this node */
    protected ConfigurationBranch parent;
    /** name of this configuration node */
    private String m_name;

    /**
     * Construct a configuration node with the given name.
     * 
     * @param name configuration node name
     */
    protected ConfigurationNode(String name)
    {
        // The name is fixed for the life of the node; there is no setter.
        m_name = name;
    }
    /**
     * Returns the configuration node parent.
     * 
     * @return ConfigurationBranch parent branch
     */
    public ConfigurationBranch getParent()
    {
        // Null for a root, for a node never added, or after removeChild by its parent branch.
        return parent;
    }
    /**
     * Returns the name of this configuration node.
     * 
     * @return String name of this node
     */
    public String getName()
    {
        return m_name;
    }
    /**
     * Returns a string representation of this configuration node.
     * The name of this configuration node is used as its visual
     * representation.
     * 
     * @return String representation of this node
     */
    public String toString()
    {
        return m_name;
    }
}
