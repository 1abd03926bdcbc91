package com.garrarix.owtools.ccf.ui.tree;

/**
 * This interface is used to encapsulate a configuration item type.
 * It does not belong on the model side.
 */
public interface IConfigurationType {
    /**
     * ConfigurationType answers by identity, so pass its shared constants.
     */
    public boolean isContainerFor(IConfigurationType testType);
}
