/*
 * Edits a table cell that holds a String array of category names through a JIDE string-array combo
 * box whose popup is replaced by a list of the directory's categories. The table passes in the
 * cell value and the combo shows it. When the popup opens, it rebuilds its list and preselects the
 * current names. Any selection fires an item event that ends the edit, and getCellEditorValue then
 * reads the combo's array back.
 */
package com.garrarix.owtools.ccf.ui.grid;

import com.garrarix.owimpl.fw.ccf.BusComponentCategoryContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.combobox.StringArrayComboBox;
import com.jidesoft.grid.ContextSensitiveCellEditor;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Table cell editor for the categories of a BusComponent: typed as text, or chosen in the popup
 * from the BusComponent Categories in the directory. Editing ends as soon as a list is selected.
 */
public class BusComponentCategoriesCellEditor extends ContextSensitiveCellEditor implements ItemListener
{
    /**
     * One combo box serves every edit, so each call to getTableCellEditorComponent resets its
     * value, colours and listener.
     */
    private StringArrayComboBox m_comboBox = new CategoriesComboBox();

    public BusComponentCategoriesCellEditor()
    {
        m_comboBox.setBorder(BorderFactory.createEmptyBorder());
    }

    public Object getCellEditorValue()
    {
        // Moves the text still in the editor into the selection first, so names typed without
        // confirming are kept.
        m_comboBox.setSelectedItem(m_comboBox.getEditor().getItem());
        return m_comboBox.getArray();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        if (table != null)
        {
            JideSwingUtilities.installColorsAndFont(m_comboBox, table.getBackground(), table.getForeground(), table.getFont());
        }
        m_comboBox.setSelectedItem(value, false);
        m_comboBox.setConverterContext(getConverterContext());
        // Removing before adding keeps a single registration when the editor is reused. Adding the
        // listener after setSelectedItem keeps the initial value from ending the edit.
        m_comboBox.removeItemListener(this);
        m_comboBox.addItemListener(this);
        return m_comboBox;
    }

    public boolean stopCellEditing()
    {
        // The popup is closed before the edit ends so it does not stay open over the table.
        m_comboBox.setPopupVisible(false);
        return super.stopCellEditing();
    }

    public void itemStateChanged(ItemEvent event)
    {
        // Only SELECTED counts; the DESELECTED event for the old value is ignored. The listener is
        // removed first so a further event during stopCellEditing cannot end the edit a second
        // time.
        if (event.getStateChange() == ItemEvent.SELECTED)
        {
            m_comboBox.removeItemListener(this);
            stopCellEditing();
        }
    }

    private static class CategoriesComboBox extends StringArrayComboBox
    {
        /**
         * Makes the combo's popup the category list below instead of the default editor.
         */
        public PopupPanel createPopupComponent()
        {
            return new CategoriesPopupPanel();
        }
    }

    /**
     * Lists the categories of the directory, and those the BusComponent names that are not there
     * yet; the BusComponent's own are selected.
     */
    private static class CategoriesPopupPanel extends PopupPanel
    {
        private DefaultListModel m_model = new DefaultListModel();
        private JList m_list = new JList(m_model);

        CategoriesPopupPanel()
        {
            super("Modify list of categories");
            setLayout(new BorderLayout(0, 4));
            add(new JLabel("Select the categories:"), BorderLayout.NORTH);
            JScrollPane scroll = new JScrollPane(m_list);
            scroll.setPreferredSize(new Dimension(320, 160));
            add(scroll, BorderLayout.CENTER);
        }

        public void setSelectedObject(Object selectedObject)
        {
            // Null means no categories. The model is rebuilt on every call, so categories added to
            // the directory since the last popup show up.
            String[] selected = selectedObject == null ? new String[0] : (String[])selectedObject;
            m_model.clear();
            try
            {
                String[] names = BusComponentCategoryContext.getInstance().list();
                for (int i = 0; i < names.length; i++)
                    m_model.addElement(names[i]);
            }
            catch (OWConfigurationException e)
            {
                // Without the directory only the BusComponent's own categories are offered.
            }
            // Names missing from the directory are appended so they can still be selected.
            // Example: directory A, B and value {C, A} give rows A, B, C and indices {2, 0}.
            int[] indices = new int[selected.length];
            for (int i = 0; i < selected.length; i++)
            {
                if (!m_model.contains(selected[i]))
                    m_model.addElement(selected[i]);
                indices[i] = m_model.indexOf(selected[i]);
            }
            m_list.setSelectedIndices(indices);
        }

        public Object getSelectedObject()
        {
            // Values come back in row order, so the example above returns {A, C}.
            List values = m_list.getSelectedValuesList();
            return values.toArray(new String[values.size()]);
        }
    }
}
