package com.garrarix.owtools.ccf.ui;

/**
 * Implemented by the tree nodes and grid properties that have a context sensitive help topic.
 */
public interface IContextHelp
{
    /**
     * Get the corresponding Context Sensitive help topic ID.
     *
     * @return topic ID, e.g. "ccf_buscomponent"
     */
    public String getHelpTopic();
}
