package com.valmeren.services.directory;

/**
 * A bus component has no value for an attribute, e.g. no activation.
 */
public class AttributeNotSpecifiedException extends DirectoryException
{
	public AttributeNotSpecifiedException(String attribute)
	{
		super("Attribute '" + attribute + "' not specified");
	}
}
