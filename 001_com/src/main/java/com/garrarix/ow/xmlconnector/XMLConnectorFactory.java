package com.garrarix.ow.xmlconnector;

import com.garrarix.owimpl.xmlconnector.MetadataGeneratorImpl;

/**
 * Gives the services of the XML connector
 */
public class XMLConnectorFactory
{
	/**
	 * @return the metadata generator over the repository of the domain priority
	 */
	public static IMetadataGenerator getMetadataGenerator()
	{
		return new MetadataGeneratorImpl();
	}
}
