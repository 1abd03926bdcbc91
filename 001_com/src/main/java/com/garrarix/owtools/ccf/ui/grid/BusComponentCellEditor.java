/*
 * A combo-box cell editor listing NONE followed by every BusComponent name. The model is static,
 * so all instances share one list, and each refresh rebuilds it for all of them.
 */
package com.garrarix.owtools.ccf.ui.grid;

import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.ListComboBoxCellEditor;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;

public class BusComponentCellEditor extends ListComboBoxCellEditor
{
    public static final EditorContext CONTEXT = new EditorContext("BusComponentContext");
    
    private static DefaultComboBoxModel s_model = new DefaultComboBoxModel();
    public static final String NONE = "<none>";
    
    public BusComponentCellEditor()
    {
        super(s_model);
        refresh();
    }
    
    public void refresh()
    {
		try
		{
			// Clearing the model and adding NONE happen before the lookup, so if listing fails the
			// model holds only NONE and no stale names.
			s_model.removeAllElements();
			s_model.addElement(NONE);
	        
			BusComponentContext context = BusComponentContext.getInstance();
			String[] names = context.list();
	
			for(int i=0;i<names.length;i++)
			{
				s_model.addElement(names[i]);
			}
		}
		catch (OWConfigurationException e)
		{
			// If the BusComponents can't be listed, just do nothing.
		}
    }
    
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
    	// Rebuilding the list at each edit start picks up BusComponents added since the last edit.
    	// The box is then made non-editable so that only listed entries can be chosen.
    	refresh();
    	Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
    	_comboBox.setEditable(false);
    	return c;
    }
 
}
