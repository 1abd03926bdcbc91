package com.calravio.bdeimpl.generic;

/**
 * An operation of the generic implementation failed on the client side: a value not set or not
 * allowed, a missing component, a null object.
 */
public class BdeImplException extends Exception
{
	public BdeImplException(String message)
	{
		super(message);
	}
}
