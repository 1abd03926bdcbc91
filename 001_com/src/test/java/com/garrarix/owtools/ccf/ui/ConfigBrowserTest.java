/*
 * Drives the console, its dialogs and two other tools' windows through Swing as a user would, and
 * checks what they show and what they store. Each console test calls start, which opens the
 * console on a copy of the sample directory, and then looks up windows and components by type and
 * by text. Clicks are queued on the event thread so that a modal dialog they open does not block
 * the test thread, and answer closes the option pane that follows with OK. waitFor polls a
 * condition for up to about ten seconds. tearDown disposes every window and clears the directory
 * URL, the login and the cached contexts, so each test starts from the same state.
 */
package com.garrarix.owtools.ccf.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calravio.ow.test.boi.About;
import com.garrarix.b3impl.about.AdapterComponentInfo;
import com.garrarix.b3tools.info.Installation;
import com.garrarix.owimpl.fw.ccf.BusComponentCategoryContext;
import com.garrarix.owimpl.fw.ccf.BusComponentConfiguration;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owtools.ccf.ui.grid.ConfigurationPropertiesTest;
import com.garrarix.owtools.ccf.ui.tree.ConfigurationTreeNode;
import com.jidesoft.grid.PropertyTable;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.OperationType;
import com.valmeren.tools.info.B3Info;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console's jobs, the B3Info window and the About dialog of the test tool, through their
 * windows: these need a display (Xvfb in CI).
 */
public class ConfigBrowserTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * Set by start; tests that never call start leave both fields null.
	 */
	private ConfigBrowser m_browser;
	private JTree m_tree;

	@After
	public void tearDown() throws Exception
	{
		// Runs on the event thread and also closes any dialog that a failed assertion left open.
		edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
		// The login, the system property and the cached contexts are static and would otherwise
		// carry over into the next test.
		ConfigurationContext.setAuthenticationInfo(null, null);
		System.clearProperty("ow.directory.url");
		ConfigurationPropertiesTest.resetContexts();
	}

	/**
	 * Starts the console on a copy of the sample directory, as a user does
	 */
	private void start() throws Exception
	{
		// The copy lives in the per-test temporary folder, so stores made by a test never change
		// the sample file.
		File copy = new File(m_folder.getRoot(), "copy.xml");
		ConfigurationPropertiesTest.useSampleCopy(copy);
		// The console title checked in testStartBrowseEditStore ends with this same URL.
		System.setProperty("ow.directory.url", "file:" + copy.getPath());
		ConfigBrowser.main(new String[0]);
		// window polls until the frame is showing, so the test does not depend on when main
		// returns.
		m_browser = window(ConfigBrowser.class);
		// Takes the first JTree in find's depth-first order.
		m_tree = find(m_browser, JTree.class).get(0);
	}

	static void edt(Runnable runnable) throws Exception
	{
		// Blocks until the runnable has run on the event thread; an exception it throws reaches
		// the test wrapped in an InvocationTargetException.
		SwingUtilities.invokeAndWait(runnable);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// At most 200 rounds of 50 ms, about 10 s. The final call checks once more, so a timeout
		// fails as an assertion rather than passing silently.
		for (int i = 0; i < 200 && !condition.call(); i++)
			Thread.sleep(50);
		assertTrue(condition.call());
	}

	static <T extends Window> T window(Class<T> type) throws Exception
	{
		// A one-element array, because the lambda cannot assign a local variable. If several
		// matching windows are showing, the last one in getWindows order is returned.
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	static <T> List<T> find(Container container, Class<T> type)
	{
		// Depth-first, each component before its own children. A match that is itself a Container
		// is also searched, so nested matches are returned too.
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container)c, type));
		}
		return found;
	}

	/** Clicks the button or menu item with this text; later, as it may open a modal dialog. */
	static void click(Container container, String text)
	{
		for (AbstractButton b : find(container, AbstractButton.class))
			if (text.equals(b.getText()))
			{
				// Only the click is queued, so the test thread is never held by a modal dialog the
				// click opens. The first button in find order with that text wins, and an unknown
				// text throws.
				SwingUtilities.invokeLater(() -> b.doClick());
				return;
			}
		throw new IllegalArgumentException(text);
	}

	void menu(String text)
	{
		// Searches only the direct items of each top-level menu; items inside submenus are not
		// reached.
		for (int i = 0; i < m_browser.getJMenuBar().getMenuCount(); i++)
			for (Component c : m_browser.getJMenuBar().getMenu(i).getMenuComponents())
				if (c instanceof JMenuItem && text.equals(((JMenuItem)c).getText()))
				{
					SwingUtilities.invokeLater(() -> ((JMenuItem)c).doClick());
					return;
				}
		throw new IllegalArgumentException(text);
	}

	/** Answers the message or confirm dialog shown with OK; returns its message. */
	static String answer() throws Exception
	{
		// Takes the first option pane of the last showing window that holds one. Because the pane
		// is looked up again on each poll, the message dialog opened by a queued click is found
		// once it appears.
		JOptionPane[] pane = new JOptionPane[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Container && !find((Container)w, JOptionPane.class).isEmpty())
					pane[0] = find((Container)w, JOptionPane.class).get(0);
			return pane[0] != null;
		});
		// Setting the value closes the pane's dialog just as its own OK button would.
		edt(() -> pane[0].setValue(Integer.valueOf(JOptionPane.OK_OPTION)));
		waitFor(() -> !pane[0].isShowing());
		// The message is returned as a string, so callers compare the dialog text with
		// assertEquals or startsWith.
		return pane[0].getMessage().toString();
	}

	static void type(Container container, int field, String text) throws Exception
	{
		// The index counts every text component in find order. For example, in the add dialog 0 is
		// the identifier, 1 the connection point and 2 the company number.
		edt(() -> find(container, JTextComponent.class).get(field).setText(text));
	}

	private void select(String... names) throws Exception
	{
		edt(() -> {
			// Walks down from the root, matching each name against the toString of the children.
			// With no names the root is selected, and an unmatched name leaves the path at the
			// last node that matched.
			TreePath path = new TreePath(m_tree.getModel().getRoot());
			for (String name : names)
				for (int i = 0; i < m_tree.getModel().getChildCount(path.getLastPathComponent()); i++)
					if (name.equals(m_tree.getModel().getChild(path.getLastPathComponent(), i).toString()))
						path = path.pathByAddingChild(m_tree.getModel().getChild(path.getLastPathComponent(), i));
			m_tree.setSelectionPath(path);
		});
	}

	private String[] children(String... names) throws Exception
	{
		select(names);
		// select returns only after invokeAndWait has run, so the selection is already set when it
		// is read here.
		Object node = m_tree.getSelectionPath().getLastPathComponent();
		String[] children = new String[m_tree.getModel().getChildCount(node)];
		for (int i = 0; i < children.length; i++)
			children[i] = m_tree.getModel().getChild(node, i).toString();
		return children;
	}

	@Test
	public void testStartBrowseEditStore() throws Exception
	{
		start();
		assertEquals("Central Configuration Console - file:" + new File(m_folder.getRoot(), "copy.xml").getPath(), m_browser.getTitle());
		// The root's children, in model order.
		assertArrayEquals(new String[] { "BusComponent Category", "BusComponent", "Logging", "Adapter Client", "XML Connector",
			"SOAP Connector" }, children());
		// The bus components listed in the sample directory, in the tree's order.
		assertArrayEquals(new String[] { "eventManager", "ICVTJavaTestServer", "nlbautt1_eooms_095", "TestBC", "testBC2" },
			children("BusComponent"));

		select("BusComponent", "TestBC");
		ConfigurationTreeNode node = (ConfigurationTreeNode)m_tree.getSelectionPath().getLastPathComponent();
		Object[] tip = new Object[2];
		edt(() -> {
			// Asks the renderer for the label of the node as a selected leaf in row 0, which is
			// where the tooltip and icon come from.
			JLabel label = (JLabel)m_tree.getCellRenderer().getTreeCellRendererComponent(m_tree, node, true, false, true, 0, false);
			tip[0] = label.getToolTipText();
			tip[1] = label.getIcon();
		});
		assertEquals("This is BusComponent TestBC", tip[0]);
		assertEquals(node.getIcon(), tip[1]);

		// The grid shows TestBC; an edit of the owner is stored at once.
		PropertyTable grid = find(m_browser, PropertyTable.class).get(0);
		// In this grid, row 2 holds the identifier and row 8 the owner.
		assertEquals("TestBC", grid.getValueAt(2, 1));
		edt(() -> {
			// The row is selected first so that F1 later finds its topic; the help message names
			// the owner's topic.
			grid.setRowSelectionInterval(8, 8);
			grid.editCellAt(8, 1);
			((JTextField)grid.getEditorComponent()).setText("Team ERP");
			// Committing the edit stores it; after the reset below, the context reads the value
			// back from the file.
			grid.getCellEditor().stopCellEditing();
		});
		ConfigurationPropertiesTest.resetContexts();
		assertEquals("Team ERP", BusComponentContext.getInstance().get("TestBC").getOwner());

		// F1 shows the help of the selected row's topic.
		SwingUtilities.invokeLater(() -> m_browser.showHelp(m_browser));
		// showHelp shows a modal message, so it was queued with invokeLater and answer closes it
		// from this thread.
		assertEquals("No help is installed for the topic ccf_buscomponent_owner.", answer());
	}

	@Test
	public void testAddBusComponent() throws Exception
	{
		start();
		// A rejected entry shows a message but keeps the dialog open, so the same dialog is filled
		// in again after each answer.
		menu("Add BusComponent...");
		AddBusComponentDialog dialog = window(AddBusComponentDialog.class);
		type(dialog, 0, "TestBC");
		click(dialog, "OK");
		assertEquals("The identifier TestBC already exists", answer());
		type(dialog, 0, "NewBC");
		click(dialog, "OK");
		assertEquals("You must specify a valid connection point", answer());
		type(dialog, 1, "bidisocket://localhost:7999");
		// The click is queued before type's invokeAndWait, so the box is already ticked when field
		// 2 is typed.
		click(dialog, "This is a SSA ERP / BaanIV BusComponent");
		// Both 1000 and -1 lie outside 0 to 999; 42 is accepted.
		type(dialog, 2, "1000");
		click(dialog, "OK");
		assertEquals("Company Number must be numeric in the range 0 - 999", answer());
		type(dialog, 2, "-1");
		click(dialog, "OK");
		assertEquals("Company Number must be numeric in the range 0 - 999", answer());
		type(dialog, 2, "42");
		click(dialog, "OK");
		waitFor(() -> !dialog.isShowing());

		// When the dialog closes, the new node becomes the selection.
		waitFor(() -> m_tree.getSelectionPath() != null
			&& m_tree.getSelectionPath().getLastPathComponent().toString().equals("NewBC"));
		BusComponentConfiguration created = BusComponentContext.getInstance().get("NewBC");
		assertArrayEquals(new String[] { "bidisocket://localhost:7999" }, created.getConnectionPoints());
		// The single category comes from the ticked box.
		assertArrayEquals(new String[] { "BaanERP" }, created.getCategories());
		assertEquals(42, created.getCompanyNumber());
	}

	@Test
	public void testChangeDirectoryAndLdapLogin() throws Exception
	{
		System.setProperty("com.sun.jndi.ldap.object.trustSerialData", "true");
		// An in-memory server on a free loopback port, with no schema, so entries are not checked
		// against one. Searches and adds require a bind as cn=admin with secret.
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.setSchema(null);
		config.addAdditionalBindCredentials("cn=admin", "secret");
		config.setAuthenticationRequiredOperationTypes(EnumSet.of(OperationType.SEARCH, OperationType.ADD));
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		// The base entry alone, so the new directory holds no configurations.
		server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
		server.startListening();
		String userDir = System.getProperty("user.dir");
		String url = "ldap://localhost:" + server.getListenPort() + "/dc=example,dc=com";
		try
		{
			start();
			// The new URL is kept in the owconfig.properties of the working directory.
			System.setProperty("user.dir", m_folder.getRoot().getPath());
			// user.dir now points at the temporary folder; the finally block restores it even when
			// an assertion fails.
			menu("Change Directory...");
			ChangeDirectoryDialog change = window(ChangeDirectoryDialog.class);
			type(change, 0, url);
			click(change, "OK");
			LoginDialog login = window(LoginDialog.class);
			type(login, 0, "cn=admin");
			type(login, 1, "wrong");
			click(login, "OK");
			// Only the start is compared, since more text may follow it.
			assertTrue(answer().startsWith("Invalid username or password specified"));
			type(login, 1, "secret");
			click(login, "OK");
			waitFor(() -> m_browser.getTitle().endsWith(url));

			assertEquals(url, BusComponentContext.getInstance().getURL());
			// The six top-level categories appear, but the new directory has no bus components
			// under them.
			waitFor(() -> m_tree.getModel().getChildCount(m_tree.getModel().getRoot()) == 6);
			assertArrayEquals(new String[0], children("BusComponent"));
			assertTrue(new File(m_folder.getRoot(), "owconfig.properties").exists());
		}
		finally
		{
			System.setProperty("user.dir", userDir);
			// true also closes connections that are still open.
			server.shutDown(true);
		}
	}

	@Test
	public void testSynchronizeCategories() throws Exception
	{
		start();
		BusComponentConfiguration testBC = BusComponentContext.getInstance().get("TestBC");
		// Demo is not yet a category while BaanERP already is, so synchronizing adds exactly one.
		testBC.setCategories(new String[] { "Demo", "BaanERP" });
		testBC.store();
		menu("Synchronize BusComponent Categories from BusComponents");
		// The first pane asks for confirmation; the second reports the result.
		assertTrue(answer().startsWith("BusComponent Category configurations will be synchronized"));
		assertEquals("1 categories have been added.", answer());
		assertEquals("Synchronized from buscomponent: TestBC", BusComponentCategoryContext.getInstance().get("Demo").getDescription());
		assertArrayEquals(new String[] { "BaanERP", "Demo" }, children("BusComponent Category"));
	}

	@Test
	public void testAbout() throws Exception
	{
		start();
		menu("About...");
		AboutAdminConsole about = window(AboutAdminConsole.class);
		List<String> texts = new ArrayList<String>();
		for (JLabel l : find(about, JLabel.class))
			texts.add(l.getText());
		// The dialog's labels carry the version and patch level.
		assertTrue(texts.contains(new AdapterComponentInfo().getVersion()));
		assertTrue(texts.contains(new AdapterComponentInfo().getPatchLevel()));
		click(about, "Close");
		waitFor(() -> !about.isShowing());
	}

	@Test
	public void testInstallationWindow() throws Exception
	{
		ConfigurationPropertiesTest.useSampleCopy(new File(m_folder.getRoot(), "copy.xml"));
		// No system property is set here; the window reads the copy through the default URL that
		// useSampleCopy overrides.
		Installation.main(new String[] { "g" });
		B3Info info = window(B3Info.class);
		String text = find(info, JTextComponent.class).get(0).getText();
		// The text starts with the component name followed by a blank line.
		assertTrue(text.startsWith(new AdapterComponentInfo().getComponentName() + "\n\n"));
		assertTrue(text.contains("Adapter Client Configuration:"));
	}

	@Test
	public void testAboutDialogOfTheTestTool() throws Exception
	{
		// The dialog is built and shown on the event thread, with no owner.
		SwingUtilities.invokeLater(() -> new About(null).setVisible(true));
		About about = window(About.class);
		List<String> texts = new ArrayList<String>();
		for (JLabel l : find(about, JLabel.class))
			texts.add(l.getText());
		assertTrue(texts.contains(new AdapterComponentInfo().getVersion()));
		click(about, "OK");
		waitFor(() -> !about.isShowing());
	}
}
