/*
 * Callback interface through which a LicenseEvent is delivered when a license change is reported.
 */
package com.valmeren.services.licensing;

public abstract interface LicenseListener
{
	public abstract void licenseChanged(LicenseEvent paramLicenseEvent);
}
