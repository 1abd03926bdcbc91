/*
 * Lets the user pick one bus component name from a combo box. setServiceRef refills the combo from
 * BusComponentContext's list and selects the given name, and getServiceRef reads the selection
 * back.
 */
package com.garrarix.owtools.ccf.ui.grid;

import com.garrarix.owimpl.fw.ccf.BusComponentContext;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ServiceRefExecLxEditor extends JPanel implements IServiceRef
{
    JLabel jLabel1 = new JLabel();
    JComboBox jComboBusComponent = new JComboBox();

    public ServiceRefExecLxEditor()
    {
        jbInit();
    }

    public void setServiceRef(String serviceRef)
    {
        try
        {
            // Cleared before listing, so if list() throws, the combo stays empty and the failure
            // is shown; getServiceRef then gives null and the cell keeps its text.
            jComboBusComponent.removeAllItems();
            String[] s = BusComponentContext.getInstance().list();
            for (int i = 0; i < s.length; i++)
            {
                jComboBusComponent.addItem(s[i]);
            }
            // The combo is not editable, so a name missing from the list leaves the selection
            // unchanged. Adding the first item to the empty model selects it, so the first listed
            // name stays selected: list {a, b} with ref "c" yields "a".
            jComboBusComponent.setSelectedItem(serviceRef);
        }
        catch(Exception e)
        {
            JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public String getServiceRef()
    {
        return (String)jComboBusComponent.getSelectedItem();
    }

    /**
     * Null layout means the bounds set here fix each child's place. The label row sits at y 10 and
     * the combo at y 35, inside the 340x80 size.
     */
    private void jbInit()
    {
        setLayout(null);
        jLabel1.setText("BusComponent");
        jLabel1.setBounds(new Rectangle(10, 10, 85, 20));
        jComboBusComponent.setBounds(10, 35, 320, 22);
        jComboBusComponent.setEditable(false);
        setMinimumSize(new Dimension(340, 80));
        setPreferredSize(new Dimension(340, 80));
        add(jLabel1, null);
        add(jComboBusComponent, null);
    }
}
