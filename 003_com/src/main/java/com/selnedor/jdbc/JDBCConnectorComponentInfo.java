package com.selnedor.jdbc;

import com.garrarix.b3impl.about.IInstallationComponentInfo;

/**
	Class to inform users about the version/patch level of the component
	
	This class implements the static function main.
*/
public class JDBCConnectorComponentInfo implements IInstallationComponentInfo{
	/**
	 * Shared instance used by the static report methods and by main. Every getter reads only the
	 * static constants below.
	 */
	private static 	IInstallationComponentInfo		s_instance				= new JDBCConnectorComponentInfo();
	/**
	 * Each array holds the value first, followed by a placeholder split over the second and third
	 * entries; see nullIfNotReplaced.
	 */
	private static final String[]					B3VERSIONSTRING			= { "2.6",									"B3VeRsIoN",	"sTrInG" 	};
	private static final String[]					B3PATCHLEVEL			= { "Beta5",								"B3PaTcH",		"lEvEl" 	};
	private static final String[]					B3BUILDNUMBER			= { "INTERNAL",								"B3BuIlD",		"nUmBeR" 	};
	private static final String[]					BUILDGUID				= { "20041027131358437011130182043612",		"BuIlD",		"gUiD" 		};
	private static final String[]					BUILDDATE				= { "13:42:15 27-10-2004 UTC",				"BuIlD",		"dAtE" 		};
	private static final String[] 					CCCONFIGSPEC			= { "#Generic Query Model\n"+
																				"element * CHECKEDOUT\n"+
																				"element * ...\\enha_BDNT16230\\LATEST\n"+
																				"time 21-Sep-2004.11:40\n"+
																				"element * ...\\Middleware-3_8\\LATEST -mkbranch enha_BDNT16230\n"+
																				"element * MW3_7 -mkbranch enha_BDNT16230\n"+
																				"element \\middleware\\... \\main\\LATEST -mkbranch enha_BDNT16230\n"+
																				"end time\n"+
																				"element \\middleware\\... \\main\\0 -mkbranch enha_BDNT16230\n"+
																				"element * \\main\\0 -nocheckout\n",	"CoNfIg", 		"SpEc"		};

	private static final String						UNKNOWN_STRING			= "Unknown";
	
	/**
		Get the raw name of the component
		@return String the raw name of the component
	*/
	public String getComponentName() {
		return "Connector for JDBC";
	}
	
	/*
		returns null while the value still equals its placeholder (second and third entry joined)
	*/
	private static String nullIfNotReplaced( String[] values ) {
		String	result	= null;
		
		// For example, B3VERSIONSTRING yields "2.6", which differs from its joined placeholder, so
		// "2.6" is returned.
		if ( values[0].equals( values[1] + values[2] ) ) {
			result = null;
		} else {
			result = values[0];
		}
		
		return result;
	}
	/*
		replaces null by UNKNOWN_STRING
	*/
	private static String filter( String value ) {
		String	result	= value;
		
		// Getters return null for values that were not replaced; this turns them into "Unknown"
		// for printed output.
		if ( result == null ) {
			result = UNKNOWN_STRING;
		}
		
		return result;
	}

	/**
		Get some information (can be customer readable)
		@return String string with information about the version of the component
	*/
	public static String getInfoString() {
		return 	s_instance.getComponentName() + "\n" +
				"\n" +
				s_instance.getCopyrightMessage() + "\n" +
				"\n" +
				"Version          : " + filter( s_instance.getVersion() ) + "\n" +
				"Patch level      : " + filter( s_instance.getPatchLevel() );
	}

	/**
		Get all the information of the component.
		@return String the available information about the component (based on what is available)
	*/
	public static String getAllInfo() {
		String	result	= "";

		result += getInfoString() + "\n" +
				"Build nr         : " + filter( s_instance.getBuildNumber() ) + "\n" +
				"\n" +
				"Build GUID       : " + filter( s_instance.getBuildGuid() ) + "\n" +
				"\n" +
				"Build date       : " + filter( s_instance.getBuildDateString() ) + "\n" +
				"\n" +
				"Config spec      : " + filter( s_instance.getSourceControlConfiguration() );

		return result;
	}
	
	/**
		Main.
		@param		String[]			command line arguments (see help)
	*/
	public static void main( String[] args ) {
		char		c	= '\0';

		// Only the first character of the first argument counts, and the match is case-sensitive,
		// so "Version" acts as 'V' and 'v' prints the help. An empty first argument makes charAt
		// throw StringIndexOutOfBoundsException.
		if ( args.length > 0 ) {
			c = args[0].charAt( 0 );
		}

		switch ( c ) {
			case 'V' : {
				System.out.println( filter( s_instance.getVersion() ) );
				break;
			}
			case 'P' : {
				System.out.println( filter( s_instance.getPatchLevel() ) );
				break;
			}
			case 'B' : {
				System.out.println( filter( s_instance.getBuildNumber() ) );
				break;
			}
			case 'd' : {
				System.out.println( filter( s_instance.getBuildDateString() ) );
				break;
			}
			case 'g' : {
				System.out.println( filter( s_instance.getBuildGuid() ) );
				break;
			}
			case 'c' : {
				System.out.println( filter( s_instance.getSourceControlConfiguration() ) );
				break;
			}
			case 'A' : {
				System.out.println( getAllInfo() );
				break;
			}
			// With no arguments, print the user-readable info plus the build date.
			case '\0' : {
				System.out.println( getInfoString() );
				System.out.println( "Build date       : " + filter( s_instance.getBuildDateString() ) );
				break;
			}
			// 'h' has no case of its own. It and any unknown letter end up here and print the
			// help.
			default : {
				System.out.println( "Syntax: " + s_instance.getClass().getName() + " [A|B|c|d|g|h|P|V]" );
				System.out.println( "\t(no options) - User readable information" );
				System.out.println( "\t           A - print all version information" );
				System.out.println( "\t           B - print only the build nr" );
				System.out.println( "\t           c - print only the source control configuration" );
				System.out.println( "\t           d - print only the build date" );
				System.out.println( "\t           g - print only the build GUID" );
				System.out.println( "\t           h - print this help" );
				System.out.println( "\t           P - print only the patch level" );
				System.out.println( "\t           V - print only the version" );

				break;
			}
		}
	}

	/**
		Get the version (release identify) of the component.
		@return String the version
	*/
	public String getVersion() {
		return nullIfNotReplaced( B3VERSIONSTRING );
	}
	/**
		Get the patch level (patch delivery identify) of the component.
		@return String the patch level
	*/
	public String getPatchLevel() {
		return nullIfNotReplaced( B3PATCHLEVEL );
	}
	/**
		Get the build number of the component.
		@return String the build number
	*/
	public String getBuildNumber() {
		return nullIfNotReplaced( B3BUILDNUMBER );
	}
	/**
		Get the build GUID of the component.
		@return String the build GUID
	*/
	public String getBuildGuid() {
		return nullIfNotReplaced( BUILDGUID );
	}
	
	/**
		Get the build date string of the component.
		@return String the build date string as UTC string
	*/
	public String getBuildDateString() {
		return nullIfNotReplaced( BUILDDATE );
	}
	
	/**
		Get all the configuration of the component.
		@return String the config spec
	*/
	public String getSourceControlConfiguration() {
		return nullIfNotReplaced( CCCONFIGSPEC );
	}

	public String getCopyrightMessage() {
		return "(c) Copyright 2003 " + "Example Vendor BV, a subsidiary of Example Holdings, Inc.  \n" +
				"All rights reserved.";
	}
}
