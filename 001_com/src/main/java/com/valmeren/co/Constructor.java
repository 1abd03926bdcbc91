package com.valmeren.co;

/**
 * A request for data: a DLL call, an SQL query, a database request, ...
 */
public interface Constructor extends CommunicationObject
{
	/**
	 * @return the kind of request, e.g. "BaanDLL", "BaanSQL" or "db"
	 */
	public String getLanguage();
}
