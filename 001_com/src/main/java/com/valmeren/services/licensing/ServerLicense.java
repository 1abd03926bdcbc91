package com.valmeren.services.licensing;

/**
 * SLM license for this machine (server); the user name is the label of the requesting component.
 */
public class ServerLicense extends License
{
	public ServerLicense(int productId, String userName) throws LicenseException
	{
		super(productId, userName);
	}
}
