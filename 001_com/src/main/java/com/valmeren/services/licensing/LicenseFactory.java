package com.valmeren.services.licensing;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

/**
 * Creates license objects.
 * 
 */

public class LicenseFactory
{
	
	/** Log facility for LicenseFactory */
	private final static ILogger s_logger =
			LoggerFactory.createLogger("com.valmeren.services.licensing", "LicenseFactory");
			
			
	
	/**
	 * Create a standard Studio license.
	 * @return Studio License Object.
	 * @throws LicenseException
	 */
	public static ILicense createStudioLicense()
											throws LicenseException
	{
		// Only the Studio factory sets the logger application name, and it does so before the
		// license constructor runs.
		LoggerFactory.setApplicationName(LoggerFactory.APP_BOI_STUDIO);
		return new NamedUserLicense(ILicense.PRODUCT_ID_STUDIO);

	}
	
	/**
	 * Create the XML connector license.
	 * @return ConcurrentUser License.
	 * @throws LicenseException
	 */
	public static ILicense createXMLConnectorLicense()
												throws LicenseException
	{
		// Each call requests a new license; nothing is cached or shared between calls.
		return new ConcurrentUserLicense(ILicense.PRODUCT_ID_XMLCONNECTOR);
	}

	/**
	 * Create the SOAP/HTTP Connector license.
	 * @return Server license..
	 * @throws LicenseException.
	 */
	public static ILicense createSOAPHTTPConnectorLicense()
												throws LicenseException
	{
		// A fixed label fills the user name argument, so every caller of this method requests the
		// license under the same name.
		return new ServerLicense(ILicense.PRODUCT_ID_SOAPCONNECTOR, "Connector for SOAP/HTTP");
	}
    
	/**
	 * Create a named user license.
	 * @param productId product Id
	 * @return named license object..
	 * @throws LicenseException.
	 */
	public static ILicense createNamedUserLicense(int productId)
												throws LicenseException
	{
		return new NamedUserLicense(productId);
	}

	/**
	 * Create a named user license for the given user and host.
	 * @param productId product ID.
	 * @param userName user's name.
	 * @param hostName host of the requesting application.
	 * @return user license object.
	 * @throws LicenseException
	 */
	public static ILicense createNamedUserLicense(int productId,
											String userName, String hostName)
												throws LicenseException
	{
		// Passing a null host name makes License look up the local host name itself.
		return new NamedUserLicense(productId, userName, hostName);
	}

	/**
	 * Create a dummy license.
	 * 
	 * @param productId product Id.
	 * @param userName user's name.
	 * @param hostName host name.
	 * @return dummy product license..
	 */
	public static ILicense createDummyLicense(int productId,
											String userName, String hostName)
	{
		// Unlike the other factory methods, this one declares no LicenseException.
		return new DummyLicense(productId, userName, hostName);
	}

	/**
	 * Create a server license.
	 * 
	 * @param productId
	 * @param userName
	 * @return
	 * @throws LicenseException
	 */
	public static ILicense createServerLicense(int productId,
											String userName)
												throws LicenseException
	{
		// No host name is passed here.
		return new ServerLicense(productId,userName);
	}
	
	/**
	 * Create a concurrent user license.
	 * 
	 * @param productId
	 * @return
	 * @throws LicenseException
	 */
	public static ILicense createConcurrentUserLicense(int productId)
												throws LicenseException
	{
		return new ConcurrentUserLicense(productId);
	}

}
