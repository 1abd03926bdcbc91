/*
 * Holds a string array as its selection and shows it in the editor as the String[] converter's
 * text. Pressing Enter in the editor, or choosing OK in the modal dialog that the button opens,
 * goes through setSelectedItem, which tells item listeners only when the array's contents change.
 * The dialog shows the panel from createPopupComponent, and m_popup is non-null only while that
 * dialog is open.
 */
package com.jidesoft.combobox;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Stand-in for the commercial JIDE StringArrayComboBox: a string array shown as text (written and
 * read by the converter for String[]) with a button that opens the popup panel to edit it. A new
 * array selected fires an item event.
 */
public class StringArrayComboBox extends JPanel implements ItemSelectable
{
	private ComboBoxEditor m_editor = new BasicComboBoxEditor();
	private JButton m_button = new JButton("...");
	private ConverterContext m_converterContext;
	private String[] m_array;
	private JOptionPane m_popup;

	public StringArrayComboBox()
	{
		super(new BorderLayout());
		add(m_editor.getEditorComponent(), BorderLayout.CENTER);
		add(m_button, BorderLayout.EAST);
		m_button.setMargin(new Insets(0, 2, 0, 2));
		m_button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setPopupVisible(true);
			}
		});
		m_editor.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setSelectedItem(m_editor.getItem());
			}
		});
	}

	public ComboBoxEditor getEditor()
	{
		return m_editor;
	}

	public void setConverterContext(ConverterContext converterContext)
	{
		m_converterContext = converterContext;
	}

	public String[] getArray()
	{
		return m_array;
	}

	public Object[] getSelectedObjects()
	{
		return m_array == null ? null : new Object[] { m_array };
	}

	public void setSelectedItem(Object item)
	{
		setSelectedItem(item, true);
	}

	/**
	 * Takes a String[] or its text; an item event follows only where asked and the array changed.
	 */
	public void setSelectedItem(Object item, boolean fireEvent)
	{
		String[] array;
		if (item instanceof String)
		{
			// The converter gives an empty Object[] (no String[]) for empty text.
			Object[] strings = (Object[]) ObjectConverterManager.fromString((String) item, String[].class, m_converterContext);
			array = strings == null ? null : Arrays.copyOf(strings, strings.length, String[].class);
		}
		else
		{
			array = (String[]) item;
		}
		boolean changed = !Arrays.equals(array, m_array);
		m_array = array;
		m_editor.setItem(array == null ? "" : ObjectConverterManager.toString(array, String[].class, m_converterContext));
		if (changed && fireEvent)
		{
			ItemListener[] listeners = (ItemListener[]) getListeners(ItemListener.class);
			ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, array, ItemEvent.SELECTED);
			for (int i = 0; i < listeners.length; i++)
			{
				listeners[i].itemStateChanged(event);
			}
		}
	}

	public void addItemListener(ItemListener listener)
	{
		listenerList.add(ItemListener.class, listener);
	}

	public void removeItemListener(ItemListener listener)
	{
		listenerList.remove(ItemListener.class, listener);
	}

	public PopupPanel createPopupComponent()
	{
		return new StringArrayPopupPanel("");
	}

	/**
	 * Shows the popup panel in a modal dialog: OK selects the edited array.
	 */
	public void setPopupVisible(boolean visible)
	{
		if (!visible)
		{
			if (m_popup != null)
			{
				SwingUtilities.getWindowAncestor(m_popup).setVisible(false);
			}
			return;
		}
		if (m_popup != null)
		{
			return;
		}
		setSelectedItem(m_editor.getItem(), false);
		PopupPanel panel = createPopupComponent();
		panel.setSelectedObject(m_array);
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		m_popup = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
		Window owner = SwingUtilities.getWindowAncestor(this);
		Object value;
		try
		{
			m_popup.createDialog(owner, panel.getTitle()).setVisible(true);
			value = m_popup.getValue();
		}
		finally
		{
			m_popup = null;
		}
		if (value instanceof Integer && ((Integer) value).intValue() == JOptionPane.OK_OPTION)
		{
			setSelectedItem(panel.getSelectedObject());
		}
	}
}
