/*
 * Keeps one shared record of whether the connector's server license is valid, along with the error
 * text to report. BaanJDBCStatement calls isValid before each query and uses getErrorMessage for
 * the exception. isValid obtains the license once and registers for change events; licenseChanged
 * then flips validity as events arrive, and release drops the license and marks it invalid.
 */
package com.garrarix.jdbc;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.services.licensing.ILicense;
import com.valmeren.services.licensing.LicenseEvent;
import com.valmeren.services.licensing.LicenseException;
import com.valmeren.services.licensing.LicenseFactory;
import com.valmeren.services.licensing.LicenseListener;

public class JDBCLicense implements LicenseListener 
{

	private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.jdbc", "JDBCLicense");
	private static final String LOG_PREFIX = "JDBC : ";
	
	/**
	 * Created lazily by Instance.
	 */
	private static JDBCLicense m_instance = null;
	private boolean m_valid = false;  
	private String m_ErrorMessage = "";
	private ILicense	m_license;
	
	static JDBCLicense Instance()
	{
		if (m_instance == null ) {
			m_instance = new JDBCLicense();
		}
		return m_instance;
	}

	private JDBCLicense()
	{
	}

	String getErrorMessage()
	{
		return m_ErrorMessage;
	}
	
	/**
	 * A license object already held but invalid is not checked again; only when m_license is null,
	 * after a LicenseException or release, does the next call try again.
	 */
	synchronized boolean isValid() {

		if (m_valid) return true;
		if ( m_license == null )
		{
			
			int productId = 7068;
			String productName = "JDBCConnector";
			try
			{
				m_license = LicenseFactory.createServerLicense(productId, productName);
				m_license.addLicenseListener( this );
			    int daysLeft = m_license.getDaysLeft();
				// Example: 10 days left still counts as valid but logs the license message; a
				// negative count makes it invalid with that message as the error.
				if (daysLeft < 0)  {
					((ILoggerImpl) s_logger).message ( LOG_PREFIX + m_license.getMessage());
					m_valid = false;
			    	m_ErrorMessage = m_license.getMessage();
				} else if (daysLeft <= 14) {
					((ILoggerImpl) s_logger).message( LOG_PREFIX + m_license.getMessage());
					m_valid = true;
				} else {
					m_valid = true;
				}
				
			}
			catch (LicenseException l)
			{
				((ILoggerImpl) s_logger).errorMessage( LOG_PREFIX + "Licensing error: " + l.getMessage() ) ;
				m_license = null;
				m_valid = false;
				m_ErrorMessage = l.getMessage();  
			}
		}
		
	return m_valid;
	}

	/**
	 * Afterwards m_license is null, so the next isValid asks for a new license.
	 */
	void release()
	{
		if (m_license != null)
		{
			m_license.removeLicenseListener( this );
			((ILoggerImpl) s_logger).message( LOG_PREFIX + "Release License" );
			m_license.release();
			m_license = null;
		}
		m_valid = false;
		m_ErrorMessage = "License is released";
	}
	
	public void licenseChanged(LicenseEvent licenseEvent)
	{
		((ILoggerImpl) s_logger).message( LOG_PREFIX + licenseEvent.getMessage());
		
		// Reasons 1 and 4 make the license invalid, and 2 and 3 make it valid again; any other
		// reason is only logged.
		switch( licenseEvent.getReason())
		{
			case 1:
			case 4:
				m_valid = false;
				m_ErrorMessage = m_license.getMessage();  
			break;
		
			case 2:
			case 3:
				m_valid = true;
				m_ErrorMessage = "";
			break;
		}
	}

}
