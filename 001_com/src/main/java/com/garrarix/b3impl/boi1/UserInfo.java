package com.garrarix.b3impl.boi1;

import com.garrarix.b3.boi1.IUserInfo;
import com.valmeren.co.UserInfoCo;
import com.valmeren.co.dom.UserInfoCoImpl;

/**
 * The user, kept in the form it has in the header of a business document.
 */
public class UserInfo implements IUserInfo {

	private UserInfoCo m_userInfo;

	public UserInfo() {
		m_userInfo = new UserInfoCoImpl();
	}

	public UserInfo(UserInfoCo userInfo) {
		m_userInfo = userInfo;
	}

	/**
	 * A copy, with a user info element of its own.
	 */
	public UserInfo(UserInfo userInfo) {
		m_userInfo = new UserInfoCoImpl();
		m_userInfo.setUsername(userInfo.m_userInfo.getUsername(true), false);
		m_userInfo.setPassword(userInfo.m_userInfo.getPassword(true), false);
	}

	public void setUsername(String username) {
		m_userInfo.setUsername(username, true);
	}

	public void setPassword(String password) {
		m_userInfo.setPassword(password, true);
	}

	public String getUsername() {
		return m_userInfo.getUsername(false);
	}

	/**
	 * @return the user info element itself
	 */
	public UserInfoCo getInternalObject() {
		return m_userInfo;
	}
}
