/*
 * Reads licenses by running the actual check through ObjectRunner, which the error messages call a
 * sub-process. readLicenses wraps the product ids in a serializable runnable, hands it the current
 * environment with a CLASSPATH entry, and maps the returned Serializable back to a license array
 * or a LicenseCheckException. The runnable loads a checker class by name and returns either its
 * license array or the Throwable it caught, so failures come back as data rather than as thrown
 * exceptions.
 */
package com.garrarix.owimpl.fw.icvt.license;

import com.garrarix.owimpl.fw.icvt.objectrun.IRunnableObject;
import com.garrarix.owimpl.fw.icvt.objectrun.ObjectRunner;
import com.garrarix.owimpl.fw.icvt.pal.PlatformAbstractor;
import com.garrarix.owimpl.fw.icvt.path.Path;

import java.io.Serializable;
import java.util.Properties;

public class ExProcLicenseChecker
		implements ILicenseChecker
{
	private final String m_classpath;

	public ExProcLicenseChecker(Path defaultClasspath)
	{
		this.m_classpath = defaultClasspath.toString();
	}

	@Override
	public License readLicense(ProductIdentifier productId)
			throws LicenseCheckException
	{
		// Delegates with a one-element array and returns entry 0, so it relies on readLicenses
		// returning at least one license for a single id.
		return readLicenses(new ProductIdentifier[] { productId })[0];
	}

	@Override
	public License[] readLicenses(ProductIdentifier[] productIds)
			throws LicenseCheckException
	{
		LicenseCheckRunnable lcr = new LicenseCheckRunnable(productIds);
		ObjectRunner or = new ObjectRunner();
		Properties properties = PlatformAbstractor.createPlatformAbstraction().getEnvironment();
		// The CLASSPATH seen by the runnable is replaced by the path given to the constructor,
		// whatever value the environment held.
		properties.put("CLASSPATH", m_classpath);

		Serializable result;

		result = or.runObject(lcr, properties, null);

		// Order matters: LicenseCheckException is itself a RuntimeException, so it is tested first
		// to be rethrown unchanged, while the later branches wrap other failures and keep only
		// their message.
		if ((result instanceof LicenseCheckException))
		{
			throw ((LicenseCheckException)result);
		}
		if ((result instanceof RuntimeException))
		{
			RuntimeException re = (RuntimeException)result;
			throw new LicenseCheckException("RuntimeException in sub-process: " + re.getMessage());
		}
		if ((result instanceof Error))
		{
			Error err = (Error)result;
			throw new LicenseCheckException("Error in sub-process: " + err.getMessage());
		}
		if ((result instanceof Throwable))
		{
			Throwable throwable = (Throwable)result;
			throw new LicenseCheckException("Throwable in sub-process: " + throwable.getMessage());
		}
		if ((result instanceof License[]))
		{
			return ((License[])(License[])result);
		}

		throw new LicenseCheckException("Sub-process returned unexpected type: " + result.getClass().getName());
	}

	private static class LicenseCheckRunnable
			implements IRunnableObject
	{
		private final ProductIdentifier[] m_productIds;

		LicenseCheckRunnable(ProductIdentifier[] productIdentifiers)
		{
			m_productIds = productIdentifiers;
		}

		@Override
		public Serializable run()
		{
			try
			{
				// The checker is loaded reflectively inside the runnable; if the class is missing
				// or cannot be instantiated, the resulting Throwable is caught below.
				String className = "com.garrarix.owimpl.fw.icvtx.license.LicenseChecker";

				Class<?> clazz = Class.forName(className);
				ILicenseChecker licenseChecker = (ILicenseChecker)clazz.newInstance();
				License[] licenses = licenseChecker.readLicenses(m_productIds);

				return licenses;
			}
			catch (Throwable t)
			{
				// Returning instead of throwing makes the Throwable the run result, which the
				// instanceof chain in readLicenses then converts.
				return t;
			}
		}

		public String toString()
		{
			StringBuffer sb = new StringBuffer("LicenseCheckRunner; m_productIds:");
			int l = m_productIds.length;
			for (int i = 0; i < l; i++)
			{
				sb.append('\n').append(m_productIds[i]);
			}
			return sb.toString();
		}
	}
}
