package com.garrarix.b3.domain;

/**
 * A business-object repository (a domain): the business object interfaces (BOIs) it declares.
 */
public interface IDomain
{
	/**
	 * @return the domain's name
	 */
	public String getName();

	/**
	 * @return the names of the BOIs, in the order of the repository
	 */
	public String[] getBoiNames();

	/**
	 * @return the BOI with this name, or null when the domain has none
	 */
	public Boi getBoi(String boiName);
}
