package com.valmeren.tools.info;

import com.garrarix.b3impl.about.AdapterComponentInfo;
import com.garrarix.b3tools.info.Installation;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Window of the support information: the installed components, the host, the Java system
 * properties and the current configuration, as <code>Installation v</code> prints them.
 */
public class B3Info extends JFrame
{
    private JTextArea m_text = new JTextArea();

    public B3Info()
    {
        super("Adapter Support Information Tool");
        JLabel header = new JLabel("<html>" + new AdapterComponentInfo().getCopyrightMessage() + "</html>");
        header.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        m_text.setEditable(false);
        m_text.setFont(new Font("Monospaced", Font.PLAIN, 12));
        // The report is read once, when the window is built; the window never refreshes it.
        m_text.setText(Installation.getAllInfo());
        // Moves the caret to the start so that the scroll pane shows the top of the report rather
        // than its end.
        m_text.setCaretPosition(0);
        JButton close = new JButton("Close");
        close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(close);
        getContentPane().add(header, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(m_text), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Closing disposes the frame instead of exiting the JVM, like the Close button does.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setSize(640, 480);
        // A null reference component centres the window on the screen.
        setLocationRelativeTo(null);
    }

    /**
     * Opens the window; the arguments are not used.
     */
    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                new B3Info().setVisible(true);
            }
        });
    }
}
