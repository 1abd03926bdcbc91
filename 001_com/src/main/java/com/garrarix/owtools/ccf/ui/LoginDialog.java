/*
 * Modal dialog that asks for the credentials of an LDAP directory. OK stores the user and password
 * in ConfigurationContext, resets the shared configuration contexts so they reconnect with them,
 * and tests the connection by getting the BusComponentContext. On failure it shows the error,
 * selects the password and stays open; on success it closes. Cancel closes without touching the
 * stored credentials. Opening the dialog switches the browser's help topic to the login topic.
 */
package com.garrarix.owtools.ccf.ui;

import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentCategoryContext;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.ccf.SOAPConnectorContext;
import com.garrarix.owimpl.fw.ccf.XMLConnectorContext;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog to log in to an LDAP directory server. OK connects with the name and password given;
 * the dialog stays open until that succeeds or the user cancels.
 */
public class LoginDialog extends JDialog
{
   /**
    * Set on the browser when the dialog opens.
    */
   private static final String HELP_TOPIC = "ccf_login";

   private JLabel jLabel1 = new JLabel();
   private JLabel jLabel2 = new JLabel();
   private JLabel jLabel3 = new JLabel();
   private JTextField jTextFieldUser = new JTextField();
   private JPasswordField jPasswordField = new JPasswordField();
   private JButton jButtonOK = new JButton();
   private JButton jButtonCancel = new JButton();
   private JButton jButtonHelp = new JButton();
   /**
    * Receives the login help topic and shows help for the Help button.
    */
   private ConfigBrowser m_browser;

   public LoginDialog(Frame frame, ConfigBrowser browser, String url)
   {
      // Modal, so setVisible blocks the caller until the dialog closes.
      super(frame, "Connect to LDAP Server", true);
      m_browser = browser;
      jbInit(url);
      this.setSize(380, 180);
      this.setLocationRelativeTo(frame);
      // The topic stays set after the dialog closes; the browser resets it only on later actions.
      m_browser.setHelpTopic(HELP_TOPIC);
   }

   private void jbInit(String url)
   {
      // A null layout places each component at the fixed bounds set below.
      this.getContentPane().setLayout(null);
      jLabel1.setText("Directory: " + url);
      jLabel1.setBounds(new Rectangle(21, 15, 330, 16));
      jLabel2.setText("User name:");
      jLabel2.setBounds(new Rectangle(21, 45, 95, 16));
      jTextFieldUser.setBounds(new Rectangle(120, 45, 228, 19));
      jLabel3.setText("Password:");
      jLabel3.setBounds(new Rectangle(21, 72, 95, 16));
      jPasswordField.setBounds(new Rectangle(120, 72, 228, 19));

      jButtonOK.setBounds(new Rectangle(95, 111, 76, 25));
      jButtonOK.setText("OK");
      jButtonOK.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButtonOK_actionPerformed(e); } });
      jButtonCancel.setBounds(new Rectangle(185, 111, 76, 25));
      jButtonCancel.setText("Cancel");
      // Cancel leaves whatever authentication was set before.
      jButtonCancel.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { dispose(); } });
      jButtonHelp.setBounds(new Rectangle(270, 111, 76, 25));
      jButtonHelp.setText("Help");
      jButtonHelp.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { m_browser.showHelp(LoginDialog.this); } });

      this.getContentPane().add(jLabel1, null);
      this.getContentPane().add(jLabel2, null);
      this.getContentPane().add(jTextFieldUser, null);
      this.getContentPane().add(jLabel3, null);
      this.getContentPane().add(jPasswordField, null);
      this.getContentPane().add(jButtonOK, null);
      this.getContentPane().add(jButtonCancel, null);
      this.getContentPane().add(jButtonHelp, null);
      // Enter in either field presses OK.
      this.getRootPane().setDefaultButton(jButtonOK);
      this.setResizable(false);
   }

   /**
    * Action for the button "OK": an empty user name connects anonymously.
    */
   void jButtonOK_actionPerformed(ActionEvent e)
   {
      String user = jTextFieldUser.getText();
      // Only a truly empty name is anonymous; a name of spaces is sent as is.
      if (user.length() == 0)
         ConfigurationContext.setAuthenticationInfo(null, null);
      else
         ConfigurationContext.setAuthenticationInfo(user, new String(jPasswordField.getPassword()));
      //
      // Contexts made before keep their old connection
      //
      AdapterClientContext.reset();
      // Every context is reset so it is created again with the new credentials.
      BusComponentContext.reset();
      BusComponentCategoryContext.reset();
      LoggingContext.reset();
      SOAPConnectorContext.reset();
      XMLConnectorContext.reset();
      try
      {
         // Creating this context connects to the directory, so an error here means the login
         // failed.
         BusComponentContext.getInstance();
      }
      catch (OWConfigurationException ex)
      {
         JOptionPane.showMessageDialog(this, ex.getMessage(), "Login Failed", JOptionPane.ERROR_MESSAGE);
         // Focus and selection return to the password so it can be retyped at once.
         jPasswordField.requestFocus();
         jPasswordField.selectAll();
         return;
      }
      // Closes only after the connection worked.
      dispose();
   }
}
