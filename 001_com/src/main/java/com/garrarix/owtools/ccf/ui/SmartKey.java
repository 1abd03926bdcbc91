package com.garrarix.owtools.ccf.ui;

import com.garrarix.owtools.ccf.ui.tree.ConfigurationTreeNode;

import javax.swing.tree.TreeNode;

/**
 * The machine, user and application of a smart configuration, taken from a tree node and its
 * ancestors. A level that no node names stays null, which selects the default.
 */
public class SmartKey
{
    public String machine = null;
    public String user = null;
    public String application = null;

    public SmartKey(ConfigurationTreeNode node)
    {
        for (TreeNode n = node; n instanceof ConfigurationTreeNode; n = n.getParent())
        {
            ConfigurationTreeNode c = (ConfigurationTreeNode)n;
            switch (c.getType())
            {
            case ConfigurationTreeNode.MACHINE_TYPE :
                machine = c.getName();
                break;
            case ConfigurationTreeNode.USER_TYPE :
                user = c.getName();
                break;
            case ConfigurationTreeNode.APPLICATION_TYPE :
                application = c.getName();
                break;
            default :
            }
        }
    }
}
