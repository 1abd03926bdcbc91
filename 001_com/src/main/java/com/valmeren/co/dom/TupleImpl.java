/*
 * Stores a record's two versions, each inside its own wrapper child, so either can be read,
 * replaced or dropped on its own. getNextTuple walks the siblings to chain the tuples of one data
 * set.
 */
package com.valmeren.co.dom;

import com.valmeren.co.BusinessElement;
import com.valmeren.co.Tuple;

/**
 * A tuple: element Tuple with the original element inside element Original and the current one
 * inside element Current.
 */
public class TupleImpl extends BusinessElementImpl implements Tuple
{
	public static final String TAG = "Tuple";

	private static final String TAG_ORIGINAL = "Original";
	private static final String TAG_CURRENT = "Current";

	public TupleImpl()
	{
		super(TAG);
	}

	public BusinessElement getOriginal()
	{
		return get(TAG_ORIGINAL);
	}

	public void setOriginal(BusinessElement original)
	{
		set(TAG_ORIGINAL, original);
	}

	public BusinessElement getCurrent()
	{
		return get(TAG_CURRENT);
	}

	public void setCurrent(BusinessElement current)
	{
		set(TAG_CURRENT, current);
	}

	public Tuple getNextTuple()
	{
		return (Tuple) sibling(getNextSibling(), Tuple.class);
	}

	private BusinessElement get(String wrapper)
	{
		BusinessElementImpl holder = child(wrapper, false);
		// Only the first BusinessElement inside the wrapper counts, so a wrapper holding just text
		// gives null.
		return holder == null ? null : (BusinessElement) holder.firstChild(BusinessElement.class);
	}

	private void set(String wrapper, BusinessElement element)
	{
		BusinessElementImpl holder = child(wrapper, false);
		// The old wrapper goes with its content, so a null element leaves no empty wrapper behind.
		if (holder != null)
			removeChild(holder);
		if (element != null)
			child(wrapper, true).appendChild(element);
	}
}
