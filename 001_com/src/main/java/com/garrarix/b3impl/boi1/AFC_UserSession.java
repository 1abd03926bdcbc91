package com.garrarix.b3impl.boi1;

import com.garrarix.b3.boi1.IUserInfo;
import com.valmeren.exception.BusException;

/**
 * 1 This class is introduced for the public API.
 * 2 It is a wrapper for the UserSession class and is used to define the user credentials to communicate to a Baan backend.
 * 
 */
public class AFC_UserSession
{

	/**
	 * Only the two-argument constructor sets these. After the default constructor, m_us stays null
	 * and every method below throws NullPointerException.
	 */
	private IUserInfo m_iui = null;
	private UserSession m_us;

	/**
	 * Constructor. It is only intended as default constructor.
	 * 1 It is recommended to use the constructor with the username and the password as parameter
	 */
	public AFC_UserSession()
	{
	}

	/**
	 * Basic constructor.
	 * 
	 * @param username - String containing the name of the user.
	 * @param password - String containing the password of the user.
	 */
	public AFC_UserSession(String username, String password)
	{
		m_iui = new UserInfo();
		m_iui.setPassword(password);
		m_iui.setUsername(username);
		m_us = new UserSession(m_iui);
	}

	/**
	 * Attaches the manager to this session's UserSession.
	 */
	public void addManager(AFC_BusinessObjectManagerImpl fcBOMImpl) throws BusException
	{
		fcBOMImpl.addToUserSession(m_us);
	}

	public void enableLicenseOverride(String licenseID)
	{
		m_us.enableLicenseOverride(licenseID);
	}

	public void enableLicenseOverrideWithId(String licenseID, int customerID)
	{
		m_us.enableLicenseOverrideWithId(licenseID, customerID);
	}

	public String getUserName()
	{
		return m_us.getUserName();
	}

}
