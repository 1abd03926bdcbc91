package com.garrarix.jdbc;

import com.garrarix.b3impl.about.IInstallationComponentInfo;

/**
 * This class contains information about the JDBCConnector component.
 */

public class JDBCConnectorComponentInfo implements IInstallationComponentInfo
{
	/**
	 * Single instance used by the static info and main methods.
	 */
	private static IInstallationComponentInfo s_instance = new JDBCConnectorComponentInfo();

	/**
	 * Each array holds a value and two fragments of its placeholder. If element 0 still equals the
	 * two fragments joined, the build did not replace the value, and the getter returns null.
	 */
	private static final String[] B3VERSIONSTRING = { "2.7", "B3VeRsIoN", "sTrInG" };
	private static final String[] B3PATCHLEVEL  = { "2", "B3PaTcH", "lEvEl" };
	
	private static final String[] B3BUILDNUMBER = { "3_10.123", "B3BuIlD", "nUmBeR" };
	private static final String[] BUILDGUID = { "20060510113021742011129957385945", "BuIlD", "gUiD" };
	private static final String[] BUILDDATE = { "12:17:39 10-05-2006 UTC", "BuIlD", "dAtE" };
	private static final String[] CCCONFIGSPEC = { "#Middleware-3_10.cnl09158 OW2_7_2 3_10.123\n" +
		"time 10-May-2006.13:27\n" + "element * ...\\Middleware-3_10\\LATEST -nocheckout\n" +
		"element * MW3_9 -nocheckout\n" + "element \\middleware\\... \\main\\0 -nocheckout\n" +
		"element * \\main\\0 -nocheckout\n" + "end time\n", "CoNfIg", "SpEc" };
	private static final String[] COPYRIGHT = { "(c) Copyright 2005 Example Vendor Ltd., a subsidiary of Sample Holdings Corp.",
		"B3CoPyRiGhT", "sTrInG" };


    private static final String UNKNOWN_STRING = "Unknown";


	/**
	 * Returns the component name
	 * 
	 * @return the component name
	 */
	public String getComponentName()
	{
		return "Connector for JDBC";
	}




	/**
	 * Utility method. If the string has not been replaced by the build system
	 * this method will return null.
	 * 
	 * @param strings
	 *            array of string parts
	 * @return the merged string when there was a replacement by the build
	 *         system otherwise null
	 */

	private static String nullIfNotReplaced(String[] strings)
	{
		// For example, {"AbCd", "Ab", "Cd"} gives null, while {"1.0", "Ab", "Cd"} gives "1.0".
		if (strings[0].equals(strings[1] + strings[2]))
		{
			return null;
		} else
		{
			return strings[0];
		}
	}

	/**
	 * If the argument is null the UNKNOWN_STRING is returned otherwise the
	 * argument itself
	 * 
	 * @param value
	 *            the value to filter
	 * @return as indicated
	 */

	private static String filter(String value)
	{
		if (value == null)
		{
			return UNKNOWN_STRING;
		} else
		{
			return value;
		}

	}


	/**
	 * Get info
	 * 
	 * @return info
	 */
	public static String getInfoString()
	{
			return s_instance.getComponentName() + "\n\n" + s_instance.getCopyrightMessage() + "\n" + "\n" +
			"Version          : " + filter(s_instance.getVersion()) + "\n" +
			"Patch level      : " + filter(s_instance.getPatchLevel());
	}


	public static String getAllInfo()
	{
		return getInfoString() +
			"\n" + "Build nr         : " + filter(s_instance.getBuildNumber()) + "\n" +
			"\n" + "Build GUID       : " + filter(s_instance.getBuildGuid()) + "\n" +
			"\n" + "Build date       : " + filter(s_instance.getBuildDateString()) + "\n" +
			"\n" + "Config spec      : " + filter(s_instance.getSourceControlConfiguration());
			
	}

	/**
	 * The main application entry point
	 * 
	 * @param args
	 *            Current application arguments
	 */
	public static void main( String[] args )
	{
		// '\0' stands for "no argument". Only the first character of the first argument counts, so
		// "Verbose" acts like V. An empty first argument makes charAt(0) throw
		// StringIndexOutOfBoundsException.
		char option 	= '\0';
		
		if (args.length > 0 )
		{
			option = args[0].charAt(0);
		}

		switch (option)
		{
			case 'V' :
				System.out.println(filter( s_instance.getVersion()));
				break;
			case 'P' :
				System.out.println(filter( s_instance.getPatchLevel()));
				break;
			case 'B' :
				System.out.println(filter( s_instance.getBuildNumber()));
				break;
			case 'c' :
				System.out.println(filter( s_instance.getSourceControlConfiguration()));
				break;
			case 'd' :
				System.out.println(filter( s_instance.getBuildDateString()));
				break;
			case 'g' :
				System.out.println(filter( s_instance.getBuildGuid()));
				break;
			case 'A' :
				System.out.println(getAllInfo());
				break;
			// With no arguments, the readable summary is printed, followed by the build date.
			case '\0' :
				System.out.println(getInfoString() );
				System.out.println(
				"Build date       : " + filter(s_instance.getBuildDateString()));
				break;
			// Options are case-sensitive. Any other character, including 'h' and 'v', prints this
			// usage text.
			default :
				System.out.println("Syntax: " + s_instance.getClass().getName() + " [A|B|c|d|g|h|P|V]");
				System.out.println("\t(no options) - User readable information");
				System.out.println("\t           A - print all version information");
				System.out.println("\t           B - print only the build nr");
				System.out.println("\t           c - print only the source control configuration");
				System.out.println("\t           d - print only the build date");
				System.out.println("\t           g - print only the build GUID");
				System.out.println("\t           h - print this help");
				System.out.println("\t           P - print only the patch level");
				System.out.println("\t           V - print only the version");
				break;
		}
	}

	/**
	 * Returns the version string
	 *
	 * @return the version string or null
	 */
	public String getVersion()
	{
		// All getters return null when their value was not replaced; callers pass the result
		// through filter to print "Unknown".
		return nullIfNotReplaced(B3VERSIONSTRING);
	}


	/**
	 * Returns the build patchlevel or null
	 * 
	 * @return the build patchlevel or null
	 */
	public String getPatchLevel()
	{
		return nullIfNotReplaced(B3PATCHLEVEL);
	}

	/**
	 * Returns the build number string
	 *
	 * @return the build number string or null
	 */
	public String getBuildNumber()
	{
		return nullIfNotReplaced(B3BUILDNUMBER);
	}


	/**
	 * Returns the build guid string
	 *
	 * @return the build guid string or null
	 */
	public String getBuildGuid()
	{
		return nullIfNotReplaced(BUILDGUID);
	}


	/**
	 * Returns the build date string
	 *
	 * @return the build date string or null
	 */
	public String getBuildDateString()
	{
		return nullIfNotReplaced(BUILDDATE);
	}


	/**
	 * Returns the version control configuration  or null
	 * 
	 * @return the version control configuration or null
	 */
	public String getSourceControlConfiguration()
	{
		return nullIfNotReplaced(CCCONFIGSPEC);
	}

	/**
	 * Returns the copyright message
	 * 
	 * @return the copyright message or null
	 */

	public String getCopyrightMessage()
	{
		return nullIfNotReplaced(COPYRIGHT);
	}
}
