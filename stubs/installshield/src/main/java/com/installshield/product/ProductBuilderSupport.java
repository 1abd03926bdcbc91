package com.installshield.product;

import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

/**
 * Stand-in for the installer engine's product build support: the wizard build support, plus the
 * classes a product action needs again at uninstall.
 */
public class ProductBuilderSupport extends WizardBuilderSupport
{
	/**
	 * Checks that the class can be put into the build.
	 */
	public void putClass(String className) throws IOException
	{
		if (getClass().getClassLoader().getResource(className.replace('.', '/') + ".class") == null)
		{
			throw new IOException("The class " + className + " is not on the class path.");
		}
	}
}
