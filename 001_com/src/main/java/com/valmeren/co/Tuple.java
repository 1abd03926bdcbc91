package com.valmeren.co;

/**
 * One record of a data set: its original element and, where it changed, its current one.
 */
public interface Tuple extends BusinessElement
{
	public BusinessElement getOriginal();

	/**
	 * @param original the element, null to remove it
	 */
	public void setOriginal(BusinessElement original);

	public BusinessElement getCurrent();

	/**
	 * @param current the element, null to remove it
	 */
	public void setCurrent(BusinessElement current);

	/**
	 * @return the next tuple beside this one, or null
	 */
	public Tuple getNextTuple();
}
