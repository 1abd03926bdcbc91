package com.valmeren.services.licensing;

import java.util.Date;

/**
 * License object that requests nothing from SLM. It never holds a license: it reports no days
 * left, like License does without one. It never changes, so listeners are not kept.
 */
public class DummyLicense implements ILicense
{
	private int m_productId = 0;
	private String m_userName = null;
	private String m_hostName = null;

	public DummyLicense(int productId, String userName, String hostName)
	{
		this.m_productId = productId;
		this.m_userName = userName;
		this.m_hostName = hostName;
	}

	public void release()
	{
	}

	public int getProductId()
	{
		return m_productId;
	}

	public String getUserName()
	{
		return m_userName;
	}

	public String getHostName()
	{
		return m_hostName;
	}

	public int getDaysLeft()
	{
		return -1;
	}

	public Date getExpirationDate()
	{
		return null;
	}

	public String getFormattedExpirationDate()
	{
		return "Expired";
	}

	public String getMessage()
	{
		return new StringBuffer()
						.append("The license for product ID ")
						.append(m_productId)
						.append(" is not available")
						.toString();
	}

	public String getWarningMessage()
	{
		return getMessage();
	}

	public void addLicenseListener(LicenseListener listener)
	{
	}

	public void removeLicenseListener(LicenseListener listener)
	{
	}
}
