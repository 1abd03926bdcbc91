package com.sun.jndi.misc;

import java.io.IOException;
import java.util.Base64;

/**
 * Stand-in for the JDK's former com.sun.jndi.misc.BASE64Decoder, over java.util.Base64 (MIME form).
 */
public class BASE64Decoder
{
	public byte[] decodeBuffer(String buffer) throws IOException
	{
		try
		{
			return Base64.getMimeDecoder().decode(buffer);
		}
		catch (IllegalArgumentException e)
		{
			throw new IOException(e.getMessage());
		}
	}
}
