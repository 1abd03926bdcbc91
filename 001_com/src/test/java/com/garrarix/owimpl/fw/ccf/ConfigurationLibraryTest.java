/*
 * Exercises the configuration library against directories given by URL. Each test switches to a
 * fresh directory through use, which overrides the default directory URL and resets every context
 * so that the next getInstance reads the new directory. runJob is a shared scenario, also run on
 * LDAP by LdapDirectoryTest: it creates, copies, exports, imports, lists and removes bus component
 * and adapter client configurations, and checks what the contexts refuse. Other tests cover the
 * fall-back order of searchConfiguration, refresh listeners, resolving the directory URL from
 * owconfig.properties, and reading a sample directory without rewriting it.
 */
package com.garrarix.owimpl.fw.ccf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrarix.owimpl.fw.ccf.dt.LogLevelEnum;
import com.garrarix.owimpl.fw.ccf.impl.ConfigurationData;
import com.garrarix.owimpl.fw.ccf.impl.DirectoryURL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configuration library on a file directory, the search fall-back order, the refresh, the directory URL and the
 * sample directory
 */
public class ConfigurationLibraryTest
{
	/**
	 * A new folder for each test, so each test starts from its own directory.xml.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * Use a directory from now on, with new contexts
	 */
	static void use(String url)
	{
		// The contexts are reset after the override, so that each next getInstance is built
		// against url and not against the directory of an earlier test.
		ConfigurationContext.overrideDefaultDirectoryURL(url);
		BusComponentContext.reset();
		BusComponentCategoryContext.reset();
		LoggingContext.reset();
		AdapterClientContext.reset();
		XMLConnectorContext.reset();
		SOAPConnectorContext.reset();
	}

	/**
	 * The configuration library job: create, get, copy, export/import, list, remove, search
	 */
	static void runJob(String url) throws Exception
	{
		use(url);
		BusComponentContext components = BusComponentContext.getInstance();
		BusComponentConfiguration component = components.createConfiguration("JobBC");
		component.setConnectionPoints(new String[] { "bidisocket://localhost:7999" });
		component.setCategories(new String[] { "BaanERP" });
		component.store();
		assertEquals("bidisocket://localhost:7999", components.get("JobBC").getConnectionPoints()[0]);
		components.copyConfiguration(components.get("JobBC"), "JobCopy");
		// export gives JobBC as a string, and _import stores that string as JobImport, keeping the
		// categories as checked below.
		components._import("JobImport", components.export("JobBC"), false);
		assertArrayEquals(new String[] { "JobBC", "JobCopy", "JobImport" }, components.list());
		assertEquals("BaanERP", components.get("JobImport").getCategories()[0]);
		components.get("JobCopy").remove();
		assertArrayEquals(new String[] { "JobBC", "JobImport" }, components.list());
		try
		{
			// Creating a second configuration under an existing name throws
			// OWConfigurationException.
			components.createConfiguration("JobBC");
			fail("created twice");
		}
		catch (OWConfigurationException e)
		{
		}

		AdapterClientContext clients = AdapterClientContext.getInstance();
		// Null user and application give a machine-level configuration. The all-null key is the
		// default one, which cannot be removed below.
		AdapterClientConfiguration machine = (AdapterClientConfiguration) clients.createConfiguration("m1", null, null);
		machine.setIteratorSize(7);
		machine.store();
		// Searching for m1/u1/a1 finds m1's machine-level entry, with iterator size 7. Nothing
		// matches m2, so the all-default entry answers with 100.
		assertEquals(7, ((AdapterClientConfiguration) clients.searchConfiguration("m1", "u1", "a1")).getIteratorSize());
		assertEquals(100, ((AdapterClientConfiguration) clients.searchConfiguration("m2", "u1", "a1")).getIteratorSize());
		// Importing m1's export as m2/u2/a2 carries the iterator size 7 over.
		clients._import("m2", "u2", "a2", clients.export("m1", null, null), false);
		assertEquals(7, clients.get("m2", "u2", "a2").getIteratorSize());
		clients.removeConfiguration("m1", null, null);
		// With m1 removed, the machine list holds the default and m2.
		assertArrayEquals(new String[] { "_default_", "m2" }, clients.listMachines());
		try
		{
			// The all-default configuration cannot be removed.
			clients.removeConfiguration(null, null, null);
			fail("default removed");
		}
		catch (OWConfigurationException e)
		{
		}
	}

	private String newDirectory()
	{
		return "file:" + new File(m_folder.getRoot(), "directory.xml").getPath();
	}

	@Test
	public void testJobOnFileDirectory() throws Exception
	{
		runJob(newDirectory());
		// a new process reads what was stored
		use("file://" + new File(m_folder.getRoot(), "directory.xml").getPath());
		assertArrayEquals(new String[] { "JobBC", "JobImport" }, BusComponentContext.getInstance().list());
		// an import reads only the classes that an export writes
		ConfigurationData data = new ConfigurationData(1);
		// A java.io.File is not among the classes an export writes. Serialized and Base64-encoded
		// in the form _import reads, it must be refused with OWConfigurationException.
		data.setValue("Description", new File("x"));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			out.writeObject(data);
		}
		try
		{
			BusComponentContext.getInstance()._import("JobFile", Base64.getEncoder().encodeToString(bytes.toByteArray()), false);
			fail("a file was imported");
		}
		catch (OWConfigurationException e)
		{
		}
	}

	@Test
	public void testSearchFallBackOrder() throws Exception
	{
		use(newDirectory());
		AdapterClientContext clients = AdapterClientContext.getInstance();
		// Keys have the form machine-user-application. In this order a specific application
		// outranks a specific user, and a specific user outranks a specific machine; for example,
		// _default_-u-a comes before m-_default_-a.
		String[] order = { "m-u-a", "_default_-u-a", "m-_default_-a", "_default_-_default_-a", "m-u-_default_",
			"_default_-u-_default_", "m-_default_-_default_", "_default_-_default_-_default_" };
		// All but the last key are created; the all-default entry exists without being created.
		for (int i = 0; i < order.length - 1; i++)
		{
			String[] key = order[i].split("-");
			clients.createConfiguration(key[0], key[1], key[2]);
		}
		// Each search must find the most specific entry that is left. Removing it exposes the next
		// one in order, down to the all-default entry, which is kept.
		for (int i = 0; i < order.length; i++)
		{
			SmartConfiguration found = clients.searchConfiguration("m", "u", "a");
			assertEquals(order[i], found.toString());
			if (i < order.length - 1)
				found.remove();
		}
	}

	@Test
	public void testRefreshTellsListenersOfAChangeByAnotherClient() throws Exception
	{
		use(newDirectory());
		AdapterClientConfiguration mine = AdapterClientContext.getInstance().get(null, null, null);
		final CountDownLatch changed = new CountDownLatch(1);
		mine.addConfigurationListener(event -> changed.countDown());
		// With a refresh time of 1, mine checks the directory for changes. The sleep lets that
		// checking start before the other client stores its change.
		mine.setRefreshTime(1);
		Thread.sleep(10);
		// A separate object for the same default key, standing for another client.
		AdapterClientConfiguration other = AdapterClientContext.getInstance().get(null, null, null);
		other.setTimeout(5);
		other.store();
		assertTrue(changed.await(5, TimeUnit.SECONDS));
		// Refresh is switched off before the read, so the timeout seen is the one the refresh
		// brought in.
		mine.setRefreshTime(0);
		assertEquals(5, mine.getTimeout());
	}

	@Test
	public void testDirectoryURLFromOwconfigProperties() throws Exception
	{
		String userDir = System.getProperty("user.dir");
		File dir = m_folder.newFolder();
		// DirectoryURL looks for owconfig.properties in user.dir. Pointing user.dir at an empty
		// folder and clearing ow.directory.url therefore leaves no URL, so get returns null.
		System.setProperty("user.dir", dir.getPath());
		System.clearProperty("ow.directory.url");
		try
		{
			assertEquals(null, DirectoryURL.get());
			Files.write(new File(dir, "owconfig.properties").toPath(), "ow.directory.url=file:/a.xml\n".getBytes());
			assertEquals("file:/a.xml", DirectoryURL.get());
			try
			{
				DirectoryURL.set("ldap://");
				fail("invalid URL set");
			}
			catch (Exception e)
			{
			}
			// After set, get still returns the URL once the ow.directory.url property has been
			// cleared.
			DirectoryURL.set("ldap://localhost/dc=example");
			System.clearProperty("ow.directory.url");
			assertEquals("ldap://localhost/dc=example", DirectoryURL.get());
		}
		finally
		{
			// Both properties are JVM-wide and seen by later tests, so they are restored in
			// finally.
			System.setProperty("user.dir", userDir);
			System.clearProperty("ow.directory.url");
		}
	}

	@Test
	public void testSampleDirectory() throws Exception
	{
		// The folder name contains a space, so toURI gives a URL with %20 that the library must
		// decode to find the file.
		File copy = new File(m_folder.newFolder("a b"), "sample.xml");
		Files.copy(Paths.get(getClass().getResource("/owdirectory/sample.xml").toURI()), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		byte[] sample = Files.readAllBytes(copy.toPath());
		use(copy.toURI().toString());
		assertSame(LogLevelEnum.INFO, LoggingContext.getInstance().search().getLevel());
		assertEquals("TestBC", AdapterClientContext.getCurrent().getDefaultBackend());
		assertEquals("TestBC", SOAPConnectorContext.getInstance().search().getSites()[0].getBusComponent());
		// Getting the XML connector context reads its part of the sample; the byte comparison
		// below shows that nothing was added to the file.
		XMLConnectorContext.getInstance();
		assertArrayEquals(new String[] { "eventManager", "ICVTJavaTestServer", "nlbautt1_eooms_095", "TestBC", "testBC2" },
			BusComponentContext.getInstance().list());
		assertEquals("bidisocket://localhost:7912", BusComponentContext.getInstance().get("TestBC").getConnectionPoints()[0]);
		// every default was there, nothing had to be written
		assertArrayEquals(sample, Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void testRefreshFollowsAMoreSpecificConfiguration() throws Exception
	{
		use(newDirectory());
		AdapterClientContext clients = AdapterClientContext.getInstance();
		// There is no m-u-a entry yet, so the search falls back to the all-default entry.
		SmartConfiguration mine = clients.searchConfiguration("m", "u", "a");
		assertEquals("_default_-_default_-_default_", mine.toString());
		final CountDownLatch changed = new CountDownLatch(1);
		mine.addConfigurationListener(event -> changed.countDown());
		mine.setRefreshTime(1);
		Thread.sleep(10);
		// Creating and storing the more specific m-u-a entry is the change the listener is told
		// about.
		AdapterClientConfiguration other = (AdapterClientConfiguration) clients.createConfiguration("m", "u", "a");
		other.setTimeout(5);
		other.store();
		assertTrue(changed.await(5, TimeUnit.SECONDS));
		mine.setRefreshTime(0);
		// After the refresh, mine has moved to m-u-a. The store below therefore writes there, and
		// the default keeps its timeout.
		assertEquals("m-u-a", mine.toString());
		((AdapterClientConfiguration) mine).setTimeout(9);
		mine.store();
		assertEquals(9, clients.get("m", "u", "a").getTimeout());
		assertTrue(clients.get(null, null, null).getTimeout() != 9);
	}
}
