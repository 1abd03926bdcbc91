package com.garrarix.b3.boi1;

import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.boi1.UserSession;

/**
 * Makes the objects of the business object interface.
 */
public class BoiToolkit
{
	private static final BoiToolkit s_instance = new BoiToolkit();

	public static BoiToolkit getDefaultToolkit()
	{
		return s_instance;
	}

	/**
	 * @return a user without name and password
	 */
	public IUserInfo createUserInfo()
	{
		return new UserInfo();
	}

	public IUserSession createUserSession(IUserInfo userInfo)
	{
		return new UserSession(userInfo);
	}
}
