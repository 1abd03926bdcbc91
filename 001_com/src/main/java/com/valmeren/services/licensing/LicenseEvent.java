/*
 * Holds a license, an integer reason code and a message for listeners; the three values are set
 * once in the constructor and only read afterwards, and the constructor does not check that the
 * reason is one of the four constants below.
 */
package com.valmeren.services.licensing;

public class LicenseEvent
{
	public static final int REASON_EXPIRED = 1;

	public static final int REASON_EXTENDED = 2;

	public static final int REASON_WARNING = 3;

	public static final int REASON_CONFIRMERROR = 4;

	private ILicense m_license;

	private int m_reason;

	private String m_message;

	public LicenseEvent(ILicense license, int reason, String message)
	{
		this.m_license = license;
		this.m_reason = reason;
		this.m_message = message;
	}

	public ILicense getLicense()
	{
		return m_license;
	}

	public int getReason()
	{
		return this.m_reason;
	}

	public String getMessage()
	{
		return this.m_message;
	}
}
