/*
 * Presents an XMLConnectorConfiguration as a grid of JIDE properties. The constructor adds six
 * general properties built from the configuration plus two nested ones, Domain Priority and Error
 * in Response. Each nested property reads the configuration on every getValue, and when set to a
 * changed value it writes back through the owner's store(), which persists the configuration and
 * refreshes the grid. A static block registers a string-array cell editor under the domain
 * priority editor context, and the Domain Priority property selects that context. Store failures
 * are reported in a dialog.
 */
package com.garrarix.owtools.ccf.ui.grid;

import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.ccf.XMLConnectorConfiguration;
import com.garrarix.owtools.ccf.ui.IContextHelp;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import javax.swing.JOptionPane;

/**
 * XMLConnector properties
 */
public class XMLConnectorConfigurationProperties extends ConfigurationProperties
{
    /** Domain priority cell editor context */
    private static final EditorContext CONTEXT_DOMAINPRIORITY = new EditorContext("DomainPriorityCellEditor");
    /** Help for DomainPriority property */
    private static final String HELP_DOMAINPRIORITY = "Defines the order of the domain files, the first one has highest priority.";
    /** Help for ErrorInResponse property */
    private static final String HELP_ERRORINRESPONSE = "Defines if the response may contain an error document.";

    /** XML connector configuration */
    private XMLConnectorConfiguration m_config;

    /** Cached class of String[] */
    static Class stringArrayClass;
    /** Cached class of Boolean */
    static Class booleanClass;

	/**
	 * This runs once when the class loads, before any instance exists, so the editor is registered
	 * before a grid looks up a String[] editor in this context. It also fills stringArrayClass,
	 * which the DomainPriorityProperty constructor then reuses.
	 */
	static
	{
        CellEditorManager.registerEditor(stringArrayClass == null ? (stringArrayClass = loadClass( "[Ljava.lang.String;") ) : stringArrayClass, new CCFStringArrayCellEditor("Modify list of domains"), CONTEXT_DOMAINPRIORITY);
	}

    /**
     * Initializes XMLConnector properties for the given configuration.
     *
     * @param config XML connector configuration
     */
    public XMLConnectorConfigurationProperties(XMLConnectorConfiguration config)
    {
        super();
        m_config = config;

        // general
        addProperty(new TypeProperty(this, m_config));
        addProperty(new MachineProperty(this, m_config));
        addProperty(new UserProperty(this, m_config));
        addProperty(new ApplicationProperty(this, m_config));
        addProperty(new ModificationDateProperty(this, m_config));
        addProperty(new ModificationUserProperty(this, m_config));
        // These two properties take the owner rather than the configuration because they need
        // owner.store() to persist edits.
        addProperty(new DomainPriorityProperty(this));
        addProperty(new ErrorInResponseProperty(this));
    }

    /**
     * Stores configuration.
     */
    private void store()
    {
        // refresh() runs only after store() succeeds. On failure the caller's setter change
        // remains in m_config, but the grid is not refreshed.
        try
        {
            m_config.store();
            refresh();
        }
        catch(OWConfigurationException e)
        {
            JOptionPane.showMessageDialog(null, e.toString(), "Update Failed", JOptionPane.ERROR_MESSAGE);
        }
    }
    /**
     * Loads a class, throws NoClassDefFoundError if it cannot be loaded.
     *
     * @param className class name
     * @return Class object
     * @throws NoClassDefFoundError in case the class cannot be found
     */
    static Class loadClass(String className)
    {
        try
        {
            // Array types are passed in JVM descriptor form; for example, "[Ljava.lang.String;"
            // resolves to String[].
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Wrapping the checked exception in an Error lets the static initializer and the
            // property constructors call this method without declaring an exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Supports ErrorInResponse
     */
    private static class ErrorInResponseProperty extends Property implements IContextHelp
    {
        /** ErrorInResponse value, just a cache */
        private Object m_value;
        /** Pointer to the parent */
        private final XMLConnectorConfigurationProperties owner;

        public ErrorInResponseProperty(XMLConnectorConfigurationProperties owner)
        {
            super("Error in Response", HELP_ERRORINRESPONSE, booleanClass == null ? (booleanClass = loadClass( "java.lang.Boolean") ) : booleanClass, "General");
            this.owner = owner;
        }

        public void setValue(Object value)
        {
            // A null value is ignored. The value is compared with the Boolean cached by the last
            // getValue, so setting the value already shown does not store. If getValue has not run
            // yet, m_value is null and any non-null value is stored.
            if (value != null)
            {
                if (!value.equals(m_value))
                {
                    // The value must be a Boolean; the cast fails for any other type.
                    owner.m_config.setErrorInResponse(((Boolean)value).booleanValue());
                    owner.store();
                }
            }
        }

        public Object getValue()
        {
            // The configuration is read each time, so the grid shows its current state, and the
            // cache that setValue compares against is refreshed.
            m_value = new Boolean(owner.m_config.getErrorInResponse());
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_xmlconnector_errorinresponse";
        }

    }
    /**
     * Supports DomainPriority
     */
    private static class DomainPriorityProperty extends Property implements IContextHelp
    {
        /** DomainPriority value, just a cache */
        private Object m_value;
        /** Pointer to the parent */
        private final XMLConnectorConfigurationProperties owner;

        public DomainPriorityProperty(XMLConnectorConfigurationProperties owner)
        {
            super("Domain Priority", HELP_DOMAINPRIORITY, stringArrayClass == null ? (stringArrayClass = loadClass( "[Ljava.lang.String;") ) : stringArrayClass, "General");
            this.owner = owner;
            // Binding this property to the context registered in the static block makes the grid
            // use the string-array cell editor for it.
            setEditorContext(CONTEXT_DOMAINPRIORITY);
        }

        public void setValue(Object value)
        {
            // Only array values are accepted. Arrays use identity equals, so only the cached
            // instance itself is skipped. A fresh array with equal contents still triggers a
            // store: an editor returning a new {"a","b"} while {"a","b"} is cached stores again.
            if (value != null && value.getClass().isArray())
            {
                if (!value.equals(m_value))
                {
                    owner.m_config.setDomainPriority((String[])value);
                    owner.store();
                }
            }
        }

        public Object getValue()
        {
            // The reference returned by the configuration is cached as is, and setValue's identity
            // check compares against it.
            m_value = owner.m_config.getDomainPriority();
            return m_value;
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_xmlconnector_domainpriority";
        }

    }
}
