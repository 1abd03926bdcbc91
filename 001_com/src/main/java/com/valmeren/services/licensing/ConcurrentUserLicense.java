package com.valmeren.services.licensing;

/**
 * SLM license counted per concurrent user; requested for the current user on this host.
 */
public class ConcurrentUserLicense extends License
{
	public ConcurrentUserLicense(int productId) throws LicenseException
	{
		super(productId);
	}
}
