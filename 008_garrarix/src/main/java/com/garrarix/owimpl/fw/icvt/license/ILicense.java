/*
 * Contract for a license handle: fixed integer product codes, a fourteen-day studio warning
 * constant, accessors for user, host, days left, expiration date and messages, and registration of
 * listeners for change events.
 */
package com.garrarix.owimpl.fw.icvt.license;

import java.util.Date;

public abstract interface ILicense
{
	/**
	 * These codes match the numbers of the ProductIdentifier constants, e.g. 7062 for the Java
	 * connector; 7066, 7067 and 7043 have no ProductIdentifier counterpart.
	 */
	public static final int PRODUCT_ID_JAVA = 7062;

	public static final int PRODUCT_ID_COMCONNECTOR = 7063;
	public static final int PRODUCT_ID_DOTNETCONNECTOR = 7064;
	public static final int PRODUCT_ID_XMLCONNECTOR = 7065;
	public static final int PRODUCT_ID_SOAPCONNECTOR = 7066;
	public static final int PRODUCT_ID_ODBCCONNECTOR = 7067;
	public static final int PRODUCT_ID_JDBCCONNECTOR = 7068;
	public static final int PRODUCT_ID_OLEDBCONNECTOR = 7069;
	public static final int PRODUCT_ID_CORBACONNECTOR = 7071;

	public static final int PRODUCT_ID_STUDIO = 7072;

	public static final int PRODUCT_ID_BAAN_DB_DRIVER_ADAP = 7043;

	public static final int STUDIO_WARNING_DAYS = 14;

	public abstract void release();

	public abstract int getProductId();

	public abstract String getUserName();

	public abstract String getHostName();

	public abstract int getDaysLeft();

	public abstract Date getExpirationDate();

	public abstract String getFormattedExpirationDate();

	public abstract String getMessage();

	public abstract String getWarningMessage();

	public abstract void addLicenseListener(LicenseListener paramLicenseListener);

	public abstract void removeLicenseListener(LicenseListener paramLicenseListener);
}
