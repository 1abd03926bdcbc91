package com.installshield.wizardx.panels;

import java.io.File;

/**
 * Stand-in for the installer engine's directory validator: the field must name an existing
 * directory.
 */
public class DirectoryExistsValidator implements InputFieldValidator
{
	public boolean validate(Object value, String targetProperty, GenericUserInputPanel panel)
	{
		String directory = ((String[]) value)[0];
		if (new File(directory).isDirectory())
		{
			return true;
		}
		panel.logEvent(this, "err", "The directory " + directory + " does not exist.");
		return false;
	}
}
