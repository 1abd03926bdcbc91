package com.garrarix.b3.legacydirectory;

import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.DirectoryServiceProvider;

/**
 * The bus components of the configuration directory, for the tools and connectors.
 */
public class DirectoryToolkit
{
	private static final DirectoryToolkit s_instance = new DirectoryToolkit();

	public static DirectoryToolkit getDefaultToolkit()
	{
		return s_instance;
	}

	/**
	 * @return the identifiers of all bus components in the directory
	 */
	public String[] listAllBusComponentIds() throws DirectoryException
	{
		try
		{
			return BusComponentContext.getInstance().list();
		}
		catch (OWConfigurationException e)
		{
			throw new DirectoryException(e.getMessage());
		}
	}

	public BusComponent getBusComponent(String identifier) throws DirectoryException
	{
		try
		{
			return new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(identifier);
		}
		catch (com.valmeren.services.directory.DirectoryException e)
		{
			throw new DirectoryException(e.getMessage());
		}
	}
}
