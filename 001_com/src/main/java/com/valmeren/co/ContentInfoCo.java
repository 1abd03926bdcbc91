package com.valmeren.co;

/**
 * The content licence a request needs on the server.
 */
public interface ContentInfoCo extends BusinessElement
{
	/**
	 * Requests the content licence from the licence server.
	 * @return true when it is granted
	 */
	public boolean checkLicenseId();
}
