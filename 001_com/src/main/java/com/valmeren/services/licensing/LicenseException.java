package com.valmeren.services.licensing;

/**
 * Thrown when a license object can not be set up, e.g. when the SLM client is not installed.
 */
public class LicenseException extends Exception
{
	public LicenseException(String message)
	{
		super(message);
	}
}
