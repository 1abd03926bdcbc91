/*
 * Lets the user choose an in-process server: five radio buttons map to fixed server ids, and a
 * sixth lets the user type any server class. setServiceRef selects the button whose constant
 * equals the given string, or else falls back to the free-text button and puts the string in the
 * text field. getServiceRef maps the selected button back to its constant and otherwise returns
 * the field text. Every button click goes to actionPerformed, which enables the field only while
 * the free-text button is selected. The ButtonGroup makes the six buttons mutually exclusive.
 */
package com.garrarix.owtools.ccf.ui.grid;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ServiceRefInprocEditor extends JPanel implements IServiceRef, ActionListener
{
    /**
     * These ids are compared with equals in setServiceRef and returned by getServiceRef. A string
     * matching none of them is treated as a custom class name.
     */
    public static String INPROC_JAVA = "java-owserver";
    public static String INPROC_BAAN = "baanerp-owserver";
    public static String INPROC_CORBA = "corba-owserver";
    public static String INPROC_DOTNET = "dotnet-owserver";
    public static String INPROC_COM = "com-owserver";

    JLabel jLabel1 = new JLabel();
    JTextField jTextFieldClass = new JTextField();
    JRadioButton jRadioButtonJava = new JRadioButton();
    JRadioButton jRadioButtonBaan = new JRadioButton();
    JRadioButton jRadioButtonCorba = new JRadioButton();
    JRadioButton jRadioButtonDotNet = new JRadioButton();
    JRadioButton jRadioButtonCOM = new JRadioButton();
    JRadioButton jRadioButtonFree = new JRadioButton();
    ButtonGroup buttonGroup1 = new ButtonGroup();

    public ServiceRefInprocEditor()
    {
        // A failure in jbInit is only printed, and construction still completes.
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * serviceRef must not be null, because equals is called on it.
     */
    public void setServiceRef(String serviceRef)
    {
        if(serviceRef.equals(INPROC_JAVA))
            jRadioButtonJava.setSelected(true);
        else if(serviceRef.equals(INPROC_BAAN))
            jRadioButtonBaan.setSelected(true);
        else if(serviceRef.equals(INPROC_CORBA))
            jRadioButtonCorba.setSelected(true);
		else if(serviceRef.equals(INPROC_DOTNET))
            jRadioButtonDotNet.setSelected(true);
		else if(serviceRef.equals(INPROC_COM))
            jRadioButtonCOM.setSelected(true);
        else
            jRadioButtonFree.setSelected(true);

        // The selection made above decides the field state. A known id leaves the field disabled,
        // greyed and empty, so switching to free text later starts blank. Any other string, such
        // as "my.Server", selects the free button and is shown in the enabled field.
        if(jRadioButtonJava.isSelected() || jRadioButtonBaan.isSelected() || jRadioButtonCorba.isSelected() ||jRadioButtonDotNet.isSelected() || jRadioButtonCOM.isSelected())
        {
            jTextFieldClass.setEnabled(false);
            jTextFieldClass.setBackground(SystemColor.control);
            jTextFieldClass.setText("");
        }
        else
        {
            jTextFieldClass.setEnabled(true);
            jTextFieldClass.setBackground(SystemColor.window);
            jTextFieldClass.setText(serviceRef);
        }
    }

    public String getServiceRef()
    {
        if(jRadioButtonJava.isSelected())
            return INPROC_JAVA;
        if(jRadioButtonBaan.isSelected())
            return INPROC_BAAN;
        if(jRadioButtonCorba.isSelected())
            return INPROC_CORBA;
		if(jRadioButtonDotNet.isSelected())
            return INPROC_DOTNET;
		if(jRadioButtonCOM.isSelected())
            return INPROC_COM;
        // This is reached only when the free button is selected, so the result is whatever the
        // field holds, possibly an empty string.
        return jTextFieldClass.getText();
    }

    /**
     * All six buttons share this handler. It changes only the field's enabled state and colour,
     * never its text, so text typed earlier is still there after switching to a fixed server and
     * back.
     */
    public void actionPerformed(ActionEvent e)
    {
        boolean enabled = jRadioButtonFree.isSelected();
        jTextFieldClass.setEnabled(enabled);
        jTextFieldClass.setBackground(enabled ? SystemColor.window : SystemColor.control);
    }

    /**
     * Absolute positions stack the buttons 25 pixels apart, from y 8 to y 133, with the class
     * field below at y 160, all within the 340x192 size.
     */
    private void jbInit() throws Exception
    {
        setLayout(null);
        jLabel1.setText("Server:");
        jLabel1.setBounds(new Rectangle(10, 10, 55, 20));
        jRadioButtonJava.setText("Java Server Connector");
        jRadioButtonJava.setBounds(new Rectangle(75, 8, 200, 24));
        jRadioButtonJava.addActionListener(this);
        jRadioButtonBaan.setText("BaanERP Server Adapter");
        jRadioButtonBaan.setBounds(new Rectangle(75, 33, 200, 24));
        jRadioButtonBaan.addActionListener(this);
        jRadioButtonCorba.setText("CORBA Server Connector");
        jRadioButtonCorba.setBounds(new Rectangle(75, 58, 200, 24));
        jRadioButtonCorba.addActionListener(this);
        jRadioButtonDotNet.setText(".NET Server Connector");
        jRadioButtonDotNet.setBounds(new Rectangle(75, 83, 200, 24));
        jRadioButtonDotNet.addActionListener(this);
        jRadioButtonCOM.setText("COM Server Connector");
        jRadioButtonCOM.setBounds(new Rectangle(75, 108, 200, 24));
        jRadioButtonCOM.addActionListener(this);
        // The free button starts selected, matching the field's initial enabled state. An editor
        // that never receives a service ref therefore behaves as free text.
        jRadioButtonFree.setSelected(true);
        jRadioButtonFree.setText("Specify Server Class:");
        jRadioButtonFree.setBounds(new Rectangle(75, 133, 200, 24));
        jRadioButtonFree.addActionListener(this);
        jTextFieldClass.setText("");
        jTextFieldClass.setBounds(new Rectangle(95, 160, 235, 22));
        setMinimumSize(new Dimension(340, 192));
        setPreferredSize(new Dimension(340, 192));
        add(jLabel1, null);
        add(jRadioButtonJava, null);
        add(jRadioButtonBaan, null);
        add(jRadioButtonCorba, null);
        add(jRadioButtonDotNet, null);
        add(jRadioButtonCOM, null);
        add(jRadioButtonFree, null);
        add(jTextFieldClass, null);

        // Grouping means selecting one button deselects the others, which setServiceRef relies on
        // when it sets just one button to true.
        buttonGroup1.add(jRadioButtonJava);
        buttonGroup1.add(jRadioButtonBaan);
        buttonGroup1.add(jRadioButtonCorba);
        buttonGroup1.add(jRadioButtonDotNet);
        buttonGroup1.add(jRadioButtonCOM);
        buttonGroup1.add(jRadioButtonFree);
    }
}
