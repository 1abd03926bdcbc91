/*
 * A Swing cell editor that masks typed characters and returns the password as a String. CONTEXT
 * lets properties choose it.
 */
package com.garrarix.owtools.ccf.ui.grid;

import com.jidesoft.grid.EditorContext;

import javax.swing.DefaultCellEditor;
import javax.swing.JPasswordField;

/**
 * Cell editor that hides the typed password.
 */
public class PasswordFieldCellEditor extends DefaultCellEditor
{
    public static final EditorContext CONTEXT = new EditorContext("PasswordFieldContext");

    public PasswordFieldCellEditor()
    {
        super(new JPasswordField());
    }

    public Object getCellEditorValue()
    {
        // getPassword returns a char array, so a String is built from it.
        return new String(((JPasswordField)getComponent()).getPassword());
    }
}
