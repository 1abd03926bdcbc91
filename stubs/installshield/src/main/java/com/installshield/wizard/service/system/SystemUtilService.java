package com.installshield.wizard.service.system;

import com.installshield.wizard.service.ServiceException;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the installer engine's system utility service. The environment variables of the
 * system level (1) and the user level (2) are kept in memory, over the process environment; a
 * startup command is only reported, as nothing runs it here.
 */
public class SystemUtilService
{
	private final Map<String, String> m_system = new TreeMap<String, String>();
	private final Map<String, String> m_user = new TreeMap<String, String>();

	/**
	 * @return the user's value, else the system's, else the process's, else null
	 */
	public String getEnvironmentVariable(String name) throws ServiceException
	{
		String value = m_user.get(name);
		if (value == null)
		{
			value = m_system.get(name);
		}
		return value != null ? value : System.getenv(name);
	}

	/**
	 * @return the value set at this level, or null
	 */
	public String getRawEnvironmentVariable(String name, int level) throws ServiceException
	{
		return getLevel(level).get(name);
	}

	public void setEnvironmentVariable(String name, String value, int level) throws ServiceException
	{
		getLevel(level).put(name, value);
	}

	public void addSystemStartupCommand(String command) throws ServiceException
	{
		System.out.println("  at the next startup: " + command);
	}

	public Map<String, String> getLevel(int level) throws ServiceException
	{
		if (level != 1 && level != 2)
		{
			throw new ServiceException("No environment level " + level + ".");
		}
		return level == 1 ? m_system : m_user;
	}
}
