package com.valmeren.co.dom;

import com.valmeren.co.LicenseInfoCo;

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
}
