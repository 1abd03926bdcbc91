package com.garrarix.owtools.ccf.ui.grid;

import com.jidesoft.grid.ContextSensitiveCellEditor;
import com.jidesoft.grid.EditorContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Cell editor for the service reference of an activation type. The reference is edited as text;
 * for inproc and execlx the button opens the panel of that type to choose it.
 */
public class ServiceRefCellEditor extends ContextSensitiveCellEditor implements ActionListener
{
    public static final EditorContext CONTEXT_ASM = new EditorContext("ServiceRefAsmContext");
    public static final EditorContext CONTEXT_EXECBAAN = new EditorContext("ServiceRefExecBaanContext");
    public static final EditorContext CONTEXT_EXECCMD = new EditorContext("ServiceRefExecCmdContext");
    public static final EditorContext CONTEXT_INPROC = new EditorContext("ServiceRefInprocContext");
    public static final EditorContext CONTEXT_EXECLX = new EditorContext("ServiceRefExecLxContext");

    private JPanel m_panel = new JPanel(new BorderLayout());
    private JTextField m_text = new JTextField();
    private JButton m_button = new JButton("...");
    /** Panel of the activation type, null where the reference is only text */
    private IServiceRef m_serviceRef = null;

    public ServiceRefCellEditor(EditorContext context)
    {
        if (context == CONTEXT_INPROC)
            m_serviceRef = new ServiceRefInprocEditor();
        else if (context == CONTEXT_EXECLX)
            m_serviceRef = new ServiceRefExecLxEditor();

        m_text.setBorder(BorderFactory.createEmptyBorder());
        m_text.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { stopCellEditing(); } });
        m_panel.add(m_text, BorderLayout.CENTER);
        if (m_serviceRef != null)
        {
            m_button.setMargin(new Insets(0, 2, 0, 2));
            m_button.addActionListener(this);
            m_panel.add(m_button, BorderLayout.EAST);
        }
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        m_text.setText(value == null ? "" : value.toString());
        return m_panel;
    }

    public Object getCellEditorValue()
    {
        return m_text.getText();
    }

    /**
     * Shows the panel of the activation type with the current reference; OK takes its choice and
     * ends the edit.
     */
    public void actionPerformed(ActionEvent e)
    {
        m_serviceRef.setServiceRef(m_text.getText());
        int option = JOptionPane.showConfirmDialog(m_panel, m_serviceRef, "Service Reference",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (option == JOptionPane.OK_OPTION && m_serviceRef.getServiceRef() != null)
        {
            m_text.setText(m_serviceRef.getServiceRef());
            stopCellEditing();
        }
    }
}
