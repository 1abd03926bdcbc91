package com.garrarix.bclm;

/**
 * Stand-in for the SLM management API (a JNI library of the licence manager, not to be had here).
 * The API itself initialises, but it holds no licence for any product: every product query
 * answers "no license present".
 */
public class BclmMgmt
{
	static final int OK = 0;
	static final int NO_LICENSE = 5;

	public static int BclmInitMgmt(String appName)
	{
		return OK;
	}

	/** Fills type, count and days for the product's license; here there is none, so all stay 0. */
	public static int BclmProductLicense(LongRef type, int productId, LongRef count, LongRef days)
	{
		type.m_value = 0;
		count.m_value = 0;
		days.m_value = 0;
		return NO_LICENSE;
	}

	public static String BclmError2String(int rc)
	{
		switch (rc)
		{
			case OK:
				return "Function call okay";
			case NO_LICENSE:
				return "No license present for product";
			default:
				return "Unknown SLM error " + rc;
		}
	}
}
