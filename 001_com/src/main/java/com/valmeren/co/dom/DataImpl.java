/*
 * Reads a data element's content: nested data and other elements are found by type among the
 * children. The text joins all direct text nodes.
 */
package com.valmeren.co.dom;

import com.garrarix.b3.dom.Element;
import com.valmeren.co.Data;

/**
 * A data element: element Data holding a text or elements.
 */
public class DataImpl extends BusinessElementImpl implements Data
{
	public static final String TAG = "Data";

	public DataImpl()
	{
		this(TAG);
	}

	DataImpl(String tagName)
	{
		super(tagName);
	}

	public Data getFirstData()
	{
		return (Data) firstChild(Data.class);
	}

	public Data getNextData()
	{
		// Skips siblings that are not Data, such as a Tuple, and returns null at the end.
		return (Data) sibling(getNextSibling(), Data.class);
	}

	public String getStringData()
	{
		return text();
	}

	public Element getFirstNodeData()
	{
		return (Element) firstChild(Element.class);
	}
}
