package com.calravio.ow.test.boi;

import com.garrarix.b3impl.about.AdapterComponentInfo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextPane;

public class About extends JDialog {
    private JLabel jLabel1;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabel10;
    private JTextPane jTextPane1;
    private JButton jButton1;

    public About(Frame parent) throws HeadlessException {
        // Passing true makes the dialog modal, so input to the parent frame is blocked while it is
        // shown.
        super(parent, true);
        initComponents();
        setTitle("About BOI Test tool");
        // The bounds are centred with integer division: on a 1920x1080 screen the origin is
        // ((1920-285)/2, (1080-230)/2) = (817, 425).
        int x = 285; int y = 230;
        Dimension frameSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((frameSize.width-x)/2, (frameSize.height-y)/2, x, y);
        setSize(x, y);
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                dispose();
            }
        });
        // This call must come after initComponents, because it writes into labels that
        // initComponents creates and would otherwise hit null fields.
        displayAboutInfo();
    }

    /**
     * Each call creates a new AdapterComponentInfo and overwrites both value labels and the text
     * pane.
     */
    public void displayAboutInfo() {
        AdapterComponentInfo compInfo = new AdapterComponentInfo();
        jLabel10.setText(compInfo.getVersion());
        jLabel9.setText(compInfo.getPatchLevel());
        jTextPane1.setText(compInfo.getCopyrightMessage());
    }

   private void initComponents() {//GEN-BEGIN:initComponents
    jLabel1 = new JLabel();
    jTextPane1 = new JTextPane();
    jButton1 = new JButton();
    jLabel7 = new JLabel();
    jLabel8 = new JLabel();
    jLabel9 = new JLabel();
    jLabel10 = new JLabel();

    // A null layout makes every setBounds call an absolute pixel position in the content pane, so
    // nothing reflows when the size changes.
    getContentPane().setLayout(null);

    addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent event) {
            closeDialog(event);
        }
    });

    // The control-coloured background and the read-only setting make the pane look like static
    // text.
    jTextPane1.setBackground(SystemColor.control);
    jTextPane1.setEditable(false);
    getContentPane().add(jTextPane1);
    jTextPane1.setBounds(16, 110, 272, 56);

    jButton1.setText("OK");
    jButton1.addActionListener(  new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            jButton1ActionPerformed(event);
        }
    }
);
    getContentPane().add(jButton1);
    jButton1.setBounds(100, 166, 75, 23);

    jLabel1.setFont(new Font ("Dialog", 0, 12));
    jLabel1.setText("BOI Test Tool");
    getContentPane().add(jLabel1);
    jLabel1.setBounds(12, 16, 144, 16);

    jLabel7.setFont(new Font ("Dialog", 0, 12));
    jLabel7.setText("Patch level :");
    getContentPane().add(jLabel7);
    jLabel7.setBounds(12, 73, 72, 16);

    jLabel8.setFont(new Font ("Dialog", 0, 12));
    jLabel8.setText("Version :");
    getContentPane().add(jLabel8);
    jLabel8.setBounds(12, 46, 48, 16);

    jLabel9.setFont(new Font ("Dialog", 0, 12));
    jLabel9.setText("");
    getContentPane().add(jLabel9);
    // The patch level goes at x=88, just right of the "Patch level :" label, which ends at
    // 12+72=84.
    jLabel9.setBounds(88, 75, 100, 16);

    jLabel10.setFont(new Font ("Dialog", 0, 12));
    jLabel10.setText("");
    getContentPane().add(jLabel10);
    jLabel10.setBounds(88, 47, 64, 16);

}//GEN-END:initComponents

  private void jButton1ActionPerformed(ActionEvent event) {//GEN-FIRST:event_jButton1ActionPerformed
    dispose();
  }//GEN-LAST:event_jButton1ActionPerformed

  /** Closes the dialog */
  final void closeDialog(WindowEvent evt) {
      // Closing the window runs this listener and also the one added in the constructor, so
      // dispose is reached from both.
      setVisible(false);
      dispose();
  }
}
