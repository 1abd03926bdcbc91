package com.garrarix.ow.webservices.wstk.about;

import com.garrarix.b3impl.about.IInstallationComponentInfo;

/**
 * Reports the name, version and build details of this component. The values come from constants
 * that a build step may replace.
 */
public class WSDLGeneratorComponentInfo implements IInstallationComponentInfo
{
    /**
     * Created once in the static initializer. The static helpers and main read through it.
     */
    private static IInstallationComponentInfo s_instance;     // singleton
    
    /**
     *  This group of final String constants allow build-time replacement. 
     *  DO NOT CHANGE.
     */    
    private static final String [] B3VERSIONSTRING =    {"2.7",            // put the defintion between String's
                                                         "B3VeRsIoN",
                                                         "sTrInG"  };
    /**
     * Each array holds the value, then a marker split in two. nullIfNotReplaced compares the value
     * with the joined marker. The marker stays split so it never appears whole in the source and
     * survives the replacement.
     */
    private static final String [] B3PATCHLEVEL =       {"2",              // put the defintion between String's
                                                         "B3PaTcH",
                                                         "lEvEl" };
    private static final String [] B3BUILDNUMBER =      {"3_10.123",       // put the defintion between String's
                                                         "B3BuIlD",
                                                         "nUmBeR" };
    private static final String [] BUILDGUID =          {"20060510113021742011129957385945",        // put the defintion between String's
                                                         "BuIlD",
                                                         "gUiD" };
    private static final String [] BUILDDATE =          {"12:36:33 10-05-2006 UTC",       // put the defintion between String's
                                                         "BuIlD",
                                                         "dAtE" };
    private static final String [] CCCONFIGSPEC =       {"#Middleware-3_10.builduser OW2_7_2 3_10.123\ntime 10-May-2006.13:27\nelement * ...\\Middleware-3_10\\LATEST -nocheckout\nelement * MW3_9 -nocheckout\nelement \\middleware\\... \\main\\0 -nocheckout\nelement * \\main\\0 -nocheckout\nend time\n",    // put the defintion between String's
                                                         "CoNfIg",
                                                         "SpEc" };
    private static final String [] COPYRIGHT =          {"(c) Copyright 2005 Example Vendor Company",    // put the defintion between String's
                                                         "B3CoPyRiGhT",
                                                         "sTrInG"};
    /**
     * Printed in place of any value that still holds its marker.
     */
    private static final String UNKNOWN_STRING = "Unknown";
      
    static {
        s_instance = new WSDLGeneratorComponentInfo();
    }

    public WSDLGeneratorComponentInfo() {
    }

    public String getComponentName() {
        return "WSDL Generator";
    }

    /**
     * Parameter String[] s consists of a String value, and the concatenation of the other Strings. 
     * If the values match, meaning: not replaced, return null. 
     * If the values don't match, return the value.
     * 
     * @param s parameter String[] s consists of a String value, and the concatenation of the other Strings.
     * @return if the values match, meaning: not replaced, return null; if the values don't match, return the value.
     * 
     */
    private static String nullIfNotReplaced(String [] s) {
        // {"BuIlDgUiD", "BuIlD", "gUiD"} gives null, while a replaced first entry is returned as
        // is. All three entries must be non-null.
        if (s[0].equals(s[1] + s[2]))
            return null;
        return s[0];
    }
        
    /**
     * filter() replaces the received argument by a constant UNKNOWN_STRING if the argument received is null.
     * 
     * @param s the String to filter.
     * @return if s is null, UNKNOWN_STRING is returned, else s.
     */
    private static String filter(String s) {
        if (s == null)
            return UNKNOWN_STRING;
        return s;
    }
   
    /**
     * getInfoString() is a convenience method for printing basic information.
     * The method returns four parameters from the WSDLGeneratorComponentInfo to be printed.
     * 
     * @return Returns the componentname, copyright message, version, and patch level.
     */
    public static String getInfoString() {
        IInstallationComponentInfo i = s_instance;
        return i.getComponentName() + "\n\n" +
               i.getCopyrightMessage() + "\n" +
               "\nVersion          : " + filter(i.getVersion()) +
               "\nPatch level      : " + filter(i.getPatchLevel());
    }

    /**
     * Returns the text with all the available information for this build: all basic information as well as the build number, GUID, build date, and configuration.
     * 
     * @return Returns the text with all the available information
     */
    public static String getAllInfo() {
        IInstallationComponentInfo i = s_instance;
        // Each build line ends with "\n" and the next begins with "\n", so a blank line separates
        // them.
        return getInfoString() +
               "\nBuild nr         : " + filter(i.getBuildNumber()) + "\n" +
               "\nBuild GUID       : " + filter(i.getBuildGuid()) + "\n" +
               "\nBuild date       : " + filter(i.getBuildDateString()) + "\n" +
               "\nConfig spec      : " + filter(i.getSourceControlConfiguration());
    }
    
    /**
     * main() takes an optional option as its first argument. The following options are acted upon:
     * 
     * 'A'  all information.
     * 'B'  only the build number.
     * 'P'  only the patchlevel.
     * 'd'  only the build date.
     * 'V'  only the version.
     * 'c'  only the source control configuration.
     * 'g'  only the build GUID.
     * 'h'  help.
     * 
     * Without an option the basic information and the build date are shown; any other option shows the help.
     * 
     * @param args the String that indicates an option.
     */
    public static void main(String[] args) {
        // 0 means no argument was given. Only the first character of the first argument counts, so
        // "Alpha" acts like "A". An empty first argument throws StringIndexOutOfBoundsException.
        char option = 0;
        if (args.length > 0) {
            option = args[0].charAt(0);
        }
        IInstallationComponentInfo i = s_instance;
        switch (option) {
            case 'A':
                System.out.println(getAllInfo());
                break;
            case 'B':
                System.out.println(filter(i.getBuildNumber()));
                break;
            case 'P':
                System.out.println(filter(i.getPatchLevel()));
                break;
            case 'd':
                System.out.println(filter(i.getBuildDateString()));
                break;
            case 'V':
                System.out.println(filter(i.getVersion()));
                break;
            case 'c':
                System.out.println(filter(i.getSourceControlConfiguration()));
                break;
            case 'g':
                System.out.println(filter(i.getBuildGuid()));
                break;
            // Without arguments, the basic information is followed by the build date.
            case 0:
                System.out.println(getInfoString());
                System.out.println("Build date       : " + filter(i.getBuildDateString()));
                break;
            // 'h' and every unrecognised option end up here and print the usage text.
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
    
    /**
     * Each getter returns null while its constant still holds the marker.
     */
    public String getVersion() {
        return nullIfNotReplaced(B3VERSIONSTRING);
    }
    
    public String getPatchLevel() {
        return nullIfNotReplaced(B3PATCHLEVEL);
    }
    
    public String getBuildNumber() {
        return nullIfNotReplaced(B3BUILDNUMBER);
    }
    
    public String getBuildGuid() {
        return nullIfNotReplaced(BUILDGUID);
    }

    public String getBuildDateString() {
        return nullIfNotReplaced(BUILDDATE);
    }
    
    public String getSourceControlConfiguration() {
        return nullIfNotReplaced(CCCONFIGSPEC);
    }
    
    public String getCopyrightMessage() {
        return nullIfNotReplaced(COPYRIGHT);
    }
    
}
