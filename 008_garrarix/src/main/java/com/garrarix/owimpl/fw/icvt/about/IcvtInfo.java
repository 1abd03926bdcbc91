/*
 * Reports version and build details for the verification tool, either through instance getters or
 * as formatted text printed by main. Each build-dependent getter passes a three-element array to
 * nullIfNotReplaced, which yields null while the first element still matches the joined
 * placeholder halves. The static formatters send those nulls through filter, so they print as
 * "Unknown". The static methods read through the single shared instance s_instance, and main
 * chooses what to print from the first character of its first argument.
 */
package com.garrarix.owimpl.fw.icvt.about;

/**
 * Provides version info. The values are kept as constants which are
 * replaced at pack time.
 */

public class IcvtInfo
{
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
        // Fixed text that is not subject to substitution, so it is never null and the formatters
        // print it without passing it through filter.
        return "(c) Copyright 2004 Example Corp B.V., a subsidiary of Example Holdings, Inc.";
    }

    public String getComponentName()
    {
        return "Example Technology Architecture Installation and Configuration Verification Tool";
    }

    // -- Static functions --

    // Returns null while the value still equals its (split) placeholder
    private static String nullIfNotReplaced(String[] strings)
    {
        // Example: if element 0 of the version array were "B3VeRsIoNsTrInG", it would equal
        // "B3VeRsIoN" + "sTrInG" and null would be returned. With the value shown below, the
        // comparison fails and element 0 is returned as is.
        if (strings[0].equals(strings[1].concat(strings[2])))
            return null;

        return strings[0];
    }

    public static String filter(String value)
    {
        // A null value becomes the UNKNOWN_STRING text "Unknown", and any non-null value is
        // returned unchanged.
        return (value == null) ? UNKNOWN_STRING : value;
    }

    public static String getInfoString()
    {
        StringBuffer stringBuffer = new StringBuffer();
        
        stringBuffer.append(s_instance.getComponentName());
        stringBuffer.append("\n\n");
        stringBuffer.append(s_instance.getCopyrightMessage());
        stringBuffer.append("\n");
        stringBuffer.append("\nVersion          : ");
        stringBuffer.append(filter(s_instance.getVersion()));
        stringBuffer.append("\nPatch level      : ");
        stringBuffer.append(filter(s_instance.getPatchLevel()));
                
        return stringBuffer.toString();
    }

    public static String getAllInfo()
    {
        StringBuffer stringBuffer = new StringBuffer();
        
        // Extends the short block. The first build row follows the patch level directly, and after
        // that each "\n" followed by "\nLabel" leaves a blank line between rows.
        stringBuffer.append(getInfoString());
        stringBuffer.append("\nBuild nr         : ");
        stringBuffer.append(filter(s_instance.getBuildNumber()));
        stringBuffer.append("\n");
        stringBuffer.append("\nBuild GUID       : ");
        stringBuffer.append(filter(s_instance.getBuildGuid()));
        stringBuffer.append("\n");
        stringBuffer.append("\nBuild date       : ");
        stringBuffer.append(filter(s_instance.getBuildDateString()));
        stringBuffer.append("\n");
        stringBuffer.append("\nConfig spec      : ");
        stringBuffer.append(filter(s_instance.getSourceControlConfiguration()));
        
        return stringBuffer.toString();
    }

    public static void main(String[] args)
    {
        // Stays '\0' when no argument is given, which selects the first case. Only the first
        // character of the first argument is used, so "Abc" acts like "A", and matching is
        // case-sensitive.
        char option = (char) 0;

        if (args.length > 0)
            option = args[0].charAt(0);

        switch (option)
        {
            case '\0' : // No options at all
            {
                System.out.println(getInfoString());
                // Adds the build date to the short block, because getInfoString itself does not
                // include it.
                System.out.println("Build date       : " + filter(s_instance.getBuildDateString()));
            }
            break;

            case 'A' :
            {
                System.out.println(getAllInfo());
            }
            break;

            case 'V' : // Version
            {
                System.out.println(filter(s_instance.getVersion()));
            }
            break;

            case 'P' : // Patch level
            {
                System.out.println(filter(s_instance.getPatchLevel()));
            }
            break;

            case 'B' : // Build number
            {
                System.out.println(filter(s_instance.getBuildNumber()));
            }
            break;

            case 'g' : // Build GUID
            {
                System.out.println(filter(s_instance.getBuildGuid()));
            }
            break;
            
            case 'd' : // Build date string
            {
                System.out.println(filter(s_instance.getBuildDateString()));
            }
            break;

            case 'c' : // Source control configuration
            {
                System.out.println(filter(s_instance.getSourceControlConfiguration()));
            }
            break;

            // Also reached by 'h', which has no case of its own, and by any other unlisted
            // character, such as lowercase 'a'.
            default : // Wrong option
            {
                StringBuffer stringBuffer = new StringBuffer();
                
                stringBuffer.append("Syntax: ");
                stringBuffer.append(s_instance.getClass().getName());
                stringBuffer.append(" [A|B|c|d|g|h|P|V]");    
                System.out.println(stringBuffer.toString());
                System.out.println("\t(no options) - User readable information");
                System.out.println("\t           A - print all version information");
                System.out.println("\t           B - print only the build nr");
                System.out.println("\t           c - print only the source control configuration");
                System.out.println("\t           d - print only the build date");
                System.out.println("\t           g - print only the build GUID");
                System.out.println("\t           h - print this help");
                System.out.println("\t           P - print only the patch level");
                System.out.println("\t           V - print only the version");
            }
            break;
        }
    }

    //----------------------------------------------------------------
    // DATA MEMBERS
    //----------------------------------------------------------------

    private static IcvtInfo s_instance = new IcvtInfo();

    /**** Separate Data members for values which need to be replaced at pack time ****/

    // #J4ETOBEREPLACED#
    static private final String[] B3VERSIONSTRING = new String[] { "2.7",
                                                                   "B3VeRsIoN",
                                                                   "sTrInG" };

    /**
     * Each of these arrays uses the same layout: the value at index 0 and the placeholder split
     * across indices 1 and 2, which is the layout nullIfNotReplaced compares.
     */
    static private final String[] B3PATCHLEVEL = new String[]    { "2",
                                                                   "B3PaTcH",
                                                                   "lEvEl" };

    static private final String[] B3BUILDNUMBER = new String[] { "3_10.123",
    															 "B3BuIlD",
    															 "nUmBeR" };

    static private final String[] BUILDGUID = new String[] { "20060510113021742011129957385945",
                                                             "BuIlD",
                                                             "gUiD" };

    static private final String[] BUILDDATE = new String[] { "11:35:11 10-05-2006 UTC",
                                                             "BuIlD",
                                                             "dAtE" };

    static private final String[] CCCONFIGSPEC = new String[] { "#Middleware-3_10.cnl09158 OW2_7_2 3_10.123\ntime 10-May-2006.13:27\nelement * ...\\Middleware-3_10\\LATEST -nocheckout\nelement * MW3_9 -nocheckout\nelement \\middleware\\... \\main\\0 -nocheckout\nelement * \\main\\0 -nocheckout\nend time\n",
                                                                "CoNfIg",
                                                                "SpEc" };
           
    /**
     * Text that filter shows for any value that is still unreplaced.
     */
    static private final String UNKNOWN_STRING  = "Unknown";
}
