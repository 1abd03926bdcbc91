package com.jidesoft.utils;

/**
 * Stand-in for the commercial JIDE licence manager. No product is purchased here: every check
 * answers false, and the message for it is only reported.
 */
public class Lm
{
	public static boolean isProductPurchased()
	{
		return false;
	}

	public static void showInvalidProductMessage(String className, int product)
	{
		System.err.println(className + ": product " + product + " is not purchased; no licence is installed.");
	}
}
