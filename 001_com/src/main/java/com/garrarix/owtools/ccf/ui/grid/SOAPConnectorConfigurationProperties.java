/*
 * Shows a SOAP connector configuration as property rows: the shared identification and
 * modification rows, the WSDL directory, and one row per site under Sites, named after that site.
 * The site rows are built once from the sites present at construction and reach their site by
 * index. An edit that changes a value is written into the configuration and stored at once, then
 * the rows are refreshed. A failed store shows an error dialog instead.
 */
package com.garrarix.owtools.ccf.ui.grid;

import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.ccf.SOAPConnectorConfiguration;
import com.garrarix.owimpl.fw.ccf.dt.SoapSite;
import com.garrarix.owtools.ccf.ui.IContextHelp;
import com.jidesoft.grid.Property;

import javax.swing.JOptionPane;

/**
 * SOAPConnector properties: the WSDL directory, and for each site the BusComponent its requests
 * are sent to.
 */
public class SOAPConnectorConfigurationProperties extends ConfigurationProperties
{
    private static final String HELP_WSDLDIRECTORY = "The directory that holds the WSDL files of the published business objects.";
    private static final String HELP_SITE = "The BusComponent that the requests to this site are sent to.";

    /** SOAP connector configuration */
    private SOAPConnectorConfiguration m_config;

    public SOAPConnectorConfigurationProperties(SOAPConnectorConfiguration config)
    {
        m_config = config;

        addProperty(new TypeProperty(this, m_config));
        addProperty(new MachineProperty(this, m_config));
        addProperty(new UserProperty(this, m_config));
        addProperty(new ApplicationProperty(this, m_config));
        addProperty(new ModificationDateProperty(this, m_config));
        addProperty(new ModificationUserProperty(this, m_config));
        addProperty(new WSDLDirectoryProperty(this));
        SoapSite[] sites = m_config.getSites();
        for (int i = 0; i < sites.length; i++)
        {
            // Each row keeps position i in the array from getSites; the name only labels the row.
            addProperty(new SiteProperty(this, i, sites[i].getName()));
        }
    }

    /**
     * Stores configuration.
     */
    private void store()
    {
        try
        {
            // refresh runs only after a successful store.
            m_config.store();
            refresh();
        }
        catch (OWConfigurationException e)
        {
            JOptionPane.showMessageDialog(null, e.toString(), "Update Failed", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Supports WSDLDirectory
     */
    private static class WSDLDirectoryProperty extends Property implements IContextHelp
    {
        private final SOAPConnectorConfigurationProperties owner;

        public WSDLDirectoryProperty(SOAPConnectorConfigurationProperties owner)
        {
            super("WSDL Directory", HELP_WSDLDIRECTORY, String.class, "General");
            this.owner = owner;
        }

        public void setValue(Object value)
        {
            // Null is ignored; any other differing string, including an empty one, is stored.
            if (value != null && !value.equals(owner.m_config.getWSDLDirectory()))
            {
                owner.m_config.setWSDLDirectory((String)value);
                owner.store();
            }
        }

        public Object getValue()
        {
            return owner.m_config.getWSDLDirectory();
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_soapconnector_wsdldirectory";
        }
    }

    /**
     * Supports the BusComponent of one site; the site keeps its name and user.
     */
    private static class SiteProperty extends Property implements IContextHelp
    {
        private final SOAPConnectorConfigurationProperties owner;
        private final int m_index;

        public SiteProperty(SOAPConnectorConfigurationProperties owner, int index, String name)
        {
            super(name, HELP_SITE, String.class, "Sites");
            this.owner = owner;
            m_index = index;
            // The row is edited through the editor registered for BusComponentCellEditor.CONTEXT.
            setEditorContext(BusComponentCellEditor.CONTEXT);
        }

        public void setValue(Object value)
        {
            // The comparison is with getValue, which shows an empty BusComponent as NONE. So
            // choosing NONE for a site without a BusComponent stores nothing, while choosing NONE
            // for a site that has one saves the empty string.
            if (value != null && !value.equals(getValue()))
            {
                if (value.equals(BusComponentCellEditor.NONE))
                {
                    value = "";
                }
                // The array is cloned so the one getSites returned is not changed in place before
                // setSites receives it. Only the entry at m_index is replaced.
                SoapSite[] sites = (SoapSite[])owner.m_config.getSites().clone();
                SoapSite site = sites[m_index];
                // The new SoapSite keeps the site's name, username and password and takes only the
                // new BusComponent.
                sites[m_index] = new SoapSite(site.getName(), (String)value, site.getUsername(), site.getPassword());
                owner.m_config.setSites(sites);
                owner.store();
            }
        }

        public Object getValue()
        {
            String busComponent = owner.m_config.getSites()[m_index].getBusComponent();
            // An empty BusComponent is shown as NONE, the reverse of the mapping in setValue.
            return busComponent.length() == 0 ? BusComponentCellEditor.NONE : busComponent;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_soapconnector_site";
        }
    }
}
