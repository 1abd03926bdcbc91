package com.calravio.soap.about;

import com.garrarix.b3impl.about.IInstallationComponentInfo;

public class SOAPConnectorComponentInfo implements IInstallationComponentInfo
{
	/**
	 * The single instance all static helpers and main read through; it is created at class load,
	 * so it exists before any of them run.
	 */
	static private IInstallationComponentInfo s_instance = new SOAPConnectorComponentInfo();    
	/**
	 * Layout is {value, head, tail}; a getter returns null only when element 0 equals head+tail
	 * exactly.
	 */
	private static final String[] B3VERSIONSTRING = {"2.7","B3VeRsIoN","sTrInG"};
	private static final String[] B3PATCHLEVEL = {"2","B3PaTcH","lEvEl"};
	private static final String[] B3BUILDNUMBER = {"3_10.123","B3BuIlD","nUmBeR"};
	private static final String[] BUILDGUID = {"20060510113021742011129957385945","BuIlD","gUiD"};
	private static final String[] BUILDDATE = {"12:36:56 10-05-2006 UTC","BuIlD","dAtE"};
	private static final String[] CCCONFIGSPEC = {"#Middleware-3_10.cnl09158 OW2_7_2 3_10.123"+"\n"
			+"time 10-May-2006.13:27"+"\n"
			+"element * ...\\Middleware-3_10\\LATEST -nocheckout"+"\n"
			+"element * MW3_9 -nocheckout"+"\n"
			+"element \\middleware\\... \\main\\0 -nocheckout"+"\n"
			+"element * \\main\\0 -nocheckout"+"\n"
			+"end time"+"\n","CoNfIg","SpEc"};
	private static final String[] COPYRIGHT = {"(c) Copyright 2005 Fabrikam Holdings, a subsidiary of Contoso Software, Inc.","B3CoPyRiGhT","sTrInG"};
	private static final String UNKNOWN_STRING = "Unknown";
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.garrarix.b3impl.about.IInstallationComponentInfo#getComponentName()
	 */
	public String getComponentName()
	{
		return "Connector for SOAP";
	}

	// Returns null while the value still equals its unreplaced placeholder.
	private static String nullIfNotReplaced(String[] parts)
	{
		// Needs at least three elements and a non-null element 0, or this throws; the match is
		// exact and case-sensitive.
		if(parts[0].equals(parts[1]+parts[2]))
			return null;
		else
			return parts[0];
	}
	/**
	 * Maps null to "Unknown" so printed text never shows "null".
	 */
	private static String filter(String s)
	{
		if(s==null)
			return UNKNOWN_STRING;
		else
			return s;
	}
	public static String getInfoString()
	{
		return s_instance.getComponentName()+"\n\n"+s_instance.getCopyrightMessage()+"\n"+
		"\nVersion          : "+filter(s_instance.getVersion())+
		"\nPatch level      : "+filter(s_instance.getPatchLevel());
	}
	/**
	 * Adds build number, GUID, date and config spec to the short form, each preceded by an extra
	 * line break.
	 */
	public static String getAllInfo()
	{
		return getInfoString()+ 
		"\nBuild nr         : "+filter(s_instance.getBuildNumber())+"\n"+ 
		"\nBuild GUID       : "+filter(s_instance.getBuildGuid())+"\n"+ 
		"\nBuild date       : "+filter(s_instance.getBuildDateString())+"\n"+ 
		"\nConfig spec      : "+filter(s_instance.getSourceControlConfiguration());
	}

	public static void main(String[] args)
	{
		// 0 stands for "no argument given"; an empty first argument makes charAt(0) throw instead.
		char option = 0;
		if(args.length > 0)
			option = args[0].charAt(0);
		switch(option)
		{
		  case 'V': System.out.println(filter(s_instance.getVersion()));break;
		  case 'P': System.out.println(filter(s_instance.getPatchLevel()));break;
		  case 'B': System.out.println(filter(s_instance.getBuildNumber()));break;
		  case 'g': System.out.println(filter(s_instance.getBuildGuid()));break;
		  case 'd': System.out.println(filter(s_instance.getBuildDateString()));break;
		  case 'c': System.out.println(filter(s_instance.getSourceControlConfiguration()));break;
		  case 'A': System.out.println(getAllInfo());break;
		  // No argument prints the short form plus the build date on its own line.
		  case 0:  System.out.println(getInfoString());
		           System.out.println("Build date       : "+filter(s_instance.getBuildDateString()));
		           break;
		  // Every other character lands here, including 'h' and lowercase forms such as 'v', since
		  // matching is case-sensitive.
		  default: System.out.println("Syntax: "+s_instance.getClass().getName()+" [A|B|c|d|g|h|P|V]");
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
	 * @see com.garrarix.b3impl.about.IInstallationComponentInfo#getVersion()
	 */
	public String getVersion()
	{
	  return nullIfNotReplaced(B3VERSIONSTRING);
	}

	/**
	 * @see com.garrarix.b3impl.about.IInstallationComponentInfo#getPatchLevel()
	 */
	public String getPatchLevel()
	{
	  return nullIfNotReplaced(B3PATCHLEVEL);
	}

	/**
	 * @see com.garrarix.b3impl.about.IInstallationComponentInfo#getBuildNumber()
	 */
	public String getBuildNumber()
	{
	  return nullIfNotReplaced(B3BUILDNUMBER);
	}
	/**
	 * @see com.garrarix.b3impl.about.IInstallationComponentInfo#getBuildGuid()
	 */
	public String getBuildGuid()
	{
	  return nullIfNotReplaced(BUILDGUID);
	}

	/**
	 * @see com.garrarix.b3impl.about.IInstallationComponentInfo#getBuildDateString()
	 */
	public String getBuildDateString()
	{
	  return nullIfNotReplaced(BUILDDATE);
	}

	/**
	 * @see com.garrarix.b3impl.about.IInstallationComponentInfo#getSourceControlConfiguration()
	 */
	public String getSourceControlConfiguration()
	{
	  return nullIfNotReplaced(CCCONFIGSPEC);
	}

	/**
	 * @see com.garrarix.b3impl.about.IInstallationComponentInfo#getCopyrightMessage()
	 */
	public String getCopyrightMessage()
	{
	  return nullIfNotReplaced(COPYRIGHT);
	}
}
