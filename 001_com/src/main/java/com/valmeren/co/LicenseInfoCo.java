package com.valmeren.co;

/**
 * The licence a client brings along for a server without a server licence of its own.
 */
public interface LicenseInfoCo extends BusinessElement
{
	/**
	 * Requests the licence the client names from the licence server.
	 * @return true when it is granted
	 */
	public boolean checkKey();
}
