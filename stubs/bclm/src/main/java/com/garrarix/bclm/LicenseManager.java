package com.garrarix.bclm;

/**
 * Stand-in for the SLM client's LicenseManager (a JNI library of the licence manager, not to be had
 * here). No licence server can be reached from it: initialising answers "cannot make connection",
 * and no call ever grants a licence.
 */
public class LicenseManager
{
	/** SLM code 3: cannot make connection. */
	static final int CANNOT_CONNECT = 3;

	public static int Initialize(String appName)
	{
		return CANNOT_CONNECT;
	}

	public static License RequestLicense(int productId, String userName, String hostName)
	{
		return new License(CANNOT_CONNECT);
	}

	public static void ConfirmLicense(License license)
	{
		license.m_state = CANNOT_CONNECT;
	}

	public static void ReleaseLicense(License license)
	{
		license.m_state = CANNOT_CONNECT;
	}
}
