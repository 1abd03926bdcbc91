/*
 * Collects grid properties for one configuration and shows them in a JIDE property table, keeping
 * the table's layout between showings. Callers add Property objects with addProperty, then call
 * show, which wraps the list in a PropertyTableModel, expands the first level and reapplies the
 * sort order, column widths and collapsed categories held in the static s_preferences map.
 * saveSettings writes those settings back and does nothing until show has set m_table. Because the
 * map is static, a layout saved by one instance is restored by the next one shown. The nested
 * classes are read-only String properties in the "Info" category that read their value from a
 * configuration object each time the grid asks.
 */
package com.garrarix.owtools.ccf.ui.grid;

import com.garrarix.owimpl.fw.ccf.AdapterClientConfiguration;
import com.garrarix.owimpl.fw.ccf.BusComponentCategoryConfiguration;
import com.garrarix.owimpl.fw.ccf.BusComponentConfiguration;
import com.garrarix.owimpl.fw.ccf.Configuration;
import com.garrarix.owimpl.fw.ccf.IdentifierConfiguration;
import com.garrarix.owimpl.fw.ccf.LoggingConfiguration;
import com.garrarix.owimpl.fw.ccf.SOAPConnectorConfiguration;
import com.garrarix.owimpl.fw.ccf.SmartConfiguration;
import com.garrarix.owimpl.fw.ccf.XMLConnectorConfiguration;
import com.garrarix.owtools.ccf.ui.IContextHelp;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.swing.table.TableColumnModel;

/**
 * Encapsulates configuration properties to be displayed in a 
 * <code>com.jidesoft.grid.PropertyTable</code>.
 */
public class ConfigurationProperties {

    /**
     * Description texts passed as the second Property constructor argument of the nested read-only
     * properties; the machine, user and application texts explain the <default> value that their
     * getValue methods produce.
     */
    private static final String HELP_TYPE = "This read-only property contains the configuration type.";
    private static final String HELP_IDENTIFIER = "This read-only property contains the unique identifier name of the configuration. For example the name of a BusComponent.";
    private static final String HELP_MACHINE = "This read-only property contains the machine name of the configuration. "
            + "This means that this configuration is only used on this machine. The configuration with value <default> is used "
            + "on all unlisted machines.";
    private static final String HELP_USER = "This read-only property contains the user name of the configuration. "
            + "This means that this configuration is only used by this user. The configuration with value <default> is used "
            + "by all unlisted users.";
    private static final String HELP_APPLICATION = "This read-only property contains the application name of the configuration. "
            + "This means that this configuration is only used by this application. The configuration with value <default> is used "
            + "by all unlisted applications.";
    private static final String HELP_MODIFICATION_DATE = "This read-only property contains the last modification date of the configuration.";
    private static final String HELP_MODIFICATION_USER = "This read-only property contains the user that made the last modification of the configuration.";
    
    /**
     * Properties in insertion order; show builds the table model from this list, so properties are
     * meant to be added before show is called.
     */
    private List m_list = new ArrayList();
    
    /**
     * Set only by show; while it is null, refresh, saveSettings and restoreSettings do nothing.
     */
    protected PropertyTable m_table = null;
    
    /**
     * Layout settings shared by every instance, under the keys "order" (Integer sort order),
     * "widthName" and "widthValue" (Integer column widths) and "collapsed" (a list of category
     * names).
     */
    static Hashtable s_preferences;
    
    /**
     * Cached String class; each use loads it through loadClass when it is still null and reuses it
     * afterwards.
     */
    static Class stringClass;
    
    static {
        // Attach the BusComponent cell editor
        CellEditorManager.registerEditor((stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass),
                new BusComponentCellEditor(), BusComponentCellEditor.CONTEXT);
        // Attach the password cell editor
        CellEditorManager.registerEditor((stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass), 
                new PasswordFieldCellEditor(), PasswordFieldCellEditor.CONTEXT);
        // Created in the same static block that registers the editors, so it exists before any
        // instance's show or saveSettings reads or writes it.
        s_preferences = new Hashtable();
    }
    
    /**
     * Binds the list to the table. expandFirstLevel opens every category before restoreSettings
     * runs, so only the categories saved as collapsed end up closed. This must run before
     * saveSettings, because it is what sets m_table.
     */
    public void show(PropertyTable table) {
        m_table = table;
        PropertyTableModel model = new PropertyTableModel(m_list);
        table.setModel(model);
        table.expandFirstLevel();
        restoreSettings();
        
        // An empty property list leaves the table without a selection; otherwise the row at index
        // 0 is selected.
        if (model.getProperties().size() > 0) {
                table.setSelectedProperty(model.getPropertyAt(0));
        }
    }
    
    /**
     * Only repaints, because each property computes its value in getValue whenever it is painted;
     * before show this does nothing.
     */
    public void refresh() {
        if (m_table != null) {
            m_table.repaint();
        }
    }
    
    /**
     * Appends without a duplicate check, so the same Property added twice is listed twice.
     */
    public void addProperty(Property property) {
        m_list.add(property);
    }
    
    /**
     * Records the current layout in the shared map so that the next restoreSettings, in this or
     * another instance, can reapply it.
     */
    public void saveSettings() {
        if (m_table != null) {
            PropertyTableModel model = (PropertyTableModel)m_table.getModel();
            
            // Save sort order
            int order = model.getOrder();
            s_preferences.put("order", new Integer(order));

            // Save column widths
            TableColumnModel columnModel = m_table.getColumnModel();
            
            // Column 0 holds names and column 1 holds values; their current widths are saved here,
            // and restoreSettings reapplies them as preferred widths.
            int col1w = columnModel.getColumn(0).getWidth();
            s_preferences.put("widthName", new Integer(col1w));
            
            int col2w = columnModel.getColumn(1).getWidth();
            s_preferences.put("widthValue", new Integer(col2w));
            
            // Save collapsed nodes if sorted by category
            if (order == 0) {
                // Collapsed categories are saved only when the order is 0; for any other order the
                // map keeps whatever list was stored before, and restoreSettings still applies
                // that list.
                ArrayList collapsed = new ArrayList();
                for (int i = 0; i < model.getRowCount(); i++) {
                    // Only category rows can be collapsed, and each one that is not expanded
                    // contributes its name; for example, with only "Info" closed, this stores a
                    // one-element list holding "Info".
                    if (model.isCategoryRow(i)
                            && !((ExpandableRow)model.getRowAt(i)).isExpanded()) {
                        collapsed.add(model.getPropertyAt(i).getName());
                    }
                }
                s_preferences.put("collapsed", collapsed);
            }
        }
    }
    
    /**
     * Reapplies only the keys that are present and skips any that were never saved, so the first
     * show leaves the model's defaults untouched.
     */
    protected void restoreSettings() {
        if (m_table != null) {
            // Restore sort order
            Integer order = (Integer)s_preferences.get("order");
            if (order != null) {
                PropertyTableModel model = (PropertyTableModel)m_table.getModel();
                // The sort order is set before the collapse loop below, so the row indexes used
                // there refer to the re-sorted rows.
                model.setOrder(order.intValue());
            }
            
            // Restore column widths
            Integer col1w = (Integer)s_preferences.get("widthName");
            if (col1w != null) {
                // setPreferredWidth is used because the table's layout derives the actual column
                // widths from the preferred ones.
                m_table.getColumnModel().getColumn(0).setPreferredWidth(col1w.intValue());
            }
            
            Integer col2w = (Integer)s_preferences.get("widthValue");
            if (col2w != null) {
                m_table.getColumnModel().getColumn(1).setPreferredWidth(col2w.intValue());
            }
            
            // Restore collapsed nodes
            ArrayList collapsed = (ArrayList)s_preferences.get("collapsed");
            if (collapsed != null) {
                PropertyTableModel model = (PropertyTableModel)m_table.getModel();
                // Categories are matched by name, so a saved name collapses the same-named
                // category in any later instance; saved names with no matching row are ignored.
                for (int i = 0; i < model.getRowCount(); i++) {
                    if (model.isCategoryRow(i)
                            && collapsed.contains(model.getPropertyAt(i).getName())) {
                        // Passing false collapses the category row instead of expanding it.
                        m_table.expandRow(i, false);
                    }
                }
            }    
        }
    }
    
    /**
     *  Loads a class by name, rethrowing a missing class as an error.
     */
    static Class loadClass(String className) {
        // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
        // callers such as the super(...) calls below need no try/catch.
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    
    /**
     * Property which displays the current configuration application 
     * as a string.
     */
    protected static class ApplicationProperty extends Property 
            implements IContextHelp {
        
        /**
         * Read again on every getValue call, so the cell reflects later changes to this
         * configuration.
         */
        private SmartConfiguration m_config;
        private final ConfigurationProperties owner;
        
        public ApplicationProperty(ConfigurationProperties _owner, 
                SmartConfiguration config) {
            // The name "Application", the String type and the category "Info" group this row with
            // the other read-only info rows; setEditable(false) below stops the grid from offering
            // an editor.
            super("Application", HELP_APPLICATION, 
                    (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass), 
                    "Info");
            owner = _owner;
            m_config = config;
            setEditable(false);
        }
        
        /**
         * Discards any value, so even a programmatic set leaves the configuration unchanged.
         */
        public void setValue(Object value) {
            // Read-only property
        }
        
        public Object getValue() {
            String app = m_config.getApplication();
            // The stored marker _default_ is shown as <default>, the wording used in
            // HELP_APPLICATION; for example, "_default_" displays as "<default>" and any other
            // name displays unchanged.
            if (app.equals("_default_")) {
                app = "<default>";
            }
            return app;
        }
        
        /**
         * Always true, so the cell is treated as holding the computed value.
         */
        public boolean hasValue() {
            return true;
        }

        /**
         * Get the corresponding Context Sensitive help topic ID.
         * 
         * @return topic ID.
         * @see IContextHelp
         */
        public String getHelpTopic() {
            return "ccf_property_application";
        }
        
    }
    

    /**
     * Property which displays the current configuration user
     * as a string.
     */
    protected static class UserProperty extends Property 
            implements IContextHelp {
        
        private SmartConfiguration m_config;
        private final ConfigurationProperties owner;
        
        public UserProperty(ConfigurationProperties _owner, 
                SmartConfiguration config) {
            super("User", HELP_USER, 
                    (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass), 
                    "Info");
            owner = _owner;
            m_config = config;
            setEditable(false);
        }
        
        public void setValue(Object value) {
            // Read-only property
        }
        
        public Object getValue() {
            String user = m_config.getUser();
            // Same _default_ to <default> mapping as ApplicationProperty, applied here to the user
            // name.
            if (user.equals("_default_")) {
                user = "<default>";
            }
            return user;
        }
        
        public boolean hasValue() {
            return true;
        }

        /**
         * Get the corresponding Context Sensitive help topic ID.
         * 
         * @return topic ID.
         * @see IContextHelp
         */
        public String getHelpTopic() {
            return "ccf_property_user";
        }
    }

    
    /**
     * Property which displays the current configuration machine
     * as a string.
     */
    protected static class MachineProperty extends Property
            implements IContextHelp {
        
        private SmartConfiguration m_config;
        private final ConfigurationProperties owner;
        
        public MachineProperty(ConfigurationProperties _owner, 
                SmartConfiguration config) {
            super("Machine", HELP_MACHINE, 
                    (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass), 
                    "Info");
            owner = _owner;
            m_config = config;
            setEditable(false);
        }
        
        public void setValue(Object value) {
            // Read-only property
        }
        
        public Object getValue() {
            String machine = m_config.getMachine();
            // Same _default_ to <default> mapping, applied here to the machine name.
            if (machine.equals("_default_")) {
                machine = "<default>";
            }
            return machine;
        }
        
        public boolean hasValue() {
            return true;
        }

        /**
         * Get the corresponding Context Sensitive help topic ID.
         * 
         * @return topic ID.
         * @see IContextHelp
         */
        public String getHelpTopic() {
            return "ccf_property_machine";
        }
    }

    
    /**
     * Property which displays the current configuration identifier
     * as a string. The identifier is a readonly property.
     */
    protected static class IdentifierProperty extends Property
            implements IContextHelp {

        private IdentifierConfiguration m_config;
        private final ConfigurationProperties owner;
        
        public IdentifierProperty(ConfigurationProperties _owner,
                IdentifierConfiguration config) {
            super("Identifier", HELP_IDENTIFIER, 
                    (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass), 
                    "Info");
            owner = _owner;
            m_config = config;
            setEditable(false);
        }
        
        public void setValue(Object value) {
            // Read-only property
        }
        
        public Object getValue() {
            // Returned exactly as stored, with no <default> mapping, unlike the user, machine and
            // application rows.
            String identifier = m_config.getIdentifier();
            return identifier;
        }
        
        public boolean hasValue() {
            return true;
        }

        /**
         * Get the corresponding Context Sensitive help topic ID.
         * 
         * @return topic ID.
         * @see IContextHelp
         */
        public String getHelpTopic() {
            return "ccf_property_identifier";
        }
    }
    
    
    /**
     * Property which displays the name of the modification user
     * of the current configuration. The user is a readonly property.
     */
    protected static class ModificationUserProperty extends Property
            implements IContextHelp {

        private Configuration m_config;
        private final ConfigurationProperties owner;
        
        public ModificationUserProperty(ConfigurationProperties _owner,
                Configuration config) {
            super("Modified by", HELP_MODIFICATION_USER,
                    (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass), 
                    "Info");
            owner = _owner;
            m_config = config;
            setEditable(false);
        }
        
        public void setValue(Object value) {
            // Read-only property
        }
        
        public Object getValue() {
            // Returned exactly as the configuration reports it.
            return m_config.getModificationUser();
        }
        
        public boolean hasValue() {
            return true;
        }

        /**
         * Get the corresponding Context Sensitive help topic ID.
         * 
         * @return topic ID.
         * @see IContextHelp
         */
        public String getHelpTopic() {
            return "ccf_property_modificationuser";
        }
    }

    
    /**
     * Property which displays the modification date
     * of the current configuration. The date is a readonly property.
     */
    protected static class ModificationDateProperty extends Property
            implements IContextHelp {

        private Configuration m_config;
        private final ConfigurationProperties owner;
        
        public ModificationDateProperty(ConfigurationProperties _owner,
                Configuration config) {
            super("Last Modified", HELP_MODIFICATION_DATE,
                    (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass), 
                    "Info");
            owner = _owner;
            m_config = config;
            setEditable(false);
        }
        
        public void setValue(Object value) {
            // Read-only property
        }
        
        public Object getValue() {
            Date date = m_config.getModificationDate();
            // Formatted with the default date and time styles of the default locale, so the cell
            // gets a String that matches the declared type, and its text varies with locale.
            return DateFormat.getDateTimeInstance().format(date);
        }
        
        public boolean hasValue() {
            return true;
        }

        /**
         * Get the corresponding Context Sensitive help topic ID.
         * 
         * @return topic ID.
         * @see IContextHelp
         */
        public String getHelpTopic() {
            return "ccf_property_modificationdate";
        }
    }
    
    
    /**
     * Property which displays the type of the current configuration.
     * The type is a readonly property.
     */
    protected static class TypeProperty extends Property
            implements IContextHelp {

        private Configuration m_config;
        private final ConfigurationProperties owner;
        
        public TypeProperty(ConfigurationProperties _owner,
                Configuration config) {
            super("Type", HELP_TYPE,
                    (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass), 
                    "Info");
            owner = _owner;
            m_config = config;
            setEditable(false);
        }
        
        public void setValue(Object value) {
            // Read-only property
        }
        
        public Object getValue() {
            // The kinds are checked in this order and the first match wins; a configuration of
            // none of the six kinds shows an empty string.
            String type = "";
            if (m_config instanceof BusComponentConfiguration) {
                type = "BusComponent Configuration";
            } else if (m_config instanceof BusComponentCategoryConfiguration) {
                type = "BusComponent Category Configuration";
            } else if (m_config instanceof LoggingConfiguration) {
                type = "Logging Configuration";
            } else if (m_config instanceof AdapterClientConfiguration) {
                type = "Adapter Client Configuration";
            } else if (m_config instanceof XMLConnectorConfiguration) {
                type = "XML Connector Configuration";
            } else if (m_config instanceof SOAPConnectorConfiguration) {
                type = "SOAP Connector Configuration";
            }
            return type;
        }
        
        public boolean hasValue() {
            return true;
        }

        /**
         * Get the corresponding Context Sensitive help topic ID.
         * 
         * @return topic ID.
         * @see IContextHelp
         */
        public String getHelpTopic() {
            return "ccf_property_type";
        }
    }
}
