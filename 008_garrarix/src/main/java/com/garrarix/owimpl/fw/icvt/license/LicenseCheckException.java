/*
 * Unchecked exception for license read failures, carrying only a message string.
 */
package com.garrarix.owimpl.fw.icvt.license;

public class LicenseCheckException
		extends RuntimeException
{
	public LicenseCheckException(String message)
	{
		super(message);
	}
}
