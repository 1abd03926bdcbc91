package com.valmeren.services.directory;

import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;

/**
 * Gives the directory service of the configuration directory.
 */
public class DirectoryServiceProvider
{
	private static final Directory s_directory = new Directory();

	/**
	 * @throws DirectoryException when the configuration directory cannot be loaded
	 */
	public Directory getDirectoryService() throws DirectoryException
	{
		try
		{
			BusComponentContext.getInstance();
		}
		catch (OWConfigurationException e)
		{
			throw new DirectoryException("Initializing/loading of the directory failed: " + e.getMessage());
		}
		return s_directory;
	}
}
