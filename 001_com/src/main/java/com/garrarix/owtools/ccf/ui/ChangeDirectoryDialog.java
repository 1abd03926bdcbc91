/*
 * Lets the user switch the directory server URL that the runtime uses. The constructor copies the
 * current URL from DirectoryURL into the text field and registers this dialog's help topic with
 * the owning ConfigBrowser. When the URL has changed, OK clears the context caches, stores the new
 * URL and passes it to ConfigurationContext, closes the dialog, shows a login dialog for LDAP
 * URLs, and then refreshes the frame's title and view. An unchanged URL simply closes the dialog,
 * and a URL that DirectoryURL rejects shows the error and keeps the dialog open.
 */
package com.garrarix.owtools.ccf.ui;

import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentCategoryContext;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.garrarix.owimpl.fw.ccf.SOAPConnectorContext;
import com.garrarix.owimpl.fw.ccf.XMLConnectorContext;
import com.garrarix.owimpl.fw.ccf.impl.DirectoryURL;

import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Dialog to allow the user to change directory server
 */
public class ChangeDirectoryDialog extends JDialog
{
   private static final String HELP_TOPIC = "ccf_change";

   private JButton jButtonHelp   = new JButton();
   private JButton jButtonCancel = new JButton();
   private JButton jButtonOK     = new JButton();
   private JLabel jLabel1        = new JLabel();
   private JLabel jLabel2        = new JLabel();
   private JLabel jLabel3        = new JLabel();
   private JTextField jTextFieldURL = new JTextField();
   private String m_currentDirectory = "";
   private ConfigBrowser m_frame;
   
   /**
    * The frame must be a ConfigBrowser because it is cast to one, which throws ClassCastException
    * otherwise. The position uses fixed half-sizes of 153 and 127, not the 380x180 size set below.
    */
   public ChangeDirectoryDialog(JFrame frame) throws HeadlessException
   {
      super(frame, "Change Directory", true);

        int height     = 254/2;
        int width      = 306/2;
        int parentHalfHeight  = frame.getSize().height/2;
        int parentHalfWidth   = frame.getSize().width/2;

        setLocation(frame.getLocation().x + parentHalfWidth - width,
                    frame.getLocation().y + parentHalfHeight - height);
      
      this.setSize(380, 180);
      // This must be read before jbInit, which copies it into the text field and uses it as the
      // baseline that OK compares against.
      m_currentDirectory = DirectoryURL.get();
      m_frame = (ConfigBrowser )frame;
      jbInit();
      m_frame.setHelpTopic(HELP_TOPIC);
   }

   private void jbInit()
   {
      jButtonHelp.setBounds(new Rectangle(270, 111, 76, 25));
      jButtonHelp.setText("Help");
      jButtonHelp.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButtonHelp_actionPerformed(e); } });
      this.getContentPane().setLayout(null);

      jButtonCancel.setBounds(new Rectangle(185, 111, 76, 25));
      jButtonCancel.setText("Cancel");
      jButtonCancel.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButtonCancel_actionPerformed(e); } });

      jButtonOK.setBounds(new Rectangle(95, 111, 76, 25));
      jButtonOK.setText("OK");
      jButtonOK.addActionListener(new java.awt.event.ActionListener() { public void actionPerformed(ActionEvent e) { jButtonOK_actionPerformed(e); } });

      jLabel1.setText("Directory URL:");
      jLabel1.setBounds(new Rectangle(21, 65, 119, 16));
      jLabel2.setText("Note! Changing the directory does not only change the view,");
      jLabel2.setBounds(new Rectangle(21, 15, 295, 16));
      jLabel3.setText("but also the runtime environment.");
      jLabel3.setBounds(new Rectangle(21, 30, 295, 16));
      jTextFieldURL.setText(m_currentDirectory);
      jTextFieldURL.setBounds(new Rectangle(120, 65, 228, 19));
      this.setModal(true);
      this.setResizable(false);
      this.getContentPane().add(jLabel1, null);
      this.getContentPane().add(jLabel2, null);
      this.getContentPane().add(jLabel3, null);
      this.getContentPane().add(jTextFieldURL, null);
      this.getContentPane().add(jButtonOK, null);
      this.getContentPane().add(jButtonCancel, null);
      this.getContentPane().add(jButtonHelp, null);
   }

   /**
    * Action for the button "OK"
    */
   void jButtonOK_actionPerformed(ActionEvent e)
   {
      String url = jTextFieldURL.getText();
      // The comparison is an exact string match, so even added whitespace counts as a change and
      // triggers the full reset.
      if (!url.equals(m_currentDirectory))
      {
         //
         // Make sure all contexts are cleared
         //
         AdapterClientContext.reset();
         // These resets run before DirectoryURL.set is tried, so they have already happened even
         // when the new URL is then rejected.
         BusComponentContext.reset();
         BusComponentCategoryContext.reset();
         LoggingContext.reset();
         
         SOAPConnectorContext.reset();
         XMLConnectorContext.reset();
   
         try
         {
            DirectoryURL.set(url);
         }
         catch (Exception ee)
         {
            JOptionPane.showMessageDialog(m_frame.getRootPane(), ee.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return;
         }
         // This is reached only after DirectoryURL.set accepted the URL.
         ConfigurationContext.overrideDefaultDirectoryURL( url );
         dispose();
         if (url.toLowerCase().startsWith("ldap:"))
         {
           LoginDialog loginDialog = new LoginDialog(m_frame, m_frame, url);
           loginDialog.show();
         }
         // Title and refresh run after the login dialog's show() returns, and are skipped entirely
         // when the URL is unchanged.
         m_frame.setTitle();
         m_frame.refresh();
      }
      else
         dispose();
   }

   /**
    * Action for the button "Cancel"
    */
   void jButtonCancel_actionPerformed(ActionEvent e)
   {
      dispose();
   }

   /**
    * Action for the button "Help"
    */
   void jButtonHelp_actionPerformed(ActionEvent e)
   {
      m_frame.showHelp( this );
   }

}
