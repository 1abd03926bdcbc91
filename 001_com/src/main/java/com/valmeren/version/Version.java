package com.valmeren.version;

import com.garrarix.b3impl.about.AdapterComponentInfo;

/**
 * The release of the bus software in use.
 */
public class Version
{
	/**
	 * @return the release, e.g. "2.7"; "" when the build did not stamp it
	 */
	public static String getB3BuildNumber()
	{
		String version = new AdapterComponentInfo().getVersion();
		return version == null ? "" : version;
	}
}
