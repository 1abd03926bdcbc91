package com.installshield.util;

import java.io.File;

/**
 * Stand-in for the installer engine's file name helpers.
 */
public class FileUtils
{
	/**
	 * @return the directory part of the name, or null when it has none
	 */
	public static String getParent(String name)
	{
		return new File(name).getParent();
	}
}
