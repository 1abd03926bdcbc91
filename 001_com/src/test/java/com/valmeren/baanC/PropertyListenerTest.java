package com.valmeren.baanC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garrarix.baanvm.BaanVM;
import com.garrarix.baanvm.IBucket;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The property listener started through its starter on the VM stand-in, played here as the
 * VM does: requests on the Java side's queue, replies taken off the VM's queue
 */
public class PropertyListenerTest
{
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private final BaanVM m_vm = BaanVM.start();

	private int m_jvmQueue;

	private int m_callQueue;

	@After
	public void clear()
	{
		System.clearProperty("ow.directory.url");
		System.clearProperty("bus.default.backend");
		System.clearProperty("baanC.test");
	}

	private void start(String url) throws Exception
	{
		ConfigurationContext.overrideDefaultDirectoryURL(url);
		AdapterClientContext.reset();
		m_jvmQueue = m_vm.createQueue();
		m_callQueue = m_vm.createQueue();
		PropertyListenerFactory.startPropertyListener(m_jvmQueue, m_callQueue);
		assertEquals("Ok: Ok", reply(2000));
	}

	private String call(String header, String text) throws Exception
	{
		m_vm.putBucket(m_jvmQueue, m_vm.createBucket(text, header));
		return reply(2000);
	}

	private String reply(long timeout) throws InterruptedException
	{
		IBucket bucket = m_vm.takeBucket(m_callQueue, timeout);
		return bucket == null ? null : bucket.getHeader() + ": " + bucket;
	}

	@Test
	public void answersPropertiesAndVersion() throws Exception
	{
		File copy = m_folder.newFile("owdirectory.xml");
		Files.copy(Paths.get(getClass().getResource("/owdirectory/sample.xml").toURI()), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		String url = "file:" + copy.getPath();
		System.setProperty("ow.directory.url", url);
		System.setProperty("bus.default.backend", "OtherBC");
		System.setProperty("baanC.test", "value");
		start(url);
		assertEquals("Ok: " + url, call("getProperty", "getDirectoryUrl"));
		assertEquals("Ok: 60000", call("getProperty", "bus.bdf.manager.timeout"));
		assertEquals("Ok: TestBC", call("getProperty", "bus.default.backend"));
		assertEquals("Ok: 100", call("getProperty", "bus.bdf.iterator.size"));
		assertEquals("Ok: value", call("getProperty", "baanC.test"));
		assertEquals("Failed: Property not set", call("getProperty", "baanC.unset"));
		assertEquals("Ok: 2.7 2", call("getB3JavaVersion", "b3javaversioninfo"));
		assertEquals("Ok: (3_10.123)-20060510113021742011129957385945", call("getB3JavaVersion", "B3JavaBuildInfo"));
	}

	@Test
	public void withoutDirectoryUsesBusProperties() throws Exception
	{
		System.setProperty("bus.default.backend", "OtherBC");
		start(null);
		assertEquals("Ok: OtherBC", call("getProperty", "bus.default.backend"));
		assertEquals("Failed: Property not set", call("getProperty", "bus.bdf.iterator.size"));
	}

	@Test
	public void bucketErrors() throws Exception
	{
		start(null);
		// an unknown method and a bucket without header get no reply, so the next reply is the third's
		m_vm.putBucket(m_jvmQueue, m_vm.createBucket("x", "setProperty"));
		m_vm.putBucket(m_jvmQueue, m_vm.createBucket("getProperty", null));
		assertEquals("Failed: Error in retreiving version info, processing request 'B3JavaNothing'", call("getB3JavaVersion", "B3JavaNothing"));
		assertNull(reply(200));

		PropertyListenerFactory.startPropertyListener(-1, m_callQueue);
		assertEquals("Failed: java.lang.IllegalArgumentException: No queue -1", reply(2000));
	}
}
