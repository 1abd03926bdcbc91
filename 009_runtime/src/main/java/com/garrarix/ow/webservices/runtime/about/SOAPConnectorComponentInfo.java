/*
 * Supplies fixed version and build facts through the IInstallationComponentInfo getters and prints
 * them from the command line. Each getter passes one three-element constant to nullIfNotReplaced,
 * which yields null when the first element equals the other two joined. filter then shows that
 * null as "Unknown". getInfoString and getAllInfo build report text from the shared singleton
 * s_instance. main chooses one report or a single getter by the first character of its first
 * argument.
 */
package com.garrarix.ow.webservices.runtime.about;

import com.garrarix.b3impl.about.IInstallationComponentInfo;

public class SOAPConnectorComponentInfo implements IInstallationComponentInfo
{
    /**
     * Singleton read by the static report methods. SOAPConnectorCheck also builds its own instance
     * through newInstance, which needs the implicit public no-argument constructor.
     */
    private static IInstallationComponentInfo s_instance = new SOAPConnectorComponentInfo();
    /**
     * Each array keeps its value in element 0 and two parts in elements 1 and 2. nullIfNotReplaced
     * reports the value as missing only when element 0 equals those two parts joined.
     */
    private static final String B3VERSIONSTRING[] = {"2.7", "B3VeRsIoN", "sTrInG"};
    private static final String B3PATCHLEVEL[] = {"2", "B3PaTcH", "lEvEl"};
    private static final String B3BUILDNUMBER[] = {"3_10.123", "B3BuIlD", "nUmBeR"};

    private static final String BUILDGUID[] = {"20060510113021742011129957385945", "BuIlD", "gUiD"};
    private static final String BUILDDATE[] = {"12:36:32 10-05-2006 UTC", "BuIlD", "dAtE"};

    private static final String CCCONFIGSPEC[] = {"#Middleware-3_10.cnl09158 OW2_7_2 3_10.123\ntime 10-May-2006.13:27\nelement * ...\\Middleware-3_10\\LATEST -nocheckout\nelement * MW3_9 -nocheckout\nelement \\middleware\\... \\main\\0 -nocheckout\nelement * \\main\\0 -nocheckout\nend time\n", "CoNfIg", "SpEc"};

    private static final String COPYRIGHT[] = {"(c) Copyright 2005 Baan International B.V., a subsidiary of SSA Global Technologies, Inc.", "B3CoPyRiGhT", "sTrInG"};

    private static final String UNKNOWN_STRING = "Unknown";

    public String getComponentName()
    {
        return "Connector for SOAP";
    }


    /**
     * Example: for B3VERSIONSTRING, "2.7" differs from the second and third elements joined, so
     * "2.7" is returned, while a first element equal to that join gives null. The array needs at
     * least three elements and a non-null first element, or this throws.
     */
    private static String nullIfNotReplaced(String[] input)
    {
        if (input[0].equals(input[1] + input[2]))
        {
            return null;
        }
        else
        {
            return input[0];
        }
    }

    /**
     * The version, patch level, build, GUID, date and config values go through here, so a null
     * prints as "Unknown" rather than "null".
     */
    private static String filter(String string)
    {
        return (string != null) ? string : UNKNOWN_STRING;
    }

    public static String getInfoString()
    {
        return s_instance.getComponentName() + '\n' + '\n' + s_instance.getCopyrightMessage() + '\n' + '\n' + "Version          : " + filter(s_instance.getVersion()) + '\n' + "Patch level      : " + filter(s_instance.getPatchLevel());
    }

    public static String getAllInfo()
    {
        return getInfoString() + '\n' + "Build nr         : " + filter(s_instance.getBuildNumber()) + '\n' + '\n' + "Build GUID       : " + filter(s_instance.getBuildGuid()) + '\n' + '\n' + "Build date       : " + filter(s_instance.getBuildDateString()) + '\n' + '\n' + "Config spec      : " + filter(s_instance.getSourceControlConfiguration());
    }

    public static void main(String[] args)
    {
        // 0 means no argument was given and selects the short report below. Only the first
        // character of args[0] counts, so "Abc" acts like "A". An empty first argument makes
        // charAt throw StringIndexOutOfBoundsException.
        char option = 0;

        if (args.length > 0)
        {
            option = args[0].charAt(0);
        }

        // Options are case-sensitive: 'a' falls through to default and prints the help text.
        switch (option)
        {
            case 'A':
                System.out.println(getAllInfo());
                break;

            case 'B':
                System.out.println(filter(s_instance.getBuildNumber()));
                break;

            case 'V':
                System.out.println(filter(s_instance.getVersion()));
                break;

            case 'P':
                System.out.println(filter(s_instance.getPatchLevel()));
                break;

            case 'g':
                System.out.println(filter(s_instance.getBuildGuid()));
                break;

            case 'd':
                System.out.println(filter(s_instance.getBuildDateString()));
                break;

            case 'c':
                System.out.println(filter(s_instance.getSourceControlConfiguration()));
                break;

            // No-argument case: the short info followed by the build date, which getInfoString
            // leaves out.
            case 0:
                System.out.println(getInfoString());
                System.out.println("Build date       : " + filter(s_instance.getBuildDateString()));
                break;

            case 'h':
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
        }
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
