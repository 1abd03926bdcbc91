package com.valmeren.co.dom;

import com.valmeren.co.BusError;

/**
 * An error of the bus: element BusError with attributes type and source, the text in its data
 * elements.
 */
public class BusErrorImpl extends DataImpl implements BusError
{
	public static final String TAG = "BusError";

	public BusErrorImpl()
	{
		super(TAG);
	}

	public BusErrorImpl(String type, String source)
	{
		this();
		attribute("type", type);
		attribute("source", source);
	}
}
