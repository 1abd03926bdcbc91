package com.garrarix.owimpl.b3.odbc;

import com.garrarix.b3impl.about.IInstallationComponentInfo;

/**
 * Version and build data of the Connector for ODBC, the ODBC driver that Windows clients use. It is
 * built and installed with the Windows setup only; elsewhere it is not installed and none of
 * its values is set.
 */
public class ODBCConnectorComponentInfo implements IInstallationComponentInfo
{
	/**
	 * Determine if the component is installed: it runs on Windows only
	 */
	public boolean isInstalled()
	{
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	public String getComponentName()
	{
		return "Connector for ODBC";
	}

	public String getVersion()
	{
		return null;
	}

	public String getPatchLevel()
	{
		return null;
	}

	public String getBuildNumber()
	{
		return null;
	}

	public String getBuildGuid()
	{
		return null;
	}

	public String getBuildDateString()
	{
		return null;
	}

	public String getSourceControlConfiguration()
	{
		return null;
	}

	public String getCopyrightMessage()
	{
		return null;
	}
}
