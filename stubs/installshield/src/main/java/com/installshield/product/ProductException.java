package com.installshield.product;

/**
 * Stand-in for the installer engine's product exception: a product action failed.
 */
public class ProductException extends Exception
{
	public ProductException(String message)
	{
		super(message);
	}
}
