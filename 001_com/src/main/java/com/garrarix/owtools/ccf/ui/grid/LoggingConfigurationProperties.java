/*
 * Shows a logging configuration as property rows: the shared type, machine, user, application and
 * modification rows, then level and categories under General and per-process and file name under
 * Log File. The static block runs once per class load. It registers a text converter for
 * LogCategories and a combo editor that lists every LogLevelEnum value. Each row reads straight
 * from the configuration. An edit that differs from the current value is set on the configuration
 * and stored at once, and the rows are then refreshed.
 */
package com.garrarix.owtools.ccf.ui.grid;

import com.garrarix.owimpl.fw.ccf.LoggingConfiguration;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.ccf.dt.LogCategories;
import com.garrarix.owimpl.fw.ccf.dt.LogLevelEnum;
import com.garrarix.owtools.ccf.ui.IContextHelp;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.jidesoft.grid.Property;

import javax.swing.JOptionPane;

/**
 * Logging properties
 */
public class LoggingConfigurationProperties extends ConfigurationProperties
{
    /** Log level cell editor context */
    private static final EditorContext CONTEXT_LEVEL = new EditorContext("LogLevelCellEditor");
    private static final String HELP_LEVEL = "The log level: ERROR logs errors only, INFO adds the messages and FLOW adds the program flow.";
    private static final String HELP_CATEGORIES = "The categories that log above the error level, separated by ';': ACTIVATION, ADAPTERCORE, "
            + "ADAPTERS_CONNECTORS, CONFIG_ADMIN, DEVELOPMENT, LICENSING, PROFILING, TRANSPORTS, OTHER. Use <all> for all categories and <none> for none.";
    private static final String HELP_PERPROCESS = "Defines if a process keeps its log file open while it runs, instead of opening it for each entry.";
    private static final String HELP_FILENAME = "The name of the log file. Leave empty to use the default log file.";

    /** Logging configuration */
    private LoggingConfiguration m_config;

    static
    {
        // The categories are edited as text: "<all>", "<none>" or names separated by ';'.
        ObjectConverterManager.registerConverter(LogCategories.class, new LogCategoriesConverter());
        // The editor is registered under CONTEXT_LEVEL only, so it reaches only properties that
        // set that context, not every LogLevelEnum cell.
        CellEditorManager.registerEditor(LogLevelEnum.class, new ListComboBoxCellEditor(LogLevelEnum.values()), CONTEXT_LEVEL);
    }

    public LoggingConfigurationProperties(LoggingConfiguration config)
    {
        m_config = config;

        addProperty(new TypeProperty(this, m_config));
        addProperty(new MachineProperty(this, m_config));
        addProperty(new UserProperty(this, m_config));
        addProperty(new ApplicationProperty(this, m_config));
        addProperty(new ModificationDateProperty(this, m_config));
        addProperty(new ModificationUserProperty(this, m_config));
        // Rows appear in the order they are added, grouped by the category name each one passes to
        // its super constructor.
        addProperty(new LevelProperty(this));
        addProperty(new CategoriesProperty(this));
        addProperty(new PerProcessProperty(this));
        addProperty(new FileNameProperty(this));
    }

    /**
     * Stores configuration.
     */
    private void store()
    {
        try
        {
            // refresh runs only after a successful store. When store throws, an error dialog shows
            // the exception text and the rows are not reloaded.
            m_config.store();
            refresh();
        }
        catch (OWConfigurationException e)
        {
            JOptionPane.showMessageDialog(null, e.toString(), "Update Failed", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Supports Level
     */
    private static class LevelProperty extends Property implements IContextHelp
    {
        private final LoggingConfigurationProperties owner;

        public LevelProperty(LoggingConfigurationProperties owner)
        {
            super("Level", HELP_LEVEL, LogLevelEnum.class, "General");
            this.owner = owner;
            // Without this context the row would not get the level combo registered in the static
            // block.
            setEditorContext(CONTEXT_LEVEL);
        }

        public void setValue(Object value)
        {
            // instanceof also drops null and values of any other type. Comparing with != is enough
            // because each enum constant is a single instance, so choosing the level already set
            // stores nothing.
            if (value instanceof LogLevelEnum && value != owner.m_config.getLevel())
            {
                owner.m_config.setLevel((LogLevelEnum)value);
                owner.store();
            }
        }

        public Object getValue()
        {
            return owner.m_config.getLevel();
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_logging_level";
        }
    }

    /**
     * Supports Categories
     */
    private static class CategoriesProperty extends Property implements IContextHelp
    {
        private final LoggingConfigurationProperties owner;

        public CategoriesProperty(LoggingConfigurationProperties owner)
        {
            // Declared as LogCategories so the grid edits the row as text through the converter
            // registered in the static block.
            super("Categories", HELP_CATEGORIES, LogCategories.class, "General");
            this.owner = owner;
        }

        public void setValue(Object value)
        {
            // LogCategories has no equals: compare by the names.
            if (value != null && !value.toString().equals(owner.m_config.getCategories().toString()))
            {
                owner.m_config.setCategories((LogCategories)value);
                owner.store();
            }
        }

        public Object getValue()
        {
            return owner.m_config.getCategories();
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_logging_categories";
        }
    }

    /**
     * Supports PerProcess
     */
    private static class PerProcessProperty extends Property implements IContextHelp
    {
        private final LoggingConfigurationProperties owner;

        public PerProcessProperty(LoggingConfigurationProperties owner)
        {
            super("Per Process", HELP_PERPROCESS, Boolean.class, "Log File");
            this.owner = owner;
        }

        public void setValue(Object value)
        {
            // Null is ignored. The Boolean is unboxed and compared with the stored flag, so
            // setting the box to its current state stores nothing.
            if (value != null && ((Boolean)value).booleanValue() != owner.m_config.getPerProcess())
            {
                owner.m_config.setPerProcess(((Boolean)value).booleanValue());
                owner.store();
            }
        }

        public Object getValue()
        {
            // Boxed because the row is declared with Boolean.class.
            return Boolean.valueOf(owner.m_config.getPerProcess());
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_logging_perprocess";
        }
    }

    /**
     * Supports FileName
     */
    private static class FileNameProperty extends Property implements IContextHelp
    {
        private final LoggingConfigurationProperties owner;

        public FileNameProperty(LoggingConfigurationProperties owner)
        {
            super("File Name", HELP_FILENAME, String.class, "Log File");
            this.owner = owner;
        }

        public void setValue(Object value)
        {
            // Null is ignored, but an empty string is stored; the help text says an empty name
            // selects the default log file.
            if (value != null && !value.equals(owner.m_config.getFileName()))
            {
                owner.m_config.setFileName((String)value);
                owner.store();
            }
        }

        public Object getValue()
        {
            return owner.m_config.getFileName();
        }

        public boolean hasValue()
        {
            return true;
        }

        public String getHelpTopic()
        {
            return "ccf_logging_filename";
        }
    }
}
