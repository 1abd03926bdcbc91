package com.installshield.util;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the installer engine's message lookup: a message of a resource bundle, with its
 * {0}, {1}, ... filled in.
 */
public class LocalizedStringResolver
{
	/**
	 * @return the message, or the key and the arguments when the bundle lacks it
	 */
	public static String resolve(String bundle, String key, String[] args)
	{
		try
		{
			return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(key), (Object[]) args);
		}
		catch (MissingResourceException e)
		{
			return key + " " + Arrays.toString(args);
		}
	}
}
