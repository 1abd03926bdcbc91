package com.garrarix.owtools.ccf.ui.tree;

/**
 * Leaf node in the ConfigurationTree.
 */
public class ConfigurationLeaf extends ConfigurationNode
{
    /**
     * Construct a leaf with the given name.
     *
     * @param name name of leaf
     */
    public ConfigurationLeaf(String name)
    {
        // Starts without a parent; ConfigurationBranch.addChild sets it.
        super(name);
    }
}
