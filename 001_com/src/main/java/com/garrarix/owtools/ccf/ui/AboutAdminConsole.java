package com.garrarix.owtools.ccf.ui;

import com.garrarix.b3impl.about.AdapterComponentInfo;
import com.garrarix.b3impl.about.IInstallationComponentInfo;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * About dialog of the Central Configuration Console
 */
public class AboutAdminConsole extends JDialog {
    private JLabel LabelPatch;
    private JLabel LabelVersion;
    private JButton jButton1;
    private JLabel LabelCopyright;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;

    /**
     * The position is worked out from fixed half-sizes of 153 and 127 rather than the dialog's
     * real size. For a parent at (100,100) sized 800x600, the top-left corner lands at
     * (100+400-153, 100+300-127) = (347, 273). The parent must not be null, because its size and
     * location are read directly.
     */
    public AboutAdminConsole (Frame parent) {
        super(parent, true);
        int height     = 254/2;
        int width      = 306/2;
        int parentHalfHeight  = parent.getSize().height/2;
        int parentHalfWidth   = parent.getSize().width/2;

        setLocation(parent.getLocation().x + parentHalfWidth - width,
                    parent.getLocation().y + parentHalfHeight - height);

        initComponents();
        // This call comes after initComponents, so it replaces whatever size the pack() at the end
        // of that method chose, and the fixed component bounds below fit inside.
        setSize(306, 257);
        IInstallationComponentInfo installationInfo = new AdapterComponentInfo();
        LabelVersion.setText(installationInfo.getVersion());
        LabelPatch.setText(installationInfo.getPatchLevel());
        // Wrapping the text in html tags makes the JLabel render it as HTML, so a long message
        // wraps inside the 270x60 label bounds instead of running off a single line.
        LabelCopyright.setText("<html>" + installationInfo.getCopyrightMessage() + "</html>");
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    //GEN-BEGIN:initComponents
    private void initComponents() {
        jButton1 = new JButton();
        jPanel1 = new JPanel();
        jLabel5 = new JLabel();
        LabelPatch = new JLabel();
        LabelVersion = new JLabel();
        jLabel4 = new JLabel();
        jPanel2 = new JPanel();
        LabelCopyright = new JLabel();
        jLabel6 = new JLabel();

        // With a null layout nothing is arranged automatically, so every component added below
        // needs its own setBounds call or it gets no visible area.
        getContentPane().setLayout(null);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("About Central Configuration Console");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jButton1.setFont(new java.awt.Font("Dialog", 0, 12));
        jButton1.setMnemonic('C');
        jButton1.setText("Close");
        jButton1.setMaximumSize(new java.awt.Dimension(66, 24));
        jButton1.setMinimumSize(new java.awt.Dimension(66, 24));
        jButton1.setPreferredSize(new java.awt.Dimension(66, 24));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        getContentPane().add(jButton1);
        jButton1.setBounds(105, 192, 90, 24);

        jPanel1.setLayout(null);

        jPanel1.setBorder(new javax.swing.border.TitledBorder(null, "Version Information", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 12)));
        jLabel5.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel5.setText("Patch level :");
        jPanel1.add(jLabel5);
        jLabel5.setBounds(15, 45, 110, 16);

        LabelPatch.setFont(new java.awt.Font("Dialog", 0, 12));
        // The "---" placeholders stay visible only until the constructor overwrites them with the
        // installation info.
        LabelPatch.setText("---");
        jPanel1.add(LabelPatch);
        LabelPatch.setBounds(90, 45, 180, 16);

        LabelVersion.setFont(new java.awt.Font("Dialog", 0, 12));
        LabelVersion.setText("---");
        jPanel1.add(LabelVersion);
        LabelVersion.setBounds(90, 25, 170, 16);

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabel4.setText("Version :");
        jPanel1.add(jLabel4);
        jLabel4.setBounds(15, 25, 75, 16);

        getContentPane().add(jPanel1);
        jPanel1.setBounds(100, 5, 195, 80);

        jPanel2.setLayout(null);

        jPanel2.setBorder(new javax.swing.border.TitledBorder(null, "Copyright Information", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", 0, 12)));
        LabelCopyright.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel2.add(LabelCopyright);
        LabelCopyright.setBounds(10, 25, 270, 60);

        getContentPane().add(jPanel2);
        jPanel2.setBounds(5, 95, 290, 90);

        // The icon is looked up on the classpath by this absolute resource path, so the image must
        // be packaged at exactly that location.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/garrarix/owtools/ccf/ui/images/app48.gif")));
        jLabel6.setText("jLabel6");
        getContentPane().add(jLabel6);
        jLabel6.setBounds(25, 20, 48, 48);

        pack();
    }
    //GEN-END:initComponents

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        // This does the same as closeDialog, so the Close button and the window's close box behave
        // the same way.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_jButton1ActionPerformed

    /** Closes the dialog */
    final void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }

}
