package com.valmeren.services.licensing;

/**
 * SLM license requested for a named user, by default the current user on this host.
 */
public class NamedUserLicense extends License
{
	public NamedUserLicense(int productId) throws LicenseException
	{
		super(productId);
	}

	public NamedUserLicense(int productId, String userName, String hostName) throws LicenseException
	{
		super(productId, userName, hostName);
	}
}
