/*
 * Presents an AdapterClientConfiguration as grid properties. The constructor adds descriptive
 * properties plus editable ones for iterator size, timeout, client BusComponent and default
 * backend. Each editable property reads straight from the shared configuration in getValue. Its
 * setValue validates the input, writes it back through the owner, and calls the owner's store,
 * which persists the configuration and then either refreshes the grid or shows an error dialog. A
 * static initialiser registers a protocol combo-box editor for String cells under its own editor
 * context.
 */
package com.garrarix.owtools.ccf.ui.grid;

import com.garrarix.owimpl.fw.ccf.AdapterClientConfiguration;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owtools.ccf.ui.IContextHelp;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.jidesoft.grid.Property;

import javax.swing.JOptionPane;

public class AdapterClientConfigurationProperties extends ConfigurationProperties
{
	/**
	 * The single configuration instance that every nested property reads and writes through its
	 * owner reference.
	 */
	private AdapterClientConfiguration m_config;
	
	public AdapterClientConfigurationProperties(AdapterClientConfiguration config)
	{
		m_config = config;
		
		addProperty(new TypeProperty(this, m_config));
		addProperty(new MachineProperty(this, m_config));
		addProperty(new UserProperty(this, m_config));
		addProperty(new ApplicationProperty(this, m_config));
		addProperty(new ModificationDateProperty(this, m_config));
		addProperty(new ModificationUserProperty(this, m_config));
		addProperty(new IteratorSizeProperty(this));
		addProperty(new TimeoutProperty(this));
		addProperty(new ClientBusComponentProperty(this));
		addProperty(new DefaultBackendProperty(this));
	}
	
	/**
	 * Shared by all setters. On success, refresh re-reads the values so the grid shows what was
	 * stored. On OWConfigurationException the dialog is the only handling, and nothing in this
	 * method resets m_config.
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
	
	private static class IteratorSizeProperty extends Property implements IContextHelp
	{
		private final AdapterClientConfigurationProperties owner;
		/**
		 * The last value handed to the grid by getValue; setValue compares against it to skip
		 * writes when the edited value is unchanged.
		 */
		private Object m_value;

		public IteratorSizeProperty(AdapterClientConfigurationProperties owner)
		{
			super("Iterator Size", HELP_ITERATORSIZE, Integer.class, "General");
			this.owner = owner;
		}

		/**
		 * Null and non-positive input only show an error. For example, 0 or -5 is rejected, 50 is
		 * stored, and re-entering the value currently shown does nothing, so no store happens.
		 */
		public void setValue(Object value)
		{
			if (value == null)
			{
				JOptionPane.showMessageDialog(null, "Iterator Size must be a positive number.", "Error", JOptionPane.ERROR_MESSAGE);
			}
			else if (!value.equals(m_value))
			{
				// The cast relies on the grid delivering an Integer, which matches the
				// Integer.class type given to the constructor.
				int v = ((Integer) value).intValue();
				if (v > 0)
				{
					owner.m_config.setIteratorSize(v);
					owner.store();
				}
				else
				{
					JOptionPane.showMessageDialog(null, "Iterator Size must be a positive number.", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		public Object getValue()
		{
			m_value = new Integer(owner.m_config.getIteratorSize());
			return m_value;
		}

		public boolean hasValue()
		{
			return true;
		}

		public String getHelpTopic()
		{
			return "ccf_adapterclient_iteratorsize";
		}
	}
	
	private static final String HELP_ITERATORSIZE = "The iterator size is the number of elements that are received in one fetch.";

	private static class TimeoutProperty extends Property implements IContextHelp
	{
		private final AdapterClientConfigurationProperties owner;
		private Object m_value;

		public TimeoutProperty(AdapterClientConfigurationProperties owner)
		{
			super("Timeout", HELP_TIMEOUT, Integer.class, "General");
			this.owner = owner;
		}

		/**
		 * Follows the same pattern as iterator size, but 0 is accepted because the help text
		 * defines it as no timeout; -1 is rejected with an error dialog.
		 */
		public void setValue(Object value)
		{
			if (value == null)
			{
				JOptionPane.showMessageDialog(null, "Timeout must be a non-negative number.", "Error", JOptionPane.ERROR_MESSAGE);
			}
			else if (!value.equals(m_value))
			{
				int v = ((Integer) value).intValue();
				if (v >= 0)
				{
					owner.m_config.setTimeout(v);
					owner.store();
				}
				else
				{
					JOptionPane.showMessageDialog(null, "Timeout must be a non-negative number.", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		public Object getValue()
		{
			m_value = new Integer(owner.m_config.getTimeout());
			return m_value;
		}

		public boolean hasValue()
		{
			return true;
		}

		public String getHelpTopic()
		{
			return "ccf_adapterclient_timeout";
		}
	}

	private static final String HELP_TIMEOUT = "The time in milliseconds to wait for an answer before the client Adapter times out when performing a request to another Adapter. Setting this value to 0 indicates no timeout.";
	
	/**
	 * Edited through the BusComponent combo box, which offers NONE plus every BusComponent name.
	 * The configuration holds an empty string where the grid shows NONE.
	 */
	private static class ClientBusComponentProperty extends Property implements IContextHelp
	{
		private final AdapterClientConfigurationProperties owner;
		private Object m_value;

		public ClientBusComponentProperty(AdapterClientConfigurationProperties owner)
		{
			super("Client BusComponent", HELP_CLIENTBUSCOMPONENT, String.class, "General");
			this.owner = owner;
			setEditorContext(BusComponentCellEditor.CONTEXT);
		}

		public void setValue(Object value)
		{
			// Null is ignored silently, and NONE is translated to an empty string before storing.
			// Picking NONE while the stored value is already empty therefore matches m_value and
			// is skipped.
			if (value != null && !value.equals(m_value))
			{
				if (value.equals(BusComponentCellEditor.NONE))
				{
					value = "";
				}
				
				owner.m_config.setClientBusComponent((String) value);
				owner.store();
			}
		}

		public Object getValue()
		{
			// Maps the stored empty string back to NONE so that the combo box can select a listed
			// entry.
			m_value = owner.m_config.getClientBusComponent();
			if (m_value.equals(""))
			{
				m_value = BusComponentCellEditor.NONE; 
			}
			return m_value;
		}

		public boolean hasValue()
		{
			return true;
		}

		public String getHelpTopic()
		{
			return "ccf_adapterclient_clientbuscomponent";
		}
	}

	private static final String HELP_CLIENTBUSCOMPONENT = "This property is used to identify local clients. Leave this field empty for anonymous clients.";
	
	/**
	 * Uses the same NONE-to-empty-string mapping and unchanged-value check as the client
	 * BusComponent property.
	 */
	private static class DefaultBackendProperty extends Property implements IContextHelp
	{
		private final AdapterClientConfigurationProperties owner;
		private Object m_value;

		public DefaultBackendProperty(AdapterClientConfigurationProperties owner)
		{
			super("Default Backend", HELP_DEFAULTBACKEND, String.class, "General");
			this.owner = owner;
			setEditorContext(BusComponentCellEditor.CONTEXT);
		}

		public void setValue(Object value)
		{
			if (value != null && !value.equals(m_value))
			{
				if (value.equals(BusComponentCellEditor.NONE))
				{
					value = "";
				}
				
				owner.m_config.setDefaultBackend((String) value);
				owner.store();
			}
		}

		public Object getValue()
		{
			m_value = owner.m_config.getDefaultBackend();
			if (m_value.equals(""))
			{
				m_value = BusComponentCellEditor.NONE; 
			}
			return m_value;
		}

		public boolean hasValue()
		{
			return true;
		}

		public String getHelpTopic()
		{
			return "ccf_adapterclient_defaultbackend";
		}
	}

	private static final String HELP_DEFAULTBACKEND = "The default backend is the backend that a manager will connect to when you make a call with that manager.";
	
	/**
	 * Unlike the properties above, it has no null or unchanged check, so every setValue call
	 * stores. It is edited with the protocol combo box registered in the static block.
	 */
	private static class DefaultProtocolProperty extends Property implements IContextHelp
	{
		private final AdapterClientConfigurationProperties owner;

		public DefaultProtocolProperty(AdapterClientConfigurationProperties owner)
		{
			super("Default Protocol", "", String.class, "Advanced");
			this.owner = owner;
			setEditorContext(ProtocolCellEditor.CONTEXT);
		}

		public void setValue(Object value)
		{
			owner.m_config.setDefaultProtocol((String) value);
			owner.store();
		}

		public Object getValue()
		{
			return owner.m_config.getDefaultProtocol();
		}

		public boolean hasValue()
		{
			return true;
		}

		public String getHelpTopic()
		{
			return "ccf_adapterclient_defaultprotocol";
		}
	}

	private static class MaxReadersProperty extends Property implements IContextHelp
	{
		private final AdapterClientConfigurationProperties owner;

		public MaxReadersProperty(AdapterClientConfigurationProperties owner)
		{
			super("Maximum number of readers", "", Integer.class, "Advanced");
			this.owner = owner;
		}

		/**
		 * Null is skipped, but any other Integer, including zero or a negative number, is stored
		 * as given.
		 */
		public void setValue(Object value)
		{
			if (value != null)
			{
				owner.m_config.setMaxReaders(((Integer) value).intValue());
				owner.store();
			}
		}

		public Object getValue()
		{
			return new Integer(owner.m_config.getMaxReaders());
		}

		public boolean hasValue()
		{
			return true;
		}

		public String getHelpTopic()
		{
			return "ccf_adapterclient_maxreaders";
		}
	}

	private static class NumberParsersProperty extends Property implements IContextHelp
	{
		private final AdapterClientConfigurationProperties owner;

		public NumberParsersProperty(AdapterClientConfigurationProperties owner)
		{
			super("Number of XML Parsers", "", Integer.class, "Advanced");
			this.owner = owner;
		}

		/**
		 * As with the reader count, only null is filtered out before the value is stored.
		 */
		public void setValue(Object value)
		{
			if (value != null)
			{
				owner.m_config.setNumberOfParsers(((Integer) value).intValue());
				owner.store();
			}
		}

		public Object getValue()
		{
			return new Integer(owner.m_config.getNumberOfParsers());
		}

		public boolean hasValue()
		{
			return true;
		}

		public String getHelpTopic()
		{
			return "ccf_adapterclient_numberparsers";
		}
	}

	/**
	 * A fixed-choice combo-box editor offering three protocol names; the list is set in the
	 * constructor and never refreshed.
	 */
	public static class ProtocolCellEditor extends ListComboBoxCellEditor
	{

	    public static final EditorContext CONTEXT = new EditorContext("ProtocolContext");

	    public ProtocolCellEditor()
	    {
	        super(new Object[] { "socket", "mqseries", "msmq" });
	    }

	}

	/**
	 * Runs once when the class is initialised and registers one shared editor instance for String
	 * cells whose property carries ProtocolCellEditor.CONTEXT.
	 */
	static 
	{
		CellEditorManager.registerEditor(String.class, new ProtocolCellEditor(), ProtocolCellEditor.CONTEXT);
	}
}
