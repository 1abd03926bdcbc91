package com.valmeren.co.dom;

import com.valmeren.co.ContentInfoCo;

/**
 * The content licence: element ContentInfo with attribute license.
 */
public class ContentInfoCoImpl extends BusinessElementImpl implements ContentInfoCo
{
	public static final String TAG = "ContentInfo";

	public ContentInfoCoImpl(String license)
	{
		super(TAG);
		attribute("license", license);
	}

	/**
	 * The licence is the product of the content licence.
	 */
	public boolean checkLicenseId()
	{
		return LicenseInfoCoImpl.requestLicense(attribute("license"), TAG);
	}
}
