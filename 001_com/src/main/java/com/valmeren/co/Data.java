package com.valmeren.co;

import com.garrarix.b3.dom.Element;

/**
 * An element holding data: a text or an element tree. Data elements can hold data elements.
 */
public interface Data extends BusinessElement
{
	/**
	 * @return the first data element inside this one, or null
	 */
	public Data getFirstData();

	/**
	 * @return the next data element beside this one, or null
	 */
	public Data getNextData();

	/**
	 * @return the text held, "" when there is none
	 */
	public String getStringData();

	/**
	 * @return the first element held, or null
	 */
	public Element getFirstNodeData();
}
