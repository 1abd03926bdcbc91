package com.garrarix.owtools.ccf.ui.tree;

import java.util.ArrayList;

/**
 * Branch in the CCF tree, which may have children.
 */
public class ConfigurationBranch extends ConfigurationNode
{
    /** List of children */
    private ArrayList children = new ArrayList();

    /**
     * Constructs a branch with the given name.
     *
     * @param name branch name
     */
    ConfigurationBranch(String name)
    {
        super(name);
    }

    /**
     * Returns the child at the given index.
     *
     * @param index index in list of children
     * @return ConfigurationNode child node
     */
    public ConfigurationNode getChild(int index)
    {
        return (ConfigurationNode)children.get(index);
    }
    /**
     * Adds a child to the list.
     *
     * @param child the child to be added
     */
    public void addChild(ConfigurationNode child)
    {
        // The child is not removed from a previous branch, so it stays listed there while parent
        // points here. Duplicates are not checked.
        children.add(child);
        child.parent = this;

        changeNotification();
    }
    /**
     * Removes a child from the list. The parent of the child
     * is only removed, if the child's parent is this branch.
     *
     * @param child child to unlink, which was removed from tree
     */
    public void removeChild(ConfigurationNode child)
    {
        // Avoids clearing the link when the child already belongs to another branch.
        if (this == child.parent)
        {
            child.parent = null;
        }

        // Only the first occurrence is removed.
        int index = children.indexOf(child);
        if (index != -1)
        {
            children.remove(index);
        }

        changeNotification();
    }
    /**
     * Notifies this branch that one of its children has been changed.
     * If the branch has a parent node, its changeNotification() method
     * is also called, in order to notify the parents.
     */
    public void changeNotification()
    {
        // Walks up until a node with no parent, so the root ends the chain.
        if (parent != null)
        {
            parent.changeNotification();
        }
    }
}
