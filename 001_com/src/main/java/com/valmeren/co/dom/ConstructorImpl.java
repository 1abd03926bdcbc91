package com.valmeren.co.dom;

import com.valmeren.co.Constructor;

/**
 * A constructor: element Constructor, its kind in attribute language.
 */
public class ConstructorImpl extends BusinessElementImpl implements Constructor
{
	public static final String TAG = "Constructor";

	public ConstructorImpl(String language)
	{
		super(TAG);
		attribute("language", language);
	}

	public String getLanguage()
	{
		return attribute("language");
	}
}
