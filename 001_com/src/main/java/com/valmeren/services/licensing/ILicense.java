/*
 * Declares what a license object offers: product ID constants for requesting licenses, the
 * requesting user and host, expiry queries, status text, change listeners and release.
 */
package com.valmeren.services.licensing;

import java.util.Date;

public interface ILicense
{
    /**
     * These IDs are sent to the license server; in License, an ID without a listed product name
     * gets a generated application name.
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
    
    /**
     * In License, -1 means no valid license is held, and Integer.MAX_VALUE means the license never
     * expires.
     */
    public abstract int getDaysLeft();
    
    public abstract Date getExpirationDate();
    
    public abstract String getFormattedExpirationDate();
    
    public abstract String getMessage();

    public abstract String getWarningMessage();
    
    /**
     * Listeners are told of state or days-left changes found by periodic confirmation.
     */
    public abstract void addLicenseListener(LicenseListener listener);

    public abstract void removeLicenseListener(LicenseListener listener);

}
