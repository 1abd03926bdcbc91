/*
 * Contract for reading licenses by product id, singly or in bulk, with failures signalled by the
 * unchecked LicenseCheckException.
 */
package com.garrarix.owimpl.fw.icvt.license;

public abstract interface ILicenseChecker
{
	public abstract License readLicense(ProductIdentifier productId)
			throws LicenseCheckException;

	public abstract License[] readLicenses(ProductIdentifier[] productIds)
			throws LicenseCheckException;
}
