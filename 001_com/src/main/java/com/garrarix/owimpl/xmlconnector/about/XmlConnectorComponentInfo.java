/*
 * Answers the about-data queries for one installation component: getComponentName returns a fixed
 * name, and each other getter passes one three-element constant to nullIfNotReplaced, which alone
 * decides what it reports.
 */
package com.garrarix.owimpl.xmlconnector.about;

import com.garrarix.b3impl.about.IInstallationComponentInfo;

/**
 * Version and build data of the Connector for XML. A value still equal to its placeholder token
 * reads as unset, and the getter returns null.
 */
public class XmlConnectorComponentInfo implements IInstallationComponentInfo
{
	private static final String[] B3VERSIONSTRING = { "2.7", "B3VeRsIoN", "sTrInG" };

	private static final String[] B3PATCHLEVEL = { "2", "B3PaTcH", "lEvEl" };

	private static final String[] B3BUILDNUMBER = { "3_10.123", "B3BuIlD", "nUmBeR" };

	private static final String[] BUILDGUID = { "20060510113021742011129957385945", "BuIlD", "gUiD" };

	private static final String[] BUILDDATE = { "11:30:45 10-05-2006 UTC", "BuIlD", "dAtE" };

	/**
	 * Its first element equals its other two joined, so getSourceControlConfiguration returns
	 * null; each other constant differs from its joined parts, so its getter returns element 0.
	 */
	private static final String[] CCCONFIGSPEC = { "CoNfIgSpEc", "CoNfIg", "SpEc" };

	private static final String[] COPYRIGHT = { "(c) Copyright 2005 Example Software B.V., a subsidiary of Example Holdings, Inc.", "B3CoPyRiGhT", "sTrInG" };

	/**
	 * Element 0 is the value, and elements 1 and 2, joined, form the token it is compared with.
	 * Returns null only on an exact, case-sensitive match; an array shorter than three elements
	 * would throw.
	 */
	private static String nullIfNotReplaced(String[] tripel)
	{
		return tripel[0].equals(tripel[1] + tripel[2]) ? null : tripel[0];
	}

	public String getComponentName()
	{
		return "Connector for XML";
	}

	public String getVersion()
	{
		return nullIfNotReplaced(B3VERSIONSTRING);
	}

	public String getPatchLevel()
	{
		return nullIfNotReplaced(B3PATCHLEVEL);
	}

	public String getBuildNumber()
	{
		return nullIfNotReplaced(B3BUILDNUMBER);
	}

	public String getBuildGuid()
	{
		return nullIfNotReplaced(BUILDGUID);
	}

	public String getBuildDateString()
	{
		return nullIfNotReplaced(BUILDDATE);
	}

	public String getSourceControlConfiguration()
	{
		return nullIfNotReplaced(CCCONFIGSPEC);
	}

	public String getCopyrightMessage()
	{
		return nullIfNotReplaced(COPYRIGHT);
	}
}
