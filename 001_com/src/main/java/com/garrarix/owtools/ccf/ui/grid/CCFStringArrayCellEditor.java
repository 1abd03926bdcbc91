/*
 * Edits a string-array cell with a JIDE StringArrayComboBox whose popup panel carries the
 * constructor's title. Each edit start styles the box like the table and registers this editor as
 * its item listener. Selecting an item ends the edit, and getCellEditorValue returns the box's
 * array.
 */
package com.garrarix.owtools.ccf.ui.grid;

import com.jidesoft.combobox.PopupPanel;
import com.jidesoft.combobox.StringArrayComboBox;
import com.jidesoft.combobox.StringArrayPopupPanel;
import com.jidesoft.grid.ContextSensitiveCellEditor;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class CCFStringArrayCellEditor extends ContextSensitiveCellEditor implements TableCellEditor, ItemListener
{
    private StringArrayComboBox _comboBox;
    private String _title;

    public CCFStringArrayCellEditor(String title)
    {
        _title = title;
        
        _comboBox = new CCFStringArrayComboBox(this);
        _comboBox.setBorder(BorderFactory.createEmptyBorder());
    }


    public Object getCellEditorValue()
    {
        // Makes the editor's current text the selection before getArray is read.
        _comboBox.setSelectedItem(_comboBox.getEditor().getItem());
        return _comboBox.getArray();
    }


    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        if (table != null)
        {
            JideSwingUtilities.installColorsAndFont(_comboBox, table.getBackground(), table.getForeground(), table.getFont());
        }

        _comboBox.setSelectedItem(value, false);
        _comboBox.setConverterContext(getConverterContext());
        // Removing the listener before adding it keeps exactly one registration, even though the
        // same combo box is reused for every edit.
        _comboBox.removeItemListener(this);
        _comboBox.addItemListener(this);

        return _comboBox;
    }


    @Override
	public boolean stopCellEditing()
    {
    	// Closes any open popup so it does not stay on screen after the cell stops editing.
    	_comboBox.setPopupVisible(false);
    	return super.stopCellEditing();
    }
    
    public void itemStateChanged(ItemEvent event)
    {
        if (event.getStateChange() == ItemEvent.SELECTED)
        {
            // The listener is detached before stopping, so item events fired while the edit ends
            // do not call stopCellEditing again.
            _comboBox.removeItemListener(this);
            stopCellEditing();
        }
    }

    private static class CCFStringArrayComboBox extends StringArrayComboBox
    {
		private final CCFStringArrayCellEditor owner;
		
		private CCFStringArrayComboBox(CCFStringArrayCellEditor owner)
		{
			this.owner = owner;
		}
		
		@Override
        public PopupPanel createPopupComponent()
        {
            return new StringArrayPopupPanel(owner._title);
        }

		
    }
}
