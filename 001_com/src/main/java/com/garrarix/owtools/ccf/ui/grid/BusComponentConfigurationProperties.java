/*
 * Builds the property-grid rows for one BusComponentConfiguration and writes each accepted edit
 * straight back to it. The constructor adds one Property per setting. Each row holds a reference
 * back to this object so it can reach the shared m_config and call store(). getValue reads the
 * current value from m_config and caches it, and setValue compares against that cache so an
 * unchanged edit is not stored. Some getValue calls also make other rows editable or read-only,
 * based on the saved activation type, pooling policy and default-user-session flag.
 */
package com.garrarix.owtools.ccf.ui.grid;

import com.garrarix.owimpl.fw.ccf.BusComponentConfiguration;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owtools.ccf.ui.IContextHelp;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.jidesoft.grid.Property;

import javax.swing.JOptionPane;

public class BusComponentConfigurationProperties extends ConfigurationProperties
{
    /**
     * Both String[] rows (categories and connection points) share one value class, so these
     * contexts are what let them get different editors.
     */
    private static final EditorContext CONTEXT_CATEGORIES = new EditorContext("CategoriesCellEditor");
    private static final EditorContext CONTEXT_CONNECTIONPOINTS = new EditorContext("ConnectionPointsCellEditor");
    /**
     * Description texts passed to each row's Property constructor as its second argument.
     */
    private static final String HELP_DESCRIPTION = "This property is used to describe the BusComponent.";
    private static final String HELP_OWNER = "This property is used to identify the owner or user of the BusComponent.";
    private static final String HELP_ADMINISTRATOR = "This property is used to identify the administrator of a BusComponent.";
    private static final String HELP_COMPANYNUMBER = "The company number is used by a SSA BaanERP/BaanIV server. The server runs in the company that you entered. Leave empty to use the default company number (that is the company number of the user who started the server).";
    private static final String HELP_CONNECTIONPOINTS = "A connection point is used to configure the transport for this BusComponent. Each BusComponent must at least have one connection point.";
    private static final String HELP_CATEGORIES = "This property is used to set one or more categories for the BusComponent. For BusComponents that represent SSA ERP or SSA BaanIV servers, you must define a category named 'BaanERP'.";
    private static final String HELP_DEFAULTUSERSESSION = "Enabling this property (and filling a correct username/password combination) gives you the possibility to use features like security, activation and pooling without having to code the UserSession logic.";
    private static final String HELP_USERNAME = "The user name for the default user session.";
    private static final String HELP_PASSWORD = "The password for the default user session.";
    private static final String HELP_ACTIVATIONTYPE = "This property specifies the type of the activation service.";
    private static final String HELP_ACTIVATIONSERVICEREFERENCE = "The service reference identifies how a backend must be started for the specified activation type. It contains all the required parameters and options to start the backend.";
    private static final String HELP_ACTIVATIONPOOLINGPOLICY = "The pooling policy defines how the activation service deals with connection pooling.";
    private static final String HELP_ACTIVATIONMAXREFERENCES = "The maximum number of references (managers) per connection.";
    private static final String HELP_ACTIVATIONMAXCONNECTIONS = "The maximum number of connections to create.";
    private static final String HELP_ACTIVATIONKEEPALIVETIME = "Keep alive time in seconds before releasing the connection (when the number of references becomes 0).";
    private static final String HELP_ACTIVATIONPOOLINGSERVICE = "Specify a BusComponent to enable APS. This can be used to solve more complex activation and pooling problems, for example to make local activations remote or to enable pooling across multiple client processes.";
    private static final String HELP_ACTIVATIONSERVERTIMEOUT = "The server timeout in minutes. Backends use this timeout to stop when no request has been handled within the timeout value.";

    /**
     * The configuration that every row reads and writes. The constructor sets it first, because
     * ActivationServiceReferenceProperty reads its activation type while it is being constructed.
     */
    private BusComponentConfiguration m_config;
    /**
     * These rows are kept in fields so DefaultUserSessionProperty, ActivationTypeProperty and
     * ActivationPoolingPolicyProperty can change their editable flag. Each field stays null until
     * the constructor assigns it.
     */
    private UsernameProperty m_usernameProperty;
    private PasswordProperty m_passwordProperty;
    private ActivationServiceReferenceProperty m_serviceReferenceProperty;
    private ActivationPoolingPolicyProperty m_poolingPolicyProperty;
    private ActivationMaxReferencesProperty m_maxReferencesProperty;
    private ActivationMaxConnectionsProperty m_maxConnectionsProperty;
    private ActivationPoolingServiceProperty m_poolingServiceProperty;
    private ActivationKeepAliveTimeProperty m_keepAliveTimeProperty;
    private ActivationServerTimeoutProperty m_serverTimeoutProperty;

    /**
     * Class objects filled lazily by the 'x == null ? x = loadClass(...) : x' pattern used
     * throughout this class. stringArrayClass is loaded by the JVM name of String[].
     */
    static Class stringArrayClass;
    static Class stringClass;
    static Class integerClass;
    static Class booleanClass;

    /**
     * Runs once, when the class is initialized and before any row exists, so the editors are in
     * place when rows set their contexts. It registers two String[] editors and seven String
     * editors. For a cell of a given class, the row's EditorContext decides which editor the grid
     * uses.
     */
    static
    {
        CellEditorManager.registerEditor(stringArrayClass == null ? stringArrayClass = BusComponentConfigurationProperties.loadClass("[Ljava.lang.String;") : stringArrayClass, new BusComponentCategoriesCellEditor(), CONTEXT_CATEGORIES);
        CellEditorManager.registerEditor(stringArrayClass == null ? stringArrayClass = BusComponentConfigurationProperties.loadClass("[Ljava.lang.String;") : stringArrayClass, new CCFStringArrayCellEditor("Modify list of connection points"), CONTEXT_CONNECTIONPOINTS);
        CellEditorManager.registerEditor(stringClass == null ? stringClass = BusComponentConfigurationProperties.loadClass("java.lang.String") : stringClass, new ActivationTypeCellEditor(), ActivationTypeCellEditor.CONTEXT);
        CellEditorManager.registerEditor(stringClass == null ? stringClass = BusComponentConfigurationProperties.loadClass("java.lang.String") : stringClass, new ActivationPoolingPolicyCellEditor(), ActivationPoolingPolicyCellEditor.CONTEXT);
        // One ServiceRefCellEditor per activation type, each built with its own context and
        // registered under it. ActivationTypeProperty.updateProperties moves the service reference
        // row among these contexts.
        CellEditorManager.registerEditor(stringClass == null ? stringClass = BusComponentConfigurationProperties.loadClass("java.lang.String") : stringClass, new ServiceRefCellEditor(ServiceRefCellEditor.CONTEXT_ASM), ServiceRefCellEditor.CONTEXT_ASM);
        CellEditorManager.registerEditor(stringClass == null ? stringClass = BusComponentConfigurationProperties.loadClass("java.lang.String") : stringClass, new ServiceRefCellEditor(ServiceRefCellEditor.CONTEXT_EXECBAAN), ServiceRefCellEditor.CONTEXT_EXECBAAN);
        CellEditorManager.registerEditor(stringClass == null ? stringClass = BusComponentConfigurationProperties.loadClass("java.lang.String") : stringClass, new ServiceRefCellEditor(ServiceRefCellEditor.CONTEXT_EXECCMD), ServiceRefCellEditor.CONTEXT_EXECCMD);
        CellEditorManager.registerEditor(stringClass == null ? stringClass = BusComponentConfigurationProperties.loadClass("java.lang.String") : stringClass, new ServiceRefCellEditor(ServiceRefCellEditor.CONTEXT_INPROC), ServiceRefCellEditor.CONTEXT_INPROC);
        CellEditorManager.registerEditor(stringClass == null ? stringClass = BusComponentConfigurationProperties.loadClass("java.lang.String") : stringClass, new ServiceRefCellEditor(ServiceRefCellEditor.CONTEXT_EXECLX), ServiceRefCellEditor.CONTEXT_EXECLX);
    }

    /**
     * Rows are added in the order of the addProperty calls. Rows whose editability other rows
     * control are stored in fields as they are added.
     */
    public BusComponentConfigurationProperties(BusComponentConfiguration config)
    {
        m_config = config;

        // These four rows receive m_config directly instead of this object.
        addProperty(new TypeProperty(this, m_config));
        addProperty(new IdentifierProperty(this, m_config));
        addProperty(new ModificationDateProperty(this, m_config));
        addProperty(new ModificationUserProperty(this, m_config));
        addProperty(new DescriptionProperty(this));
        addProperty(new ConnectionPointsProperty(this));
        addProperty(new OwnerProperty(this));
        addProperty(new AdministratorProperty(this));
        addProperty(new CompanyNumberProperty(this));
        addProperty(new CategoriesProperty(this));
        addProperty(new DefaultUserSessionProperty(this));
        addProperty(m_usernameProperty = new UsernameProperty(this));
        addProperty(m_passwordProperty = new PasswordProperty(this));
        // The type row is added before the activation rows it controls. Its updateProperties runs
        // only from getValue and setValue, and by then every field below is assigned.
        addProperty(new ActivationTypeProperty(this));
        addProperty(m_serviceReferenceProperty = new ActivationServiceReferenceProperty(this));
        addProperty(m_poolingPolicyProperty = new ActivationPoolingPolicyProperty(this));
        addProperty(m_maxReferencesProperty = new ActivationMaxReferencesProperty(this));
        addProperty(m_maxConnectionsProperty = new ActivationMaxConnectionsProperty(this));
        addProperty(m_keepAliveTimeProperty = new ActivationKeepAliveTimeProperty(this));
        addProperty(m_poolingServiceProperty = new ActivationPoolingServiceProperty(this));
        addProperty(m_serverTimeoutProperty = new ActivationServerTimeoutProperty(this));
    }

    /**
     * Common persistence step that every setValue calls after changing m_config. On
     * OWConfigurationException a dialog shows the exception's toString and refresh() is skipped.
     * The value already put into m_config is left as it is. refresh() runs only after a successful
     * store.
     */
    private void store()
    {
        try
        {
            m_config.store();
            refresh();
        }
        catch (OWConfigurationException ex)
        {
            JOptionPane.showMessageDialog(null, ex.toString(), "Update Failed", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Plain string row. getValue caches the description in m_value, and setValue writes only
     * non-null values that differ from that cache. The Owner and Administrator rows below use the
     * same scheme with their own getter and setter.
     */
    private static class DescriptionProperty extends Property implements IContextHelp
    {
        private Object m_value;
        private final BusComponentConfigurationProperties properties;

        public DescriptionProperty(BusComponentConfigurationProperties prop)
        {
            super("Description", HELP_DESCRIPTION, stringClass == null ? stringClass = BusComponentConfigurationProperties.loadClass("java.lang.String") : stringClass, "General");
            properties = prop;
        }

        public void setValue(Object value)
        {
            // A null edit is ignored, so this row never sets the description to null. An empty
            // string is still written.
            if (value != null && !value.equals(m_value))
            {
                properties.m_config.setDescription((String) value);
                properties.store();
            }
        }

        public Object getValue()
        {
            // setValue's equality check compares against this cache. If setValue runs before any
            // getValue, m_value is null, so any non-null value is stored.
            m_value = properties.m_config.getDescription();
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        /**
         * Key returned through IContextHelp. Every row here returns its own fixed key of this
         * form.
         */
        public String getHelpTopic()
        {
            return "ccf_buscomponent_description";
        }
    }

    /**
     * Same read, cache and compare pattern as DescriptionProperty, bound to the owner field.
     */
    private static class OwnerProperty extends Property implements IContextHelp
    {
        private Object m_value;
        private final BusComponentConfigurationProperties properties;

        public OwnerProperty(BusComponentConfigurationProperties prop)
        {
            super("Owner", HELP_OWNER, stringClass == null ? stringClass = BusComponentConfigurationProperties.loadClass("java.lang.String") : stringClass, "General");
            properties = prop;
        }

        public void setValue(Object value)
        {
            if (value != null && !value.equals(m_value))
            {
                properties.m_config.setOwner((String) value);
                properties.store();
            }
        }

        public Object getValue()
        {
            m_value = properties.m_config.getOwner();
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponent_owner";
        }
    }

    /**
     * Same pattern again, bound to the administrator field.
     */
    private static class AdministratorProperty extends Property implements IContextHelp
    {
        private Object m_value;
        private final BusComponentConfigurationProperties properties;

        public AdministratorProperty(BusComponentConfigurationProperties prop)
        {
            super("Administrator", HELP_ADMINISTRATOR, stringClass == null ? stringClass = BusComponentConfigurationProperties.loadClass("java.lang.String") : stringClass, "General");
            properties = prop;
        }

        public void setValue(Object value)
        {
            if (value != null && !value.equals(m_value))
            {
                properties.m_config.setAdministrator((String) value);
                properties.store();
            }
        }

        public Object getValue()
        {
            m_value = properties.m_config.getAdministrator();
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponent_administrator";
        }
    }

    /**
     * Maps the stored int company number to a nullable Integer cell. A negative stored value shows
     * as an empty cell, and clearing the cell stores -1.
     */
    private static class CompanyNumberProperty extends Property implements IContextHelp
    {
        private Object m_value;
        private final BusComponentConfigurationProperties properties;

        public CompanyNumberProperty(BusComponentConfigurationProperties prop)
        {
            super("Company Number", HELP_COMPANYNUMBER, integerClass == null ? integerClass = BusComponentConfigurationProperties.loadClass("java.lang.Integer") : integerClass, "General");
            properties = prop;
        }

        public void setValue(Object value)
        {
            // Only a non-null edit from 0 to 999 is stored. For example, 1000 or -5 shows the
            // range dialog and leaves the configuration unchanged, while 42 is written and stored.
            if (value != null)
            {
                if (!value.equals(m_value))
                {
                    // The cast relies on the Integer value class declared in the constructor. A
                    // value of any other type would throw ClassCastException.
                    int i = ((Integer) value).intValue();
                    if (i >= 0 && i <= 999)
                    {
                        properties.m_config.setCompanyNumber(i);
                        properties.store();
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(null, "The company number must be in the range 0-999 or leave empty to use the default company\nnumber (that is the company number of the user who started the server).", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
            else
            {
                // A null edit means the cell was cleared. It writes -1 only when the cell last
                // showed a number. When the cell was already empty (m_value null), nothing is
                // stored again.
                if (m_value != null)
                {
                    properties.m_config.setCompanyNumber(-1);
                    properties.store();
                }
            }
        }

        public Object getValue()
        {
            // Any negative value, not only -1, shows as empty. For example, -1 gives null and 7
            // gives Integer 7.
            int companyNumber = properties.m_config.getCompanyNumber();
            if (companyNumber >= 0)
                m_value = new Integer(companyNumber);
            else
                m_value = null;
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponent_companynumber";
        }
    }

    /**
     * String[] row using the editor registered under CONTEXT_CONNECTIONPOINTS in the static block.
     */
    private static class ConnectionPointsProperty extends Property implements IContextHelp
    {
        private Object m_value;
        private final BusComponentConfigurationProperties properties;

        public ConnectionPointsProperty(BusComponentConfigurationProperties prop)
        {
            super("Connection Points", HELP_CONNECTIONPOINTS, stringArrayClass == null ? stringArrayClass = BusComponentConfigurationProperties.loadClass("[Ljava.lang.String;") : stringArrayClass, "General");
            properties = prop;
            setEditorContext(CONTEXT_CONNECTIONPOINTS);
        }

        public void setValue(Object value)
        {
            // equals on arrays compares references, so a new array from the editor counts as a
            // change even when its entries match the current ones, and it is stored. The isArray
            // check keeps the cast below from failing on a non-array value.
            if (value != null && value.getClass().isArray() && !value.equals(m_value))
            {
                try
                {
                    // setConnectionPoints can itself throw OWConfigurationException. That is
                    // reported here with getMessage, and store() is then not called. store()
                    // reports its own failures.
                    properties.m_config.setConnectionPoints((String[]) value);
                    properties.store();
                }
                catch (OWConfigurationException ex)
                {
                    JOptionPane.showMessageDialog(null, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        public Object getValue()
        {
            m_value = properties.m_config.getConnectionPoints();
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponent_connectionpoints";
        }
    }

    /**
     * String[] row using the categories editor registered under CONTEXT_CATEGORIES.
     */
    private static class CategoriesProperty extends Property implements IContextHelp
    {
        private Object m_value;
        private final BusComponentConfigurationProperties properties;

        public CategoriesProperty(BusComponentConfigurationProperties prop)
        {
            super("Categories", HELP_CATEGORIES, stringArrayClass == null ? stringArrayClass = BusComponentConfigurationProperties.loadClass("[Ljava.lang.String;") : stringArrayClass, "General");
            properties = prop;
            setEditorContext(CONTEXT_CATEGORIES);
        }

        public void setValue(Object value)
        {
            // Uses the same reference comparison as the connection points row, so any new array is
            // written. Unlike that row, setCategories is not wrapped in a catch.
            if (value != null && value.getClass().isArray() && !value.equals(m_value))
            {
                properties.m_config.setCategories((String[]) value);
                properties.store();
            }
        }

        public Object getValue()
        {
            m_value = properties.m_config.getCategories();
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponent_categories";
        }
    }

    /**
     * Boolean row in the 'Default User Session' category. It also controls whether the username
     * and password rows can be edited.
     */
    private static class DefaultUserSessionProperty extends Property implements IContextHelp
    {
        private Object m_value;
        private final BusComponentConfigurationProperties properties;

        public DefaultUserSessionProperty(BusComponentConfigurationProperties prop)
        {
            super("Enabled", HELP_DEFAULTUSERSESSION, booleanClass == null ? booleanClass = BusComponentConfigurationProperties.loadClass("java.lang.Boolean") : booleanClass, "Default User Session");
            properties = prop;
        }

        public void setValue(Object value)
        {
            // Only the flag is stored here. The username and password rows change editability on
            // the next getValue, which reads the saved flag.
            if (value != null && !value.equals(m_value))
            {
                properties.m_config.setDefaultUserSession(((Boolean) value).booleanValue());
                properties.store();
            }
        }

        public Object getValue()
        {
            // Runs before the value is cached, so the two dependent rows match the stored flag
            // each time the grid reads this row. It needs m_usernameProperty and
            // m_passwordProperty to be assigned.
            updateProperties();
            m_value = new Boolean(properties.m_config.hasDefaultUserSession());
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponent_defaultusersession";
        }

        /**
         * Both rows follow the flag: true makes them editable and false makes them read-only.
         * Their stored values are not cleared.
         */
        private void updateProperties()
        {
            boolean enabled = properties.m_config.hasDefaultUserSession();
            properties.m_usernameProperty.setEditable(enabled);
            properties.m_passwordProperty.setEditable(enabled);
        }
    }

    /**
     * String row for the default session user name. DefaultUserSessionProperty makes it editable
     * or read-only.
     */
    private static class UsernameProperty extends Property implements IContextHelp
    {
        private Object m_value;
        private final BusComponentConfigurationProperties properties;

        public UsernameProperty(BusComponentConfigurationProperties prop)
        {
            super("Username", HELP_USERNAME, stringClass == null ? stringClass = BusComponentConfigurationProperties.loadClass("java.lang.String") : stringClass, "Default User Session");
            properties = prop;
        }

        public void setValue(Object value)
        {
            if (value != null && !value.equals(m_value))
            {
                properties.m_config.setUsername((String) value, false);
                properties.store();
            }
        }

        public Object getValue()
        {
            m_value = properties.m_config.getUsername();
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponent_username";
        }
    }

    /**
     * Never shows the stored password. The cell always displays a fixed mask, and any edit other
     * than the mask is written as the new password.
     */
    private static class PasswordProperty extends Property implements IContextHelp
    {
        /**
         * Mask returned by getValue. An edit equal to it counts as unchanged.
         */
        private static final String s_default = "*******";
        private final BusComponentConfigurationProperties properties;

        public PasswordProperty(BusComponentConfigurationProperties prop)
        {
            super("Password", HELP_PASSWORD, stringClass == null ? stringClass = BusComponentConfigurationProperties.loadClass("java.lang.String") : stringClass, "Default User Session");
            properties = prop;
            setEditorContext(PasswordFieldCellEditor.CONTEXT);
        }

        public void setValue(Object value)
        {
            // This row has no m_value cache; comparing against the mask takes its place. A null
            // value is not equal to the mask, so it is passed on to setPassword.
            if (!s_default.equals(value))
            {
                properties.m_config.setPassword((String) value, false);
                properties.store();
            }
        }

        public Object getValue()
        {
            return s_default;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponent_password";
        }
    }

    /**
     * Activation type row. The stored type is the empty string when activation is off, and the
     * user sees it as 'Activation Disabled'. The other accepted types are stored as chosen.
     * Changing the type resets the service reference and recomputes editability and the service
     * reference editor.
     */
    private static class ActivationTypeProperty extends Property implements IContextHelp
    {
        /**
         * Holds the displayed form, so the comparison in setValue works for 'Activation Disabled'
         * as well as for real types.
         */
        private String m_type;
        private final BusComponentConfigurationProperties properties;

        public ActivationTypeProperty(BusComponentConfigurationProperties prop)
        {
            super("Type", HELP_ACTIVATIONTYPE, stringClass == null ? stringClass = BusComponentConfigurationProperties.loadClass("java.lang.String") : stringClass, "Activation");
            properties = prop;
            setEditorContext(ActivationTypeCellEditor.CONTEXT);
        }

        public void setValue(Object value)
        {
            if (value != null && !value.equals(m_type))
            {
                String sValue = (String) value;
                // Turns the display text back into the stored empty string before the value is
                // checked.
                if (sValue.equals("Activation Disabled"))
                    sValue = "";
                // Only these six values are accepted; anything else is dropped with no message.
                // This check is case-sensitive, unlike the one in updateProperties.
                if (sValue.equals("") || sValue.equals("asm") || sValue.equals("execbaan") || sValue.equals("execcmd") || sValue.equals("inproc") || sValue.equals("execlx"))
                {
                    properties.m_config.setActivationType(sValue);
                    // The old service reference belongs to the previous type, so it is cleared in
                    // the same store call.
                    properties.m_config.setActivationServiceReference("");
                    properties.store();
                    // For a real type this recomputes editability and the editor, warns, then
                    // selects the service reference row. Example: switching from asm to execcmd
                    // leaves an empty reference, sets CONTEXT_EXECCMD and selects that row.
                    // Switching to disabled skips this block, and the read-only state is applied
                    // on the next getValue.
                    if (sValue.length() > 0)
                    {
                        updateProperties();
                        JOptionPane.showMessageDialog(null, "The Activation Type is changed,\nyou must also change the Service Reference.", "Warning", JOptionPane.WARNING_MESSAGE);
                        // m_table is not declared in this class. Here it moves the selection to
                        // the row the user now has to fill in.
                        properties.m_table.setSelectedProperty(properties.m_serviceReferenceProperty);
                    }
                }
            }
        }

        public Object getValue()
        {
            // Editability is recomputed from the saved type every time this row is read.
            updateProperties();
            m_type = properties.m_config.getActivationType();
            if (m_type.equals(""))
                m_type = "Activation Disabled";
            return m_type;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponent_activationtype";
        }

        /**
         * An empty type makes all seven activation rows read-only, and a non-empty type makes them
         * editable. The service reference editor context is then chosen by type, ignoring case,
         * with null for any unknown type.
         */
        private void updateProperties()
        {
            String type = properties.m_config.getActivationType();
            boolean enabled = type.length() > 0;

            properties.m_serviceReferenceProperty.setEditable(enabled);
            // ActivationPoolingPolicyProperty.updateProperties also sets max references, max
            // connections and keep alive time. Whichever of the two runs last decides their final
            // state.
            properties.m_poolingPolicyProperty.setEditable(enabled);
            properties.m_maxReferencesProperty.setEditable(enabled);
            properties.m_maxConnectionsProperty.setEditable(enabled);
            properties.m_poolingServiceProperty.setEditable(enabled);
            properties.m_keepAliveTimeProperty.setEditable(enabled);
            properties.m_serverTimeoutProperty.setEditable(enabled);

            if (type.equalsIgnoreCase("asm"))
                properties.m_serviceReferenceProperty.setEditorContext(ServiceRefCellEditor.CONTEXT_ASM);
            else if (type.equalsIgnoreCase("execbaan"))
                properties.m_serviceReferenceProperty.setEditorContext(ServiceRefCellEditor.CONTEXT_EXECBAAN);
            else if (type.equalsIgnoreCase("execcmd"))
                properties.m_serviceReferenceProperty.setEditorContext(ServiceRefCellEditor.CONTEXT_EXECCMD);
            else if (type.equalsIgnoreCase("inproc"))
                properties.m_serviceReferenceProperty.setEditorContext(ServiceRefCellEditor.CONTEXT_INPROC);
            else if (type.equalsIgnoreCase("execlx"))
                properties.m_serviceReferenceProperty.setEditorContext(ServiceRefCellEditor.CONTEXT_EXECLX);
            else
                properties.m_serviceReferenceProperty.setEditorContext(null);
        }
    }

    /**
     * Service reference row whose editor depends on the activation type.
     */
    private static class ActivationServiceReferenceProperty extends Property implements IContextHelp
    {
        private Object m_value;
        private final BusComponentConfigurationProperties properties;

        public ActivationServiceReferenceProperty(BusComponentConfigurationProperties prop)
        {
            super("Service Reference", HELP_ACTIVATIONSERVICEREFERENCE, stringClass == null ? stringClass = BusComponentConfigurationProperties.loadClass("java.lang.String") : stringClass, "Activation");
            properties = prop;
            // Sets the first editor context from the type at construction, using the same mapping
            // as ActivationTypeProperty.updateProperties. This reads m_config, so the outer
            // constructor must set it before creating this row.
            String type = properties.m_config.getActivationType();
            if (type.equalsIgnoreCase("asm"))
                setEditorContext(ServiceRefCellEditor.CONTEXT_ASM);
            else if (type.equalsIgnoreCase("execbaan"))
                setEditorContext(ServiceRefCellEditor.CONTEXT_EXECBAAN);
            else if (type.equalsIgnoreCase("execcmd"))
                setEditorContext(ServiceRefCellEditor.CONTEXT_EXECCMD);
            else if (type.equalsIgnoreCase("inproc"))
                setEditorContext(ServiceRefCellEditor.CONTEXT_INPROC);
            else if (type.equalsIgnoreCase("execlx"))
                setEditorContext(ServiceRefCellEditor.CONTEXT_EXECLX);
            else
                setEditorContext(null);
        }

        public void setValue(Object value)
        {
            // Written as entered. Only a type change in ActivationTypeProperty clears it.
            if (value != null && !value.equals(m_value))
            {
                properties.m_config.setActivationServiceReference((String) value);
                properties.store();
            }
        }

        public Object getValue()
        {
            m_value = properties.m_config.getActivationServiceReference();
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponent_activationservicereference";
        }
    }

    /**
     * Pooling policy row. Its getValue also decides which of the three limit rows can be edited.
     */
    private static class ActivationPoolingPolicyProperty extends Property implements IContextHelp
    {
        private Object m_value;
        private final BusComponentConfigurationProperties properties;

        public ActivationPoolingPolicyProperty(BusComponentConfigurationProperties prop)
        {
            super("Pooling Policy", HELP_ACTIVATIONPOOLINGPOLICY, stringClass == null ? stringClass = BusComponentConfigurationProperties.loadClass("java.lang.String") : stringClass, "Activation");
            properties = prop;
            setEditorContext(ActivationPoolingPolicyCellEditor.CONTEXT);
        }

        public void setValue(Object value)
        {
            // Only the three policies the combo box offers are stored. Any other string is ignored
            // without a message.
            if (value != null && !value.equals(m_value)
                    && (value.equals("shared") || value.equals("limitedshared") || value.equals("limitedconnection")))
            {
                properties.m_config.setActivationPoolingPolicy((String) value);
                properties.store();
            }
        }

        public Object getValue()
        {
            // Recomputed on every read so the limit rows follow the saved policy.
            updateProperties();
            m_value = properties.m_config.getActivationPoolingPolicy();
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponent_activationpoolingpolicy";
        }

        /**
         * limitedshared enables only max references. limitedconnection enables max references, max
         * connections and keep alive time. shared, any other policy, or an empty activation type
         * disables all three. For example, type asm with limitedshared leaves max connections
         * read-only.
         */
        private void updateProperties()
        {
            boolean activationEnabled = (properties.m_config.getActivationType().length() > 0);
            String policy = properties.m_config.getActivationPoolingPolicy();

            if (activationEnabled && policy.equals("limitedshared"))
            {
                properties.m_maxReferencesProperty.setEditable(true);
                properties.m_maxConnectionsProperty.setEditable(false);
                properties.m_keepAliveTimeProperty.setEditable(false);
            }
            else if (activationEnabled && policy.equals("limitedconnection"))
            {
                properties.m_maxReferencesProperty.setEditable(true);
                properties.m_maxConnectionsProperty.setEditable(true);
                properties.m_keepAliveTimeProperty.setEditable(true);
            }
            else
            {
                properties.m_maxReferencesProperty.setEditable(false);
                properties.m_maxConnectionsProperty.setEditable(false);
                properties.m_keepAliveTimeProperty.setEditable(false);
            }
        }
    }

    /**
     * Max references row, which accepts positive integers only.
     */
    private static class ActivationMaxReferencesProperty extends Property implements IContextHelp
    {
        private Object m_value;
        private final BusComponentConfigurationProperties properties;

        public ActivationMaxReferencesProperty(BusComponentConfigurationProperties prop)
        {
            super("Max References", HELP_ACTIVATIONMAXREFERENCES, integerClass == null ? integerClass = BusComponentConfigurationProperties.loadClass("java.lang.Integer") : integerClass, "Activation");
            properties = prop;
        }

        public void setValue(Object value)
        {
            // Null and values below 1 show the same dialog and store nothing: 0 is rejected and 1
            // is stored. An unchanged non-null value does nothing.
            if (value != null)
            {
                if (!value.equals(m_value))
                {
                    int i = ((Integer) value).intValue();
                    if (i > 0)
                    {
                        properties.m_config.setActivationMaxReferences(i);
                        properties.store();
                    }
                    else
                        JOptionPane.showMessageDialog(null, "Max References must be a positive number.", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            else
                JOptionPane.showMessageDialog(null, "Max References must be a positive number.", "Error", JOptionPane.ERROR_MESSAGE);
        }

        public Object getValue()
        {
            // The stored int is boxed on each read, so setValue compares Integer values by
            // content.
            m_value = new Integer(properties.m_config.getActivationMaxReferences());
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponent_activationmaxreferences";
        }
    }

    /**
     * Max connections row with the same positive-only rule as max references.
     */
    private static class ActivationMaxConnectionsProperty extends Property implements IContextHelp
    {
        private Object m_value;
        private final BusComponentConfigurationProperties properties;

        public ActivationMaxConnectionsProperty(BusComponentConfigurationProperties prop)
        {
            super("Max Connections", HELP_ACTIVATIONMAXCONNECTIONS, integerClass == null ? integerClass = BusComponentConfigurationProperties.loadClass("java.lang.Integer") : integerClass, "Activation");
            properties = prop;
        }

        public void setValue(Object value)
        {
            if (value != null)
            {
                if (!value.equals(m_value))
                {
                    int i = ((Integer) value).intValue();
                    // 0 and negative numbers are rejected, so the smallest value this row stores
                    // is 1.
                    if (i > 0)
                    {
                        properties.m_config.setActivationMaxConnections(i);
                        properties.store();
                    }
                    else
                        JOptionPane.showMessageDialog(null, "Max Connections must be a positive number.", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            else
                JOptionPane.showMessageDialog(null, "Max Connections must be a positive number.", "Error", JOptionPane.ERROR_MESSAGE);
        }

        public Object getValue()
        {
            m_value = new Integer(properties.m_config.getActivationMaxConnections());
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponent_activationmaxconnections";
        }
    }

    /**
     * Keep alive time in seconds. Unlike the two limit rows, it allows 0.
     */
    private static class ActivationKeepAliveTimeProperty extends Property implements IContextHelp
    {
        private Object m_value;
        private final BusComponentConfigurationProperties properties;

        public ActivationKeepAliveTimeProperty(BusComponentConfigurationProperties prop)
        {
            super("Keep Alive Time", HELP_ACTIVATIONKEEPALIVETIME, integerClass == null ? integerClass = BusComponentConfigurationProperties.loadClass("java.lang.Integer") : integerClass, "Activation");
            properties = prop;
        }

        public void setValue(Object value)
        {
            if (value != null)
            {
                if (!value.equals(m_value))
                {
                    int i = ((Integer) value).intValue();
                    // The check is >= 0: 0 is stored, while -1 shows the dialog.
                    if (i >= 0)
                    {
                        properties.m_config.setActivationKeepAliveTime(i);
                        properties.store();
                    }
                    else
                        JOptionPane.showMessageDialog(null, "Keep Alive Time must be a non-negative number.", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            else
                JOptionPane.showMessageDialog(null, "Keep Alive Time must be a non-negative number.", "Error", JOptionPane.ERROR_MESSAGE);
        }

        public Object getValue()
        {
            m_value = new Integer(properties.m_config.getActivationKeepAliveTime());
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponent_activationkeepalivetime";
        }
    }

    private static class ActivationPoolingServiceProperty extends Property implements IContextHelp
    {
        private Object m_value;
        private final BusComponentConfigurationProperties properties;

        public ActivationPoolingServiceProperty(BusComponentConfigurationProperties prop)
        {
            super("Pooling Service", HELP_ACTIVATIONPOOLINGSERVICE, stringClass == null ? stringClass = BusComponentConfigurationProperties.loadClass("java.lang.String") : stringClass, "Activation");
            properties = prop;
            setEditorContext(BusComponentCellEditor.CONTEXT);
        }

        public void setValue(Object value)
        {
            if (value != null && !value.equals(m_value))
            {
                if (value.equals("<none>"))
                    value = "";
                properties.m_config.setActivationPoolingService((String)value);
                properties.store();
            }
        }

        public Object getValue()
        {
            m_value = properties.m_config.getActivationPoolingService();
            if (m_value == null || m_value.equals(""))
                m_value = "<none>";
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponent_activationpoolingservice";
        }
    }

    /**
     * Server timeout in minutes, with the same non-negative rule as keep alive time.
     */
    private static class ActivationServerTimeoutProperty extends Property implements IContextHelp
    {
        private Object m_value;
        private final BusComponentConfigurationProperties properties;

        public ActivationServerTimeoutProperty(BusComponentConfigurationProperties prop)
        {
            super("Server Timeout", HELP_ACTIVATIONSERVERTIMEOUT, integerClass == null ? integerClass = BusComponentConfigurationProperties.loadClass("java.lang.Integer") : integerClass, "Activation");
            properties = prop;
        }

        public void setValue(Object value)
        {
            if (value != null)
            {
                if (!value.equals(m_value))
                {
                    int i = ((Integer) value).intValue();
                    // Values of 0 and above are stored; negative values show the dialog.
                    if (i >= 0)
                    {
                        properties.m_config.setActivationServerTimeout(i);
                        properties.store();
                    }
                    else
                        JOptionPane.showMessageDialog(null, "Server Timeout must be a non-negative number.", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
            else
                JOptionPane.showMessageDialog(null, "Server Timeout must be a non-negative number.", "Error", JOptionPane.ERROR_MESSAGE);
        }

        public Object getValue()
        {
            m_value = new Integer(properties.m_config.getActivationServerTimeout());
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_buscomponent_activationservertimeout";
        }
    }

    /**
     * Combo box for the activation type. Its choices are exactly the six strings
     * ActivationTypeProperty.setValue accepts, with 'Activation Disabled' standing for the empty
     * type.
     */
    public static class ActivationTypeCellEditor extends ListComboBoxCellEditor
    {
        /**
         * The type row selects this context, and the static block registers this editor under it.
         */
        public static final EditorContext CONTEXT = new EditorContext("ActivationTypeContext");

        public ActivationTypeCellEditor()
        {
            super(new Object[]{"Activation Disabled", "asm", "execbaan", "execcmd", "inproc", "execlx"});
        }
    }

    /**
     * Combo box offering the same three policies that ActivationPoolingPolicyProperty.setValue
     * accepts.
     */
    public static class ActivationPoolingPolicyCellEditor extends ListComboBoxCellEditor
    {
        public static final EditorContext CONTEXT = new EditorContext("ActivationPoolingPolicyContext");

        public ActivationPoolingPolicyCellEditor()
        {
            super(new Object[]{"shared", "limitedshared", "limitedconnection"});
        }
    }

    /**
     * Looks up a class by name for the cached Class fields. A ClassNotFoundException is rethrown
     * as NoClassDefFoundError, which is an Error, so the static initializer and constructors that
     * call this need no checked exception handling.
     */
    static Class loadClass(String typeName)
    {
        try
        {
            return Class.forName(typeName);
        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
