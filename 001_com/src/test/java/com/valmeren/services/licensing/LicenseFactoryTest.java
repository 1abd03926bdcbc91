package com.valmeren.services.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The licensing library against the SLM client stand-in, which reaches no licence server.
 */
public class LicenseFactoryTest
{
	@Test
	public void testEveryFactoryMethodEndsInTheRefusal() throws Exception
	{
		AccessForCom com = new AccessForCom();
		ILicense named = LicenseFactory.createNamedUserLicense(7068, "user", "host.example");
		ILicense[] licenses = {
			LicenseFactory.createStudioLicense(), LicenseFactory.createXMLConnectorLicense(),
			LicenseFactory.createSOAPHTTPConnectorLicense(), LicenseFactory.createNamedUserLicense(7062), named,
			LicenseFactory.createServerLicense(7069, "Connector for OLE DB"),
			LicenseFactory.createConcurrentUserLicense(7043), com.LicenseFactory_createStudioLicense(),
			com.LicenseFactory_createXMLConnectorLicense(), com.LicenseFactory_createNamedUserLicense(7062),
			com.LicenseFactory_createServerLicense(7066, "x"), com.LicenseFactory_createConcurrentUserLicense(7071)};
		for (ILicense license : licenses)
		{
			assertEquals(-1, license.getDaysLeft());
			assertEquals("Expired", license.getFormattedExpirationDate());
			assertEquals("The license for product ID " + license.getProductId()
				+ " can not be requested. SLM server cannot be reached, reason: 'Cannot make connection'",
				license.getMessage());
			license.release();
		}
		assertEquals(7072, licenses[0].getProductId());
		// the domain is stripped from the host name sent to SLM
		assertEquals("host", named.getHostName());

		ILicense dummy = LicenseFactory.createDummyLicense(7063, "user", "host");
		assertEquals(-1, dummy.getDaysLeft());
		assertEquals("The license for product ID 7063 is not available", dummy.getMessage());
	}

	@Test
	public void testWithoutTheSlmClientJarTheFactoryThrows() throws Exception
	{
		List<URL> urls = new ArrayList<>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
		{
			if (!entry.contains("bclm"))
			{
				urls.add(new File(entry).toURI().toURL());
			}
		}
		try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader()))
		{
			loader.loadClass(LicenseFactory.class.getName())
				.getMethod("createServerLicense", int.class, String.class).invoke(null, 7066, "x");
			fail("license created without the SLM client");
		}
		catch (InvocationTargetException e)
		{
			assertEquals(LicenseException.class.getName(), e.getCause().getClass().getName());
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().endsWith("com_garrarix_bclm.jar not found"));
		}
	}
}
