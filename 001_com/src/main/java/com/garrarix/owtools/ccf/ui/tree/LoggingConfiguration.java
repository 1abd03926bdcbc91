package com.garrarix.owtools.ccf.ui.tree;

/**
 * This class is used to contain a configuration item.
 * It does not belong on the model side.
 */
public class LoggingConfiguration extends ConfigurationLeaf {

    /**
     * This shares its simple name with the model-side LoggingConfiguration, so
     * ConfigurationTreeNode writes that one fully qualified.
     */
    public LoggingConfiguration(String name) {
        super(name);
    }

}
