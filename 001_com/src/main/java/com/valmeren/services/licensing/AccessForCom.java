package com.valmeren.services.licensing;

/**
 * Instance-method copies of the LicenseFactory calls. Unlike LicenseFactory.createStudioLicense,
 * the Studio method here does not set the logger application name. Each call builds a new license
 * object.
 */
public class AccessForCom {

	public ILicense LicenseFactory_createStudioLicense()
			throws LicenseException {
		return new NamedUserLicense(ILicense.PRODUCT_ID_STUDIO);

	}

	public ILicense LicenseFactory_createXMLConnectorLicense()
			throws LicenseException {
		return new ConcurrentUserLicense(ILicense.PRODUCT_ID_XMLCONNECTOR);
	}

	public ILicense LicenseFactory_createNamedUserLicense(int productId)
			throws LicenseException {
		return new NamedUserLicense(productId);
	}

	/**
	 * Create a server license.
	 * 
	 * @param productId
	 * @param userName
	 * @return
	 * @throws LicenseException
	 */
	public ILicense LicenseFactory_createServerLicense(int productId,
			String userName) throws LicenseException {
		return new ServerLicense(productId,userName);
	}

	/**
	 * Create a concurrent user license.
	 * 
	 * @param productId
	 * @return
	 * @throws LicenseException
	 */
	public ILicense LicenseFactory_createConcurrentUserLicense(int productId)
			throws LicenseException {
		return new ConcurrentUserLicense(productId);
	}

}
