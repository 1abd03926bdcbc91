/*
 * Holds a user's name and password as attributes. The boolean flags choose whether a value passes
 * through base64 on the way in or out, and a null value removes the attribute.
 */
package com.valmeren.co.dom;

import com.valmeren.co.UserInfoCo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The user: element UserInfo with the name and password in attributes username and password,
 * each encoded as base64 of its UTF-8 bytes.
 */
public class UserInfoCoImpl extends BusinessElementImpl implements UserInfoCo
{
	public static final String TAG = "UserInfo";

	public UserInfoCoImpl()
	{
		super(TAG);
	}

	public void setUsername(String username, boolean encode)
	{
		// A value set with false is stored as given, so a later getUsername(false) decodes it and
		// throws IllegalArgumentException when it is not base64.
		attribute("username", encode ? encode(username) : username);
	}

	public String getUsername(boolean encoded)
	{
		return encoded ? attribute("username") : decode(attribute("username"));
	}

	public void setPassword(String password, boolean encode)
	{
		attribute("password", encode ? encode(password) : password);
	}

	public String getPassword(boolean encoded)
	{
		return encoded ? attribute("password") : decode(attribute("password"));
	}

	private static String encode(String plain)
	{
		// For example, "bob" is stored as "Ym9i".
		return plain == null ? null : Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
	}

	private static String decode(String encoded)
	{
		return encoded == null ? null : new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
	}
}
