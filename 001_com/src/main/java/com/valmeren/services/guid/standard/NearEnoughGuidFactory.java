package com.valmeren.services.guid.standard;

import com.valmeren.services.guid.Guid;

import java.security.SecureRandom;

/**
 * Makes Guids that are unique near enough: the time in milliseconds, a counter of this process
 * and 64 random bits, as 32 hex digits. No network address is used.
 */
public class NearEnoughGuidFactory
{
	private static SecureRandom s_random = new SecureRandom();

	private static int s_counter = 0;

	public Guid createGuid()
	{
		int count;

		synchronized (NearEnoughGuidFactory.class)
		{
			count = s_counter++;
		}

		// 12 digits of time, 4 of the counter and 16 random ones
		String time = Long.toHexString(System.currentTimeMillis() & 0xFFFFFFFFFFFFL);

		String counter = Integer.toHexString(count & 0xFFFF);

		String random = Long.toHexString(s_random.nextLong());

		return new Guid(("000000000000" + time).substring(time.length())
				+ ("0000" + counter).substring(counter.length())
				+ ("0000000000000000" + random).substring(random.length()));
	}

	public String createGuidString()
	{
		return createGuid().toString();
	}
}
