package com.garrarix.owtools.ccf.ui.tree;

/**
 * CCFTree leaf representing an adapter client configuration.
 */
public class AdapterClientConfiguration extends ConfigurationLeaf
{
	/**
	 * Constructor for AdapterClientConfiguration
	 *
	 * @param name name of leaf
	 */
	public AdapterClientConfiguration(String name)
	{
		// Adds nothing to ConfigurationLeaf; only the type tells it apart.
		super(name);
	}

}
