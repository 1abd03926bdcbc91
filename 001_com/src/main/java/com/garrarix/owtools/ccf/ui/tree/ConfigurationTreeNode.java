/*
 * Represents one node of a Swing configuration tree, pairing a display name and an integer node
 * type with a ConfigurationContext. The constructor chooses an icon, tooltip and help topic from
 * the context's runtime class and the node type, and the getters expose these values unchanged.
 * showProperties reads the matching configuration object from the same context and fills a JIDE
 * PropertyTable with an editor for it. The node keeps no reference to that editor, so each call
 * builds a new one.
 */
package com.garrarix.owtools.ccf.ui.tree;

import com.garrarix.owimpl.fw.ccf.AdapterClientConfiguration;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentCategoryConfiguration;
import com.garrarix.owimpl.fw.ccf.BusComponentCategoryContext;
import com.garrarix.owimpl.fw.ccf.BusComponentConfiguration;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.ccf.SOAPConnectorConfiguration;
import com.garrarix.owimpl.fw.ccf.SOAPConnectorContext;
import com.garrarix.owimpl.fw.ccf.XMLConnectorConfiguration;
import com.garrarix.owimpl.fw.ccf.XMLConnectorContext;
import com.garrarix.owtools.ccf.ui.IContextHelp;
import com.garrarix.owtools.ccf.ui.SmartKey;
import com.garrarix.owtools.ccf.ui.grid.AdapterClientConfigurationProperties;
import com.garrarix.owtools.ccf.ui.grid.BusComponentCategoryConfigurationProperties;
import com.garrarix.owtools.ccf.ui.grid.BusComponentConfigurationProperties;
import com.garrarix.owtools.ccf.ui.grid.ConfigurationProperties;
import com.garrarix.owtools.ccf.ui.grid.LoggingConfigurationProperties;
import com.garrarix.owtools.ccf.ui.grid.SOAPConnectorConfigurationProperties;
import com.garrarix.owtools.ccf.ui.grid.XMLConnectorConfigurationProperties;
import com.jidesoft.grid.PropertyTable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class encapsulates a node in the ConfigurationTree.
 * Next to a name and type, it holds reference to the associated ConfigurationContext
 * but at the same time provides its own icons and tooltips.
 * <p>
 * This way we can decide at the display end what we want to show.
 */
public class ConfigurationTreeNode
    extends DefaultMutableTreeNode
    implements IContextHelp {
      
    // Node types.
    public final static int  ROOT_TYPE = 1;
    
    /**
     * Type codes are grouped by tens: 1 for the root, 11 and 12 for folder and identifier nodes,
     * and 21 to 23 for the machine, user and application levels; getTypeName maps each code back
     * to a label.
     */
    public final static int  FOLDER_TYPE = 11;
    public final static int  IDENTIFIER_TYPE = 12;
    
    public final static int  MACHINE_TYPE = 21;
    public final static int  USER_TYPE = 22;
    public final static int  APPLICATION_TYPE = 23;
    
    // Icons for all nodes.
    static Icon m_identifierIcon = new ImageIcon(
        ConfigurationTreeNode.class.getResource("/com/garrarix/owtools/ccf/ui/images/identifier16.gif"));
    static Icon m_loggingIcon = new ImageIcon(
        ConfigurationTreeNode.class.getResource("/com/garrarix/owtools/ccf/ui/images/log16.gif"));
    static Icon m_clientIcon = new ImageIcon(
        ConfigurationTreeNode.class.getResource("/com/garrarix/owtools/ccf/ui/images/adapterclient16.gif"));
    static Icon m_xmlIcon = new ImageIcon(
        ConfigurationTreeNode.class.getResource("/com/garrarix/owtools/ccf/ui/images/xmlconnector16.gif"));
    static Icon m_soapIcon = new ImageIcon(
        ConfigurationTreeNode.class.getResource("/com/garrarix/owtools/ccf/ui/images/soapconnector16.gif"));
    /**
     * The machine, user and application icons are shared by the logging, adapter client, XML and
     * SOAP branches, so every context kind shows the same icon for a given level.
     */
    static Icon m_machineIcon = new ImageIcon(
        ConfigurationTreeNode.class.getResource("/com/garrarix/owtools/ccf/ui/images/machine16.gif"));
    static Icon m_userIcon = new ImageIcon(
        ConfigurationTreeNode.class.getResource("/com/garrarix/owtools/ccf/ui/images/user16.gif"));
    static Icon m_applicationIcon = new ImageIcon(
        ConfigurationTreeNode.class.getResource("/com/garrarix/owtools/ccf/ui/images/application16.gif"));
    
    /**
     * Display attributes are fixed at construction; they stay null or empty for any type and
     * context pair the constructor does not handle.
     */
    private Icon m_icon;
    private String m_tooltipText;
    /**
     * Returned through IContextHelp; it starts as ccf_intro and is only overwritten when the
     * context is one of the six known kinds.
     */
    private String m_helpTopic;
    
    private int m_type;
    private String m_name;
    /**
     * showProperties dispatches on this object's runtime class, so a null or unrecognised context
     * gives an empty editor.
     */
    private ConfigurationContext m_directory;


   /**
    * Create a new Node.
    */
    public ConfigurationTreeNode(String name, ConfigurationContext directory, int type) {
        // The name also becomes the DefaultMutableTreeNode user object, so it matches m_name and
        // toString.
        super(name);
        
        m_helpTopic = "ccf_intro";
        m_name = name;
        m_directory = directory;
        m_type = type;
        // Unmatched combinations, such as a BusComponentContext node of MACHINE_TYPE, keep a null
        // icon and an empty tooltip.
        m_icon = null;
        m_tooltipText = "";

        
        // configure node based on context it is referencing.
        if (directory instanceof BusComponentCategoryContext) {
            // BusComponent category and BusComponent contexts only give icons to ROOT and
            // IDENTIFIER nodes, and both use the identifier icon.
            m_helpTopic = "ccf_buscomponentcategory";
            // BusComponentCategory data      
            switch (m_type) {
            case ROOT_TYPE :
                m_icon = m_identifierIcon;
                m_tooltipText = "This folder contains all BusComponent Categories";
                break;
            case IDENTIFIER_TYPE :
                m_icon = m_identifierIcon;
                m_tooltipText = "This is BusComponent Category " + m_name;
                break;
            // Any other type, such as FOLDER_TYPE, keeps the null icon and empty tooltip but still
            // gets this branch's help topic.
            default :
            }
        }
        else if (directory instanceof BusComponentContext) {
            // BusComponent data      
            m_helpTopic = "ccf_buscomponent";
            switch (m_type) {
            case ROOT_TYPE :
                m_icon = m_identifierIcon;
                m_tooltipText = "This folder contains all BusComponents";
                break;
            case IDENTIFIER_TYPE :
                m_icon = m_identifierIcon;
                m_tooltipText = "This is BusComponent " + m_name;
                break;
            default :
            }
        }
        else if (directory instanceof LoggingContext) {
            // logging data      
            m_helpTopic = "ccf_logging";
            switch (m_type) {
            case ROOT_TYPE :
                m_icon = m_loggingIcon;
                m_tooltipText = "This is the default logging configuration";
                break;
            // The logging, adapter client, XML and SOAP branches share one layout: ROOT is the
            // default configuration with its own icon, and the level types append the node name.
            // For example, a MACHINE_TYPE node named host1 gets "This is the logging configuration
            // for machine host1".
            case MACHINE_TYPE :
                m_icon = m_machineIcon;
                m_tooltipText = "This is the logging configuration for machine " + m_name;
                break;
            case USER_TYPE :
                m_icon = m_userIcon;
                m_tooltipText = "This is the logging configuration for user " + m_name;
                break;
            case APPLICATION_TYPE :
                m_icon = m_applicationIcon;
                m_tooltipText = "This is the logging configuration for application " + m_name;
                break;
            default :
            }
        }      
        else if (directory instanceof AdapterClientContext) {
            // adapterclient data
            m_helpTopic = "ccf_adapterclient";    
            switch (m_type) {
            case ROOT_TYPE :
                m_icon = m_clientIcon;
                m_tooltipText = "This is the default adapter client configuration";
                break;
            case MACHINE_TYPE :
                m_icon = m_machineIcon;
                m_tooltipText = "This is the adapter client configuration for machine " + m_name;
                break;
            case USER_TYPE :
                m_icon = m_userIcon;
                m_tooltipText = "This is the adapter client configuration for user " + m_name;
                break;
            case APPLICATION_TYPE :
                m_icon = m_applicationIcon;
                m_tooltipText = "This is the adapter client configuration for application " + m_name;
                break;
            default :
            }
        }      
        else if (directory instanceof XMLConnectorContext) {
            // XMLConnector data
            m_helpTopic = "ccf_xmlconnector";    
            switch (m_type) {
            case ROOT_TYPE :
                m_icon = m_xmlIcon;
                m_tooltipText = "This is the default Connector for XML configuration";
                break;
            case MACHINE_TYPE :
                m_icon = m_machineIcon;
                m_tooltipText = "This is the Connector for XML configuration for machine " + m_name;
                break;
            case USER_TYPE :
                m_icon = m_userIcon;
                m_tooltipText = "This is the Connector for XML configuration for user " + m_name;
                break;
            case APPLICATION_TYPE :
                m_icon = m_applicationIcon;
                m_tooltipText = "This is the Connector for XML configuration for application " + m_name;
                break;
            default :
            }
        }
        else if (directory instanceof SOAPConnectorContext) {
            // SOAPConnector data
            m_helpTopic = "ccf_soapconnector";    
            switch (m_type) {
            case ROOT_TYPE :
                m_icon = m_soapIcon;
                m_tooltipText = "This is the default Connector for SOAP configuration";
                break;
            case MACHINE_TYPE :
                m_icon = m_machineIcon;
                m_tooltipText = "This is the Connector for SOAP configuration for machine " + m_name;
                break;
            case USER_TYPE :
                m_icon = m_userIcon;
                m_tooltipText = "This is the Connector for SOAP configuration for user " + m_name;
                break;
            case APPLICATION_TYPE :
                m_icon = m_applicationIcon;
                m_tooltipText = "This is the Connector for SOAP configuration for application " + m_name;
                break;
            default :
            }
        }
    }

   /**
    * Returns one of the available ConfigurationProperties editors in the provided PropertyTable.
    * Note that the grid is only the viewer, all data is extracted from the ConfigurationContext
    * provided by the treeNode.
    */
    public ConfigurationProperties showProperties(PropertyTable grid){
        // This stays null only if an OWConfigurationException is thrown before any editor is
        // assigned, so callers must allow a null return.
        ConfigurationProperties view = null;
        try {
            // The instanceof checks run in the same order as in the constructor, so a context
            // takes the same branch here as it did for its icon and help topic.
            if (m_directory instanceof BusComponentCategoryContext) {
                // BusComponentCategory data
                // there may only be one BusComponentCategory view since
                // its type is an identifier
                if(m_type == IDENTIFIER_TYPE) {   
                    // Identifier nodes look up their configuration by the node name itself; for
                    // example, a node named orders calls get("orders").
                    BusComponentCategoryConfiguration co =
                        ((BusComponentCategoryContext)m_directory).get(m_name);
                    view = new BusComponentCategoryConfigurationProperties(co);
                    view.show(grid);    
                }
                else {
                    // any other selected node type does not hold configuration details.
                    view = new ConfigurationProperties();
                    // Root and other non-identifier nodes get an empty base
                    // ConfigurationProperties, which is still shown in the grid for this node.
                    view.show(grid);
                }
            }
            else if (m_directory instanceof BusComponentContext) {
                // BusComponent data
                // there may only be one BusComponent view since
                // its type is an identifier
                if(m_type == IDENTIFIER_TYPE) {   
                    BusComponentConfiguration co =
                        ((BusComponentContext)m_directory).get(m_name);
                    view = new BusComponentConfigurationProperties(co);
                    view.show(grid);    
                }
                else {
                    // any other selected node type does not hold configuration details.
                    view = new ConfigurationProperties();
                    view.show(grid);
                }
            }
            else if (m_directory instanceof LoggingContext) {
                // logging data
                // for all types it is allowed to show the content
                com.garrarix.owimpl.fw.ccf.LoggingConfiguration co = null;
                // These four contexts are keyed by machine, user and application. SmartKey is
                // built from this node, and its three fields are passed straight to get.
                SmartKey key = new SmartKey(this);
                
                co = ((LoggingContext)m_directory).get(key.machine, key.user, key.application);
                view = new LoggingConfigurationProperties(co);
                view.show(grid);                
            }
            else if (m_directory instanceof AdapterClientContext) {
                // adapterClient data
                // for all types it is allowed to show the content
                AdapterClientConfiguration co = null;
                SmartKey key = new SmartKey(this);
                
                co = ((AdapterClientContext)m_directory)
                    .get(key.machine, key.user, key.application);
                view = new AdapterClientConfigurationProperties(co);
                view.show(grid);                
            }
            else if (m_directory instanceof XMLConnectorContext) {
                // XMLConnector data
                // for all types it is allowed to show the content
                XMLConnectorConfiguration co = null;
                SmartKey key = new SmartKey(this);
                
                co = ((XMLConnectorContext)m_directory)
                    .get(key.machine, key.user, key.application);
                view = new XMLConnectorConfigurationProperties(co);
                view.show(grid);                
            }
            else if (m_directory instanceof SOAPConnectorContext) {
                // SOAPConnector data
                // for all types it is allowed to show the content
                SOAPConnectorConfiguration co = null;
                SmartKey key = new SmartKey(this);
                
                co = ((SOAPConnectorContext)m_directory)
                    .get(key.machine, key.user, key.application);
                view = new SOAPConnectorConfigurationProperties(co);
                view.show(grid);                
            }
            else {
                // ROOT
                view = new ConfigurationProperties();
                // A null context, or any context class not matched above, ends up here with an
                // empty editor.
                view.show(grid);
            }
        }
        catch (OWConfigurationException e) {
            // With a null parent the dialog is centred on the screen; the exception is not
            // rethrown, so the method still returns normally.
            JOptionPane.showMessageDialog(null,
                "Cannot view configuration: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
        return view;
    }
    
   /**
    * Return just the name of the node.
    */
    public String getName() {
        return m_name;
    }
    
   /**
    * Return reference to associated directory.
    */
    public ConfigurationContext getDirectory() {
        return m_directory;
    }
    
   /**
    * Return type information.
    */
    public int getType() {
        return m_type;
    }
    
    /**
     * Maps the type code to a label. A code outside the six constants, for example 99, matches no
     * case in the switch and yields "variant".
     */
    public String getTypeName(){
        switch (m_type) {
        case ROOT_TYPE : return "root";
        case FOLDER_TYPE : return "folder";
        case IDENTIFIER_TYPE : return "named configuration item";
        case MACHINE_TYPE : return "machine";
        case USER_TYPE : return "user";       
        case APPLICATION_TYPE : return "application"; 
        }
        return "variant";
    }
    
   /**
    * toString based on the Name at construction.
    * @see java.lang.Object#toString()
    */
    public String toString() {
        // JTree draws node text from toString, so the tree shows the bare name and not the tooltip
        // or type.
        return m_name;
    }

    /**
     * Null for type and context pairs without an icon branch, for example any FOLDER_TYPE node.
     */
    public Icon getIcon() {
        return m_icon;
    }

    /**
     * Never null; it is empty when the constructor matched no branch.
     */
    public String getToolTipText() {
        return m_tooltipText;
    }
    
    
   /**
    * @see com.garrarix.owtools.ccf.ui.IContextHelp#getHelpTopic()
    */
    public String getHelpTopic() {
        // One of the six branch topics, or ccf_intro for a context that matched none of them.
        return m_helpTopic;
    }



}
