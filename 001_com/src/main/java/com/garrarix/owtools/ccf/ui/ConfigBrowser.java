/*
 * Swing main window for browsing and editing configurations. The tree model is a placeholder until
 * refresh installs a ConfigurationTreeModel; on each tree selection the grid's pending edit is
 * stopped and the previous view's settings are saved, then the selected ConfigurationTreeNode
 * shows its properties in the grid. A single help topic is kept up to date by tree selection, by
 * selecting an IContextHelp property in the grid and by the dialogs, and showHelp reports it. main
 * shows a splash, builds the window on the event thread, asks for a login when the directory is
 * LDAP, refreshes and shows the window.
 */
package com.garrarix.owtools.ccf.ui;

import com.garrarix.owimpl.fw.ccf.BusComponentConfiguration;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.ccf.impl.DirectoryURL;
import com.garrarix.owtools.ccf.ui.actions.RefreshAction;
import com.garrarix.owtools.ccf.ui.actions.SynchCategoriesAction;
import com.garrarix.owtools.ccf.ui.grid.ConfigurationProperties;
import com.garrarix.owtools.ccf.ui.tree.ConfigurationTreeModel;
import com.garrarix.owtools.ccf.ui.tree.ConfigurationTreeNode;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Main window of the Central Configuration Console: the configurations of the directory in a
 * tree on the left, the properties of the selected one in a grid on the right.
 */
public class ConfigBrowser extends JFrame implements TreeSelectionListener
{
    private static final String TITLE = "Central Configuration Console";
    /**
     * Default topic, restored whenever no node or dialog supplies one.
     */
    private static final String HELP_TOPIC = "ccf_intro";

    /**
     * Placeholder root; the first refresh replaces the whole model.
     */
    private JTree m_tree = new JTree(new DefaultMutableTreeNode("Configurations"));
    private PropertyTable m_grid = new PropertyTable();
    /**
     * The properties view shown in the grid; its settings are saved before it is replaced.
     */
    private ConfigurationProperties m_view = null;
    /**
     * One instance shared by the Edit menu and SynchCategoriesAction, so both refresh the same
     * way.
     */
    private RefreshAction m_refreshAction = new RefreshAction(this);
    private String m_helpTopic = HELP_TOPIC;

    public ConfigBrowser()
    {
        m_tree.setCellRenderer(new NodeRenderer());
        m_tree.addTreeSelectionListener(this);
        // JTree tool tips only appear once the tree is registered with the shared tool tip
        // manager.
        ToolTipManager.sharedInstance().registerComponent(m_tree);
        // The selected property gives the help topic.
        m_grid.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // The selected row is -1 when nothing is selected, so no topic changes.
                int row = m_grid.getSelectedRow();
                if (row >= 0)
                {
                    // The cast assumes the grid's model is a PropertyTableModel.
                    Property property = ((PropertyTableModel)m_grid.getModel()).getPropertyAt(row);
                    if (property instanceof IContextHelp)
                        setHelpTopic(((IContextHelp)property).getHelpTopic());
                }
            }
        });

        // The tree gets 260 pixels on the left, the grid the rest.
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(m_tree), new JScrollPane(m_grid));
        split.setDividerLocation(260);
        getContentPane().add(split);
        setJMenuBar(createMenuBar());
        setIconImage(new ImageIcon(ConfigBrowser.class.getResource("/com/garrarix/owtools/ccf/ui/images/app16.gif")).getImage());
        // Closing the window ends the whole program.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(820, 580);
        // A null reference centers the window on screen.
        setLocationRelativeTo(null);
        // The overload without arguments builds the title from the directory.
        setTitle();
    }

    private JMenuBar createMenuBar()
    {
        JMenuBar bar = new JMenuBar();

        JMenu file = new JMenu("File");
        file.setMnemonic('F');
        file.add(item("Change Directory...", 'D', new ActionListener() { public void actionPerformed(ActionEvent e) { changeDirectory(); } }));
        file.addSeparator();
        file.add(item("Exit", 'x', new ActionListener() { public void actionPerformed(ActionEvent e) { System.exit(0); } }));
        bar.add(file);

        JMenu edit = new JMenu("Edit");
        edit.setMnemonic('E');
        edit.add(item("Add BusComponent...", 'A', new ActionListener() { public void actionPerformed(ActionEvent e) { addBusComponent(); } }));
        // The action gets the tree and the shared refresh action.
        edit.add(new JMenuItem(new SynchCategoriesAction(m_tree, m_refreshAction)));
        edit.addSeparator();
        edit.add(new JMenuItem(m_refreshAction));
        bar.add(edit);

        JMenu help = new JMenu("Help");
        help.setMnemonic('H');
        JMenuItem helpItem = item("Help", 'H', new ActionListener() { public void actionPerformed(ActionEvent e) { showHelp(ConfigBrowser.this); } });
        // F1 without modifiers opens help.
        helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        help.add(helpItem);
        help.add(item("About...", 'A', new ActionListener() { public void actionPerformed(ActionEvent e) { new AboutAdminConsole(ConfigBrowser.this).setVisible(true); } }));
        bar.add(help);
        return bar;
    }

    private static JMenuItem item(String text, char mnemonic, ActionListener listener)
    {
        JMenuItem item = new JMenuItem(text, mnemonic);
        item.addActionListener(listener);
        return item;
    }

    /**
     * Shows the directory in the title.
     */
    public void setTitle()
    {
        // Shows the current directory, so it has to be called again after the directory changes.
        setTitle(TITLE + " - " + DirectoryURL.get());
    }

    public void setHelpTopic(String topic)
    {
        m_helpTopic = topic;
    }

    /**
     * Shows the help of the current topic.
     */
    public void showHelp(Component parent)
    {
        // Only reports the current topic in a message box.
        JOptionPane.showMessageDialog(parent, "No help is installed for the topic " + m_helpTopic + ".",
                TITLE + " Help", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Reads the configurations from the directory again; the selected one stays selected while
     * it is there.
     */
    public void refresh()
    {
        // Taken before setModel, which drops the old selection; its nodes belong to the old model,
        // so select matches them by name.
        TreePath selected = m_tree.getSelectionPath();
        m_tree.setModel(new ConfigurationTreeModel());
        // With no earlier selection, or one not found in the new tree, row 0, the root, is
        // selected.
        if (selected == null || !select(selected.getPath()))
        {
            m_tree.setSelectionRow(0);
        }
    }

    /**
     * Selects the node whose path from the root has these names (the root's is not compared);
     * false when there is none.
     */
    private boolean select(Object[] names)
    {
        // The first name is skipped because the new root may be a different object.
        TreeNode node = (TreeNode)m_tree.getModel().getRoot();
        TreePath path = new TreePath(node);
        for (int i = 1; i < names.length; i++)
        {
            TreeNode child = null;
            // The first child whose name matches wins when names repeat.
            for (int j = 0; child == null && j < node.getChildCount(); j++)
            {
                // E.g. names [root, "BusComponents", "bc1"] descend to the child named
                // BusComponents, then to its child bc1.
                if (node.getChildAt(j).toString().equals(names[i].toString()))
                    child = node.getChildAt(j);
            }
            // One missing name fails the whole path and leaves the selection untouched.
            if (child == null)
                return false;
            node = child;
            path = path.pathByAddingChild(node);
        }
        m_tree.setSelectionPath(path);
        m_tree.scrollPathToVisible(path);
        return true;
    }

    /**
     * Shows the properties of the selected node.
     */
    public void valueChanged(TreeSelectionEvent e)
    {
        // Stopping the editor commits a half-typed value into the old view before its settings are
        // saved.
        if (m_grid.isEditing())
            m_grid.getCellEditor().stopCellEditing();
        if (m_view != null)
            m_view.saveSettings();
        // The event's path may be a removed selection, checked next.
        Object node = e.getPath().getLastPathComponent();
        m_view = null;
        // A removed selection or a node of another kind falls through to the empty view.
        if (e.isAddedPath() && node instanceof ConfigurationTreeNode)
        {
            setHelpTopic(((ConfigurationTreeNode)node).getHelpTopic());
            // showProperties may return null, which also leads to the empty view.
            m_view = ((ConfigurationTreeNode)node).showProperties(m_grid);
        }
        if (m_view == null)
        {
            setHelpTopic(HELP_TOPIC);
            m_view = new ConfigurationProperties();
            // Shows an empty view so the grid doesn't keep the old node's properties.
            m_view.show(m_grid);
        }
    }

    /**
     * Asks for a new BusComponent, creates it and shows it.
     */
    void addBusComponent()
    {
        try
        {
            // May throw OWConfigurationException, shown in the catch below like a failed store.
            BusComponentContext context = BusComponentContext.getInstance();
            AddBusComponentDialog dialog = new AddBusComponentDialog(this, context);
            dialog.setVisible(true);
            // The topic is reset whatever the dialog set it to.
            setHelpTopic(HELP_TOPIC);
            if (dialog.getResult())
            {
                BusComponentConfiguration config = context.createConfiguration(dialog.getIdentifier());
                // A new BusComponent gets exactly one connection point.
                config.setConnectionPoints(new String[] { dialog.getConnectionPoint() });
                if (dialog.isERP())
                {
                    // ERP servers are found by this category, see the Categories property.
                    config.setCategories(new String[] { "BaanERP" });
                    config.setCompanyNumber(dialog.getCompanyNumber());
                }
                // Stored before refresh so the rebuilt tree contains the new configuration.
                config.store();
                refresh();
                // The path is root, then the context's node by its toString name, then the
                // identifier; if that node isn't found, refresh's selection stays.
                select(new Object[] { m_tree.getModel().getRoot(), context.toString(), dialog.getIdentifier() });
            }
        }
        catch (OWConfigurationException e)
        {
            // Any configuration error is only reported; nothing done so far is undone.
            JOptionPane.showMessageDialog(this, e.getMessage(), "Add BusComponent Failed", JOptionPane.ERROR_MESSAGE);
        }
    }

    void changeDirectory()
    {
        new ChangeDirectoryDialog(this).setVisible(true);
        // The topic is reset after the dialog closes.
        setHelpTopic(HELP_TOPIC);
    }

    /**
     * Gives each configuration node its icon and tool tip.
     */
    private static class NodeRenderer extends DefaultTreeCellRenderer
    {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus)
        {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            // The renderer component is reused for every cell, so a tool tip left from the
            // previous node must be cleared.
            setToolTipText(null);
            if (value instanceof ConfigurationTreeNode)
            {
                ConfigurationTreeNode node = (ConfigurationTreeNode)value;
                // A node without an icon keeps the default renderer's icon.
                if (node.getIcon() != null)
                    setIcon(node.getIcon());
                setToolTipText(node.getToolTipText());
            }
            return this;
        }
    }

    /**
     * Starts the console on the directory that ow.directory.url names; an LDAP directory asks for
     * the login first.
     */
    public static void main(String[] args) throws Exception
    {
        final SplashScreen splash = new SplashScreen();
        // invokeAndWait makes the splash visible before the window is built; main itself is not on
        // the event thread.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { splash.showSplash(); } });
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                ConfigBrowser browser = new ConfigBrowser();
                String url = DirectoryURL.get();
                // The scheme check ignores case, e.g. LDAP: also asks for the login.
                if (url != null && url.toLowerCase().startsWith("ldap:"))
                {
                    // The splash is hidden first so it doesn't cover the modal login dialog.
                    splash.hideSplash();
                    new LoginDialog(browser, browser, url).setVisible(true);
                }
                // Refreshing after the login reads the tree with the credentials given, or without
                // any if the login was cancelled.
                browser.refresh();
                // Hides the splash on the non-LDAP path too.
                splash.hideSplash();
                splash.dispose();
                browser.setVisible(true);
            }
        });
    }
}
