package com.calravio.bde;

/**
 * Names the properties a manager returns. A selection without names returns every property.
 */
public interface IBdeSelection
{
	/**
	 * Adds a property to the selection.
	 * @param tag the property, as entity name, a dot and property name (e.g. "Order.orderNumber")
	 */
	public abstract void addSelection
	(
		final String tag
	);
}
