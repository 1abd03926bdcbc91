/*
 * Shows one BusComponent Category configuration as property rows. The type, identifier and
 * modification rows are shared row classes, and only the description row is editable. An accepted
 * edit is written into the configuration and stored at once, then the rows are refreshed. A failed
 * store shows an error dialog instead.
 */
package com.garrarix.owtools.ccf.ui.grid;

import com.garrarix.owimpl.fw.ccf.BusComponentCategoryConfiguration;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owtools.ccf.ui.IContextHelp;
import com.jidesoft.grid.Property;

import javax.swing.JOptionPane;

/**
 * BusComponent Category properties
 */
public class BusComponentCategoryConfigurationProperties extends ConfigurationProperties
{
    /** Help for Description property */
    private static final String HELP_DESCRIPTION = "This property is used to describe the BusComponent Category.";

    /** BusComponent Category configuration */
    private BusComponentCategoryConfiguration m_config;

    public BusComponentCategoryConfigurationProperties(BusComponentCategoryConfiguration config)
    {
        m_config = config;

        addProperty(new TypeProperty(this, m_config));
        addProperty(new IdentifierProperty(this, m_config));
        addProperty(new ModificationDateProperty(this, m_config));
        addProperty(new ModificationUserProperty(this, m_config));
        addProperty(new DescriptionProperty(this));
    }

    /**
     * Stores configuration.
     */
    private void store()
    {
        try
        {
            // refresh runs only after a successful store. When store throws, the dialog shows the
            // exception text and the rows are not reloaded.
            m_config.store();
            refresh();
        }
        catch (OWConfigurationException e)
        {
            JOptionPane.showMessageDialog(null, e.toString(), "Update Failed", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Supports Description
     */
    private static class DescriptionProperty extends Property implements IContextHelp
    {
        /** Description value, just a cache */
        private Object m_value;
        /** Pointer to the parent */
        private final BusComponentCategoryConfigurationProperties owner;

        public DescriptionProperty(BusComponentCategoryConfigurationProperties owner)
        {
            super("Description", HELP_DESCRIPTION, String.class, "General");
            this.owner = owner;
        }

        public void setValue(Object value)
        {
            // The new value is compared with the description last read by getValue, not with the
            // configuration. Before the first getValue the cache is null, so any non-null value is
            // stored. Null is always ignored.
            if (value != null && !value.equals(m_value))
            {
                owner.m_config.setDescription((String)value);
                owner.store();
            }
        }

        public Object getValue()
        {
            // Each read renews the cache that setValue compares against.
            m_value = owner.m_config.getDescription();
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponentcategory_description";
        }
    }
}
