package com.garrarix.b3impl.boi1;

import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.boi1.IUserSession;
import com.valmeren.co.LicenseInfoCo;
import com.valmeren.co.dom.LicenseInfoCoImpl;

/**
 * The session of a user. Its connections send the user info with each request, when the user
 * gave one, and the licence the session brings along, when it has one.
 */
public class UserSession implements IUserSession {

	private UserInfo m_userInfo;
	private LicenseInfoCo m_licenseInfo = null;
	/**
	 * False when the session was made without user info: its requests then go without.
	 */
	public boolean bUserSetUserInfo;

	public UserSession(IUserInfo userInfo) {
		bUserSetUserInfo = (userInfo != null);
		m_userInfo = bUserSetUserInfo ? (UserInfo) userInfo : new UserInfo();
	}

	public void addManager(BusinessObjectManager manager) {
		manager.addToUserSession(this);
	}

	public UserInfo getUserInfo() {
		return m_userInfo;
	}

	public String getUserName() {
		return m_userInfo.getUsername();
	}

	/**
	 * @return the licence the requests bring along, or null
	 */
	public LicenseInfoCo getLicenseInfo() {
		return m_licenseInfo;
	}

	public void enableLicenseOverride(String licenseID) {
		m_licenseInfo = new LicenseInfoCoImpl(licenseID);
	}

	public void enableLicenseOverrideWithId(String licenseID, int customerID) {
		m_licenseInfo = new LicenseInfoCoImpl(licenseID, customerID);
	}
}
