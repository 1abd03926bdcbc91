/*
 * Collects an identifier, a connection point, an ERP flag and an optional company number for a new
 * bus component, in a modal dialog that checks the input before it closes. The OK handler runs its
 * checks in a fixed order: the identifier must be non-empty, the identifier must be unknown to the
 * IdentifierContext, the connection point must differ from the placeholder, the connection point
 * must parse as a transport URI, and any company number must be 0–999. The first check that fails
 * shows an error, selects the bad field and leaves the dialog open. Only a full pass sets
 * m_result, which callers read through getResult before using the other getters. Cancel, Escape
 * and the close box all dispose without setting the result.
 */
package com.garrarix.owtools.ccf.ui;

import com.garrarix.owimpl.fw.ccf.IdentifierContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.valmeren.services.directory.URI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

/**
 * This is an add buscomponent dialog to allow the definition 
 * of the BaanERP specific info for the BC.
 */
public class AddBusComponentDialog extends JDialog 
{
   private static final String HELP_TOPIC = "ccf_addbuscomponent";

   JLabel jLabel1 = new JLabel();
   JTextField jTextFieldIdentifier = new JTextField();
   JLabel jLabel2 = new JLabel();
   JTextField jTextFieldConnectionPoint = new JTextField();
   JCheckBox jCheckBoxBaanERP = new JCheckBox();
   JPanel jPanel1 = new JPanel();
   TitledBorder titledBorder2;
   JLabel jLabel3 = new JLabel();
   JTextField jTextFieldCompanyNumber = new JTextField();
   JButton jButtonOK = new JButton();
   JButton jButtonCancel = new JButton();
   JButton jButtonHelp = new JButton();

   private ConfigBrowser m_frame;
   private IdentifierContext m_ctx;
   /**
    * Stays false unless every OK check passes, so closing the dialog any other way reports no
    * result.
    */
   private boolean m_result = false;
   private String m_identifier;
   private String m_connectionPoint;
   private boolean m_ERP;
   /**
    * A value of -1 means no company number was entered; valid entered values are 0 to 999.
    */
   private int m_companyNumber = -1;

   /**
    * This placeholder doubles as a sentinel: OK rejects the connection point when it still equals
    * this exact text.
    */
   private static final String DEFAULT_CONNECTION_POINT = "bidisocket://<server>:7912";
   
   public AddBusComponentDialog(ConfigBrowser frame, IdentifierContext ctx)
   {
      this.setFont(new Font("Dialog", 0, 11));
      m_frame   = frame; 
      m_ctx     = ctx;
      jbInit();
      // Registers this dialog's help topic with the frame; the Help button hands the request back
      // to the frame's showHelp.
      m_frame.setHelpTopic(HELP_TOPIC);

      // Offsets the dialog 30 pixels right of and below the frame's top-left corner.
      Point p = m_frame.getLocation();
      p.x += 30;
      p.y += 30;
      this.setLocation(p);
      this.setSize(435, 225);
   }

   private void jbInit()
   {
      titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"SSA ERP / Baan IV BusComponent");
      getContentPane().setLayout(null);
      
      jLabel1.setFont(this.getFont());
      jLabel1.setText("Identifier:");
      jLabel1.setBounds(new Rectangle(10, 10, 100, 20));
      
      jTextFieldIdentifier.setFont(this.getFont());
      jTextFieldIdentifier.setText("");
      jTextFieldIdentifier.setBounds(new Rectangle(120, 10, 300, 20));
      
      jLabel2.setFont(this.getFont());
      jLabel2.setText("Connection Point:");
      jLabel2.setBounds(new Rectangle(10, 35, 100, 20));
      
      jTextFieldConnectionPoint.setFont(this.getFont());
      jTextFieldConnectionPoint.setText(DEFAULT_CONNECTION_POINT);
      jTextFieldConnectionPoint.setBounds(new Rectangle(120, 35, 300, 20));
      
      jPanel1.setFont(this.getFont());
      jPanel1.setBorder(titledBorder2);
      jPanel1.setBounds(new Rectangle(10, 70, 410, 90));
      jPanel1.setLayout(null);

      jCheckBoxBaanERP.setFont(this.getFont());
      jCheckBoxBaanERP.setText("This is a SSA ERP / BaanIV BusComponent");
      jCheckBoxBaanERP.setBounds(new Rectangle(10, 25, 390, 20));
      jCheckBoxBaanERP.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jCheckBoxBaanERP_actionPerformed(e); } });
      
      jLabel3.setFont(this.getFont());
      jLabel3.setText("Company Number:");
      jLabel3.setBounds(new Rectangle(10, 55, 160, 20));

      jTextFieldCompanyNumber.setFont(this.getFont());
      jTextFieldCompanyNumber.setText("");
      // The company number field starts disabled, with the control background, until the check box
      // is ticked.
      jTextFieldCompanyNumber.setEnabled(false);
      jTextFieldCompanyNumber.setBackground(SystemColor.control);
      jTextFieldCompanyNumber.setBounds(new Rectangle(160, 55, 115, 20));
      
      jButtonOK.setFont(this.getFont());
      jButtonOK.setBounds(new Rectangle(170, 165, 70, 22));
      jButtonOK.setText("OK");
      jButtonOK.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButtonOKActionPerformed(e); } });

      jButtonCancel.setFont(this.getFont());
      jButtonCancel.setBounds(new Rectangle(255, 165, 70, 22));
      jButtonCancel.setText("Cancel");
      jButtonCancel.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButtonCancelActionPerformed(e); } });

      jButtonHelp.setFont(this.getFont());
      jButtonHelp.setBounds(new Rectangle(340, 165, 70, 22));
      jButtonHelp.setText("Help");
      jButtonHelp.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { m_frame.showHelp(AddBusComponentDialog.this); } });

      jPanel1.add(jCheckBoxBaanERP, null);
      jPanel1.add(jLabel3, null);
      jPanel1.add(jTextFieldCompanyNumber, null);
      
      getContentPane().add(jLabel1, null);
      getContentPane().add(jTextFieldIdentifier, null);
      getContentPane().add(jLabel2, null);
      getContentPane().add(jTextFieldConnectionPoint, null);
      getContentPane().add(jPanel1, null);
      getContentPane().add(jButtonOK, null);
      getContentPane().add(jButtonCancel, null);
      getContentPane().add(jButtonHelp, null);
      
      // Making OK the default button means Enter in any field runs the full OK validation.
      this.getRootPane().setDefaultButton( jButtonOK );
      this.setTitle("Add BusComponent");
      // Because the dialog is modal, the caller's setVisible call blocks until dispose, so the
      // getters are read only after the user has finished.
      this.setModal(true);
      this.setResizable(false);
      //
      // Add listeners
      //
      this.addWindowListener(
         new java.awt.event.WindowAdapter() 
         { 
            public void windowClosing(java.awt.event.WindowEvent e) 
            { 
               exitForm(e); 
            } 
         }
      );

     // Event handler to close the window on Escape
     KeyStroke stroke = KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0, false);
     Action escapeAction = new AbstractAction()
     {
        public void actionPerformed (ActionEvent e)
        {
           exitForm (null);
        }
     };
     // Binding in the WHEN_IN_FOCUSED_WINDOW map makes Escape close the dialog whichever child has
     // focus; exitForm ignores the null event it receives here.
     this.getRootPane ().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put (stroke, "ESCAPE");
     this.getRootPane ().getActionMap().put ("ESCAPE", escapeAction);
   }

   private void jCheckBoxBaanERP_actionPerformed(ActionEvent e)
   {
      // Enables the company field and switches it between the window and control backgrounds, so
      // the field looks editable only while the box is ticked.
      boolean selected = jCheckBoxBaanERP.isSelected();
      jTextFieldCompanyNumber.setEnabled(selected);
      jTextFieldCompanyNumber.setBackground(selected
         ? SystemColor.window : SystemColor.control);
   }
   
   private void jButtonOKActionPerformed(ActionEvent e)
   {
      // m_identifier is assigned before validation, so after a failed attempt getIdentifier can
      // hold a rejected value; callers should check getResult first.
      m_identifier = jTextFieldIdentifier.getText();
      if (m_identifier.length() == 0)
      {
         JOptionPane.showMessageDialog(AddBusComponentDialog.this, "You must specify an identifier",
                "Input Error", JOptionPane.ERROR_MESSAGE);
         jTextFieldIdentifier.requestFocus();
         return;
         
      }
      try 
      {
         // getConfiguration is used only as an existence probe. Returning normally means the
         // identifier is taken; only an OWConfigurationException counts as "free", and any other
         // exception propagates out of the handler.
         m_ctx.getConfiguration(m_identifier);
         JOptionPane.showMessageDialog(this, 
            "The identifier " + m_identifier + " already exists",
            "Input Error", JOptionPane.ERROR_MESSAGE);
         jTextFieldIdentifier.requestFocus();
         jTextFieldIdentifier.setSelectionStart(0);
         jTextFieldIdentifier.setSelectionEnd(m_identifier.length());
         return;
      }
      catch (OWConfigurationException ace) // Configuration is not there --> OK
      {      
      }

      m_connectionPoint = jTextFieldConnectionPoint.getText();
      if (m_connectionPoint.equals( DEFAULT_CONNECTION_POINT ))
      {
         JOptionPane.showMessageDialog(this, "You must specify a valid connection point",
            "Input Error", JOptionPane.ERROR_MESSAGE);
         jTextFieldConnectionPoint.requestFocus();
         jTextFieldConnectionPoint.setSelectionStart(0);
         jTextFieldConnectionPoint.setSelectionEnd(m_connectionPoint.length());
         return;
      }
      try 
      {
         // The parsed URI is discarded; the call is made only for the exception it throws on a
         // malformed connection point, whose message is then shown to the user.
         URI.createTransportURI(m_connectionPoint);
      }
      catch (Exception ee)
      {
         JOptionPane.showMessageDialog(this, 
            "Invalid connection point: " + ee.getMessage(),
            "Input Error", JOptionPane.ERROR_MESSAGE);
         jTextFieldConnectionPoint.requestFocus();
         jTextFieldConnectionPoint.setSelectionStart(0);
         jTextFieldConnectionPoint.setSelectionEnd(m_connectionPoint.length());
         return;
      }

      m_ERP = jCheckBoxBaanERP.isSelected();
      // The company number is read whether or not the check box is ticked, so text typed while the
      // box was ticked is still validated and returned after it is unticked.
      String tmpstr = jTextFieldCompanyNumber.getText();
      if (tmpstr.length() > 0)
      {
         try
         {
            // For example, "12" gives 12. Input "1000" or "-5" triggers the explicit throw, and
            // "abc" throws NumberFormatException; the same catch handles all three cases.
            m_companyNumber = Integer.parseInt(tmpstr);
            if (m_companyNumber < 0 || m_companyNumber > 999)
            {
               throw new Exception("Invalid number");
            }
         }
         catch (Exception ee) 
         {
            JOptionPane.showMessageDialog(this, 
               "Company Number must be numeric in the range 0 - 999",
               "Input Error", 
               JOptionPane.ERROR_MESSAGE);
            jTextFieldCompanyNumber.requestFocus();
            jTextFieldCompanyNumber.setSelectionStart(0);
            jTextFieldCompanyNumber.setSelectionEnd(tmpstr.length());
            return;
         }
      }
      else
      {
         // Resets the number to the -1 sentinel, so an empty field always reports "no company"
         // even if an earlier attempt parsed a value.
         m_companyNumber = -1;
      }
      m_result = true;
      dispose();
   }
   
   private void jButtonCancelActionPerformed(ActionEvent e)
   {
      dispose();
   }

   /**
    * Process the windowClosing event
    * Called on "Esc" / "Window X"
    */
   final void exitForm(WindowEvent evt) 
   {
      dispose();
   }

   /**
    * Return the result
    */
   public boolean getResult()
   {
      return m_result;
   }
   
   /**
    * Return the identifier
    */
   public String getIdentifier()
   {
      return m_identifier;
   }
   
   /**
    * Return the connection point
    */
   public String getConnectionPoint()
   {
      return m_connectionPoint;
   }
   
   /**
    * Return true when this is a BaanERP BusComponent
    */
   public boolean isERP()
   {
      return m_ERP;
   }
   
   /**
    * Return the companynumber
    */
   public int getCompanyNumber()
   {
      // Returns -1 when the company field was left empty.
      return m_companyNumber;
   }

}
