package com.valmeren.co;

/**
 * The user a document is sent for. The name and password travel encoded.
 * The flag of the setters tells to encode the value given (true) or that it is encoded already
 * (false); the flag of the getters asks for the encoded value (true) or the plain one (false).
 */
public interface UserInfoCo extends BusinessElement
{
	public void setUsername(String username, boolean encode);

	public String getUsername(boolean encoded);

	public void setPassword(String password, boolean encode);

	public String getPassword(boolean encoded);
}
