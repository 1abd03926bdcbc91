package com.valmeren.co.dom;

import com.valmeren.co.LicenseInfoCo;
import com.valmeren.services.licensing.ILicense;
import com.valmeren.services.licensing.LicenseException;
import com.valmeren.services.licensing.LicenseFactory;

/**
 * The licence of the client: element LicenseInfo with attributes licenseId and customerId.
 */
public class LicenseInfoCoImpl extends BusinessElementImpl implements LicenseInfoCo
{
	public static final String TAG = "LicenseInfo";

	public LicenseInfoCoImpl(String licenseId)
	{
		super(TAG);
		attribute("licenseId", licenseId);
	}

	public LicenseInfoCoImpl(String licenseId, int customerId)
	{
		this(licenseId);
		setAttribute("customerId", String.valueOf(customerId));
	}

	/**
	 * The licence id is the product of the licence; the customer id is the user it is asked for.
	 */
	public boolean checkKey()
	{
		return requestLicense(attribute("licenseId"), attribute("customerId"));
	}

	/**
	 * Requests the server licence of the product from the licence server and gives it back.
	 * @return true when it was granted
	 */
	static boolean requestLicense(String productId, String user)
	{
		ILicense license;
		try
		{
			license = LicenseFactory.createServerLicense(Integer.parseInt(productId), user);
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		catch (LicenseException e)
		{
			return false;
		}
		boolean granted = license.getDaysLeft() >= 0;
		license.release();
		return granted;
	}
}
