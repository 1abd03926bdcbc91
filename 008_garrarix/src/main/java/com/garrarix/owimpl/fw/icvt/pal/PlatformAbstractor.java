/*
 * Picks the platform implementation from four JVM system properties: vendor, OS name, Java version
 * and OS version. A Microsoft vendor always leads to the Java 1.1 Windows platform, split by OS
 * name and OS version. Every other JVM is routed by exact OS name, and on Windows also by whether
 * the Java version starts with "1.1.". Each call builds a new platform, whose constructor already
 * resolves its data directory.
 */
package com.garrarix.owimpl.fw.icvt.pal;

/**
 * This class is responsible for deciding which platform this program runs on, and return the correct implementer of the
 * IPlatformAbstraction interface
 */

public final class PlatformAbstractor {
    // **************************************************************************************************************** 
    // Private constants
    // **************************************************************************************************************** 

    private static final String EMPTY_STRING = new String().intern();

    /**
     * Standard JVM system property names read below.
     */
    private static final String SYSPROP_JAVA_VENDOR = "java.vendor".intern();
    private static final String SYSPROP_OS_NAME = "os.name".intern();
    private static final String SYSPROP_JAVA_VERSION = "java.version".intern();
    private static final String SYSPROP_OS_VERSION = "os.version".intern();

    /**
     * Compared with equals, so a vendor string must match exactly.
     */
    private static final String JAVA_VENDOR_MICROSOFT = "Microsoft Corp.".intern();
    private static final String JAVA_VENDOR_SUN = "Sun Microsystems Inc.".intern();
    private static final String JAVA_VENDOR_BLACKDOWN = "Sun Microsystems Inc., ported by the Blackdown Java-Linux Porting Team".intern();

    /**
     * OS names as reported in os.name. Matching is exact and case-sensitive, so for a vendor other
     * than Microsoft any name not tested below ends in the generic Unix platform.
     */
    private static final String OS_NAME_WINDOWSNT = "Windows NT".intern();
    private static final String OS_NAME_WINDOWS2000 = "Windows 2000".intern();
    private static final String OS_NAME_WINDOWS95 = "Windows 95".intern();
    private static final String OS_NAME_WINDOWS98 = "Windows 98".intern();
    private static final String OS_NAME_WINDOWSME = "Windows Me".intern();
    private static final String OS_NAME_LINUX = "Linux".intern();
    private static final String OS_NAME_HP_UX = "HP-UX".intern();
    private static final String OS_NAME_AIX = "AIX".intern();

    /**
     * Prefix with a trailing dot: "1.1.8" matches, while "1.10" would not.
     */
    private static final String JAVA_VERSION_1_1_PREFIX = "1.1.".intern();

    /**
     * Used only under the Microsoft vendor to tell NT4 apart from later NT-based systems.
     */
    private static final String OS_VERSION_NT4 = "4.0".intern();

    // **************************************************************************************************************** 
    // Single factory method on class
    // **************************************************************************************************************** 

    /**
     * Returns an instance of a IPlatformAbstraction specific for this runstime platform.
     */

    public static final IPlatformAbstraction createPlatformAbstraction() {

        // Absent properties default to the empty string, so the equals and startsWith calls below
        // never see null. An empty os.name leads to the generic Unix platform when the vendor is
        // not Microsoft.
        String javaVendor = System.getProperty(SYSPROP_JAVA_VENDOR, EMPTY_STRING);
        String osName = System.getProperty(SYSPROP_OS_NAME, EMPTY_STRING);
        String javaVersion = System.getProperty(SYSPROP_JAVA_VERSION, EMPTY_STRING);
        String osVersion = System.getProperty(SYSPROP_OS_VERSION, EMPTY_STRING);

        if (javaVendor.equals(JAVA_VENDOR_MICROSOFT)) {
            // Running Jview
            if (osName.equals(OS_NAME_WINDOWS95) || osName.equals(OS_NAME_WINDOWS98) || osName.equals(OS_NAME_WINDOWSME)) {
                // All Windows 9x flavors share the generic windows 9x jview platform

                return Java1_1WindowsPlatform.createWindows9xJviewPlatform();

            }
            else {
                // Any other OS is treated as NT-based; NT4 is separated from the later versions by its OS version

                if (osVersion.equals(OS_VERSION_NT4)) {
                    // For example vendor "Microsoft Corp.", os.name "Windows NT" and os.version
                    // "4.0".
                    return Java1_1WindowsPlatform.createWindowsNt4JviewPlatform();
                }
                else {
                    // Any other OS under the Microsoft vendor ends here, for example os.name
                    // "Windows 2000" with os.version "5.0", or a name not listed.
                    return Java1_1WindowsPlatform.createWindows2000JviewPlatform();
                }

            }
        }
        else {
            // All other JVMs are selected by OS name, and on Windows by Java version
            if (osName.equals(OS_NAME_WINDOWS95) || osName.equals(OS_NAME_WINDOWS98) || osName.equals(OS_NAME_WINDOWSME)) {
                // "1.1.8" selects the 1.1 platform with out-of-process helpers; "1.2.2" or "1.3.0"
                // selects the generic Windows platform.
                if (javaVersion.startsWith(JAVA_VERSION_1_1_PREFIX)) {
                    return Java1_1WindowsPlatform.createWindows9xSun1_1Platform();
                }
                else {
                    return GenericWindowsPlatform.createWindows9xSun1_2Platform();
                }

            }
            else if (osName.equals(OS_NAME_WINDOWSNT) || osName.equals(OS_NAME_WINDOWS2000)) {
                // Same version split as for 9x, but with the user-profile data directory.
                if (javaVersion.startsWith(JAVA_VERSION_1_1_PREFIX)) {
                    return Java1_1WindowsPlatform.createWindowsNtSun1_1Platform();
                }
                else {
                    return GenericWindowsPlatform.createWindowsNtSunPlatform();
                }

            }
            else if (osName.equals(OS_NAME_HP_UX)) {
                // HP-UX and AIX each have their own library variable and file suffix.
                return HpPlatform.createHpPlatform();

            }
            else if (osName.equals(OS_NAME_AIX)) {
                return AixPlatform.createAixPlatform();

            }
            else {
                // Any remaining OS name, such as Linux or SunOS, gets the generic Unix platform,
                // which uses LD_LIBRARY_PATH and the .so suffix.
                return GenericUnixPlatform.createGenericUnixPlatform();

            }
        }
    }
}
