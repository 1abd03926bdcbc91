package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the installer engine's Windows registry service: the keys and string values are
 * read from a file in the registry editor's export form, e.g.
 * <pre>
 * [HKEY_LOCAL_MACHINE\SOFTWARE\Vendor\Product\2.5]
 * "InstallDirectory"="C:\\Program Files\\Product"
 * </pre>
 * Only the hive HKEY_LOCAL_MACHINE (number 4) is known. Names are matched ignoring case.
 */
public class Win32RegistryService
{
	private static final int HKEY_LOCAL_MACHINE = 4;
	private static final Pattern VALUE = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"=\"((?:[^\"\\\\]|\\\\.)*)\"");
	private static final Pattern VARIABLE = Pattern.compile("%([^%]+)%");

	private final Map<String, Map<String, String>> m_keys = new HashMap<String, Map<String, String>>();

	/**
	 * @param file the registry file, or null for an empty registry
	 */
	public Win32RegistryService(File file) throws IOException
	{
		Map<String, String> values = null;
		for (String line : file == null ? new String[0] : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).toArray(new String[0]))
		{
			line = line.trim();
			Matcher value = VALUE.matcher(line);
			if (line.startsWith("[HKEY_LOCAL_MACHINE\\") && line.endsWith("]"))
			{
				String key = line.substring("[HKEY_LOCAL_MACHINE\\".length(), line.length() - 1);
				// a key brings its parents with it
				for (int i = key.indexOf('\\'); i > 0; i = key.indexOf('\\', i + 1))
				{
					m_keys.putIfAbsent(name(HKEY_LOCAL_MACHINE, key.substring(0, i)), new HashMap<String, String>());
				}
				values = m_keys.computeIfAbsent(name(HKEY_LOCAL_MACHINE, key), k -> new HashMap<String, String>());
			}
			else if (values != null && value.matches())
			{
				values.put(value.group(1).toLowerCase(Locale.ROOT), value.group(2).replaceAll("\\\\(.)", "$1"));
			}
			else if (line.length() > 0 && !line.startsWith(";"))
			{
				throw new IOException(file + ": not understood: " + line);
			}
		}
	}

	public boolean keyExists(int hive, String key) throws ServiceException
	{
		return m_keys.containsKey(name(hive, key));
	}

	/**
	 * @param expand whether %NAME% in the value is replaced by the environment variable NAME
	 */
	public String getStringValue(int hive, String key, String valueName, boolean expand) throws ServiceException
	{
		Map<String, String> values = m_keys.get(name(hive, key));
		String value = values == null ? null : values.get(valueName.toLowerCase(Locale.ROOT));
		if (value == null)
		{
			throw new ServiceException("No value " + valueName + " under the key " + key + ".");
		}
		Matcher variable = VARIABLE.matcher(value);
		StringBuffer expanded = new StringBuffer();
		while (expand && variable.find())
		{
			String setting = System.getenv(variable.group(1));
			variable.appendReplacement(expanded, Matcher.quoteReplacement(setting != null ? setting : variable.group()));
		}
		return variable.appendTail(expanded).toString();
	}

	private static String name(int hive, String key)
	{
		while (key.endsWith("\\"))
		{
			key = key.substring(0, key.length() - 1);
		}
		return hive + "\\" + key.toLowerCase(Locale.ROOT);
	}
}
