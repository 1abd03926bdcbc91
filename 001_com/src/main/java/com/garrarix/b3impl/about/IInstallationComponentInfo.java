package com.garrarix.b3impl.about;

/**
 * Version and build data of an installed component. A getter returns null for a value that is
 * not set in this build.
 */
public interface IInstallationComponentInfo
{
	public String getComponentName();

	public String getVersion();

	public String getPatchLevel();

	public String getBuildNumber();

	public String getBuildGuid();

	public String getBuildDateString();

	public String getSourceControlConfiguration();

	public String getCopyrightMessage();
}
