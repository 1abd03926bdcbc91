package com.garrarix.b3.boi1;

/**
 * The user a client works for on the backend.
 */
public interface IUserInfo
{
	public void setUsername(String username);

	public void setPassword(String password);
}
