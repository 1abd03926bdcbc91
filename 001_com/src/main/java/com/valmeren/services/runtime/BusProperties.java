package com.valmeren.services.runtime;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The bus settings of the time before the configuration directory, e.g. bus.default.backend:
 * a system property, else the file bus.properties in the working directory or on the class path.
 */
public class BusProperties
{
	private static final String PROP_FILE = "bus.properties";

	private static Properties s_properties = null;

	/**
	 * @return the value of the setting, or null when it is not set
	 */
	public static String getProperty(String name)
	{
		String value = System.getProperty(name);
		return value != null ? value : properties().getProperty(name);
	}

	private static synchronized Properties properties()
	{
		if (s_properties == null)
		{
			s_properties = new Properties();
			try
			{
				File file = new File(System.getProperty("user.dir"), PROP_FILE);
				InputStream in = file.exists() ? new FileInputStream(file)
					: BusProperties.class.getClassLoader().getResourceAsStream(PROP_FILE);
				if (in != null)
				{
					try
					{
						s_properties.load(in);
					}
					finally
					{
						in.close();
					}
				}
			}
			catch (Exception e)
			{
				// no bus settings then
			}
		}
		return s_properties;
	}
}
