/*
 * Supplies build and version details for the connector and prints them from the command line. Each
 * value sits in a three-element array whose first element is returned only if it differs from the
 * other two joined together. Otherwise the getter yields null, which filter turns into "Unknown"
 * when text is assembled. The static helpers getInfoString and getAllInfo and the main entry point
 * all read through the shared instance s_instance rather than the constants directly.
 */
package com.garrarix.b3impl.about;

public class AdapterComponentInfo implements IInstallationComponentInfo
{
	/**
	 * Created eagerly and typed by the interface; every static helper and main call the getters
	 * through it.
	 */
	private static IInstallationComponentInfo s_instance = new AdapterComponentInfo();

	/**
	 * Element 0 is the value, and elements 1 and 2 joined together form the marker it is compared
	 * against in nullIfNotReplaced.
	 */
	private static final String[] B3VERSIONSTRING = { "2.7", "B3VeRsIoN", "sTrInG" };

	private static final String[] B3PATCHLEVEL = { "2", "B3PaTcH", "lEvEl" };

	private static final String[] B3BUILDNUMBER = { "3_10.123", "B3BuIlD", "nUmBeR" };

	private static final String[] BUILDGUID = { "20060510113021742011129957385945", "BuIlD", "gUiD" };

	private static final String[] BUILDDATE = { "11:30:45 10-05-2006 UTC", "BuIlD", "dAtE" };

	private static final String[] CCCONFIGSPEC = { "#Middleware-3_10.cnl09158 OW2_7_2 3_10.123\ntime 10-May-2006.13:27\nelement * ...\\Middleware-3_10\\LATEST -nocheckout\nelement * MW3_9 -nocheckout\nelement \\middleware\\... \\main\\0 -nocheckout\nelement * \\main\\0 -nocheckout\nend time\n", "CoNfIg",
			"SpEc" };

	private static final String[] COPYRIGHT = { "(c) Copyright 2005 Example Software B.V., a subsidiary of Example Holdings, Inc.", "B3CoPyRiGhT", "sTrInG" };

	private static final String UNKNOWN_STRING = "Unknown";

	/**
	 * The comparison is exact and case-sensitive: if element 0 of the version triple were
	 * "B3VeRsIoNsTrInG", it would equal "B3VeRsIoN" + "sTrInG" and null would be returned. Any
	 * other text, such as the current "2.7", is returned as is. At least three non-null elements
	 * are required.
	 */
	private static String nullIfNotReplaced(String[] tripel)
	{
		String result = null;

		if (!(tripel[0].equals(tripel[1] + tripel[2])))
		{
			result = tripel[0];
		}
		return result;
	}

	/**
	 * Only null is replaced; an empty string passes through unchanged.
	 */
	private static String filter(String in)
	{
		if (in == null)
		{
			return UNKNOWN_STRING;
		}
		return in;
	}

	public static String getInfoString()
	{
		return s_instance.getComponentName() + "\n\n" + s_instance.getCopyrightMessage() + "\n" + "\nVersion          : " + filter(s_instance.getVersion()) + "\nPatch level      : " + filter(s_instance.getPatchLevel());
	}

	public static String getAllInfo()
	{
		// Adds build number, GUID, date and configuration to the short block, with each one
		// preceded by a blank line because of the paired newlines.
		return getInfoString() + "\nBuild nr         : " + filter(s_instance.getBuildNumber()) + "\n" + "\nBuild GUID       : " + filter(s_instance.getBuildGuid()) + "\n" + "\nBuild date       : " + filter(s_instance.getBuildDateString())
				+ "\n" + "\nConfig spec      : " + filter(s_instance.getSourceControlConfiguration());
	}

	/** *****************************************************
	 * Testprogramma
	 * ****************************************************
	 */
	public static void main(String[] args)
	{
		// The char value 0 marks the no-argument case. Only the first character of the first
		// argument is examined, so "Abc" acts like "A".
		char option = 0;
		if (args.length > 0)
		{
			option = args[0].charAt(0);
		}

		switch (option)
		{
		case 0:
			System.out.println(getInfoString());
			// The default output adds the build date after the short information block.
			System.out.println("Build date       : " + filter(s_instance.getBuildDateString()));
			break;

		case 'c':
			System.out.println(filter(s_instance.getSourceControlConfiguration()));
			break;

		case 'g':
			System.out.println(filter(s_instance.getBuildGuid()));
			break;

		case 'A':
			System.out.println(getAllInfo());
			break;

		case 'V':
			System.out.println(filter(s_instance.getVersion()));
			break;

		case 'd':
			System.out.println(filter(s_instance.getBuildDateString()));
			break;

		case 'B':
			System.out.println(filter(s_instance.getBuildNumber()));
			break;

		case 'P':
			System.out.println(filter(s_instance.getPatchLevel()));
			break;

		// Any character without its own case lands here and prints the usage text, including 'h'
		// and the lowercase forms of A, B, P or V.
		default:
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

	/** ******************** Interface methods ************************* */
	public String getComponentName()
	{
		return "Connector for Java";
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
