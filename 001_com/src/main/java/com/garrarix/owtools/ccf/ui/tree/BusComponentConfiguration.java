package com.garrarix.owtools.ccf.ui.tree;

/**
 * CCFTree leaf representing a business component configuration.
 */
public class BusComponentConfiguration extends ConfigurationLeaf
{
	/**
	 * Constructor for BusComponentConfiguration
	 *
	 * @param name name of leaf
	 */
	public BusComponentConfiguration(String name)
	{
		// Adds nothing to ConfigurationLeaf; only the type tells it apart.
		super(name);
	}

}
