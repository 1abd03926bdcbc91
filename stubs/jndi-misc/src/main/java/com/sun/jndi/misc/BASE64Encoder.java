package com.sun.jndi.misc;

import java.util.Base64;

/**
 * Stand-in for the JDK's former com.sun.jndi.misc.BASE64Encoder, over java.util.Base64 (MIME form).
 */
public class BASE64Encoder
{
	public String encodeBuffer(byte[] buffer)
	{
		return Base64.getMimeEncoder().encodeToString(buffer) + "\n";
	}
}
