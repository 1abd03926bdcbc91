/*
 * Windows platform for JVMs other than 1.1 that creates license checker and echo objects
 * in-process through the library path's class loader and reports Java 2 mode. Its two factories
 * differ only in the default data directory template: one is based on the parent of the Windows
 * directory, the other on the user profile.
 */
package com.garrarix.owimpl.fw.icvt.pal;

import com.garrarix.owimpl.fw.icvt.echo.IEchoClient;
import com.garrarix.owimpl.fw.icvt.echo.IEchoServer;
import com.garrarix.owimpl.fw.icvt.license.ILicenseChecker;
import com.garrarix.owimpl.fw.icvt.path.Path;

/**
 * This class implements the PAL for a generic Windows system. This is intended as a fallback for windows systems we do
 * not yet have a custom PAL for.
 */

final class GenericWindowsPlatform extends AbstractWindowsPlatform {
    // **************************************************************************************************************** 
    // Private constants
    // **************************************************************************************************************** 

    private static final String DEF_DATA_DIR_WIN9X = new StringBuffer().append("$[WINDIR]/../").append(RELATIVE_DATA_DIR).toString();
    /**
     * Both templates end in the shared data directory name. processTemplate resolves the $[WINDIR]
     * and $[USERPROFILE] placeholders, and the 9x form steps up one level from the Windows
     * directory.
     */
    private static final String DEF_DATA_DIR_WINNT2000 = new StringBuffer().append("$[USERPROFILE]/").append(RELATIVE_DATA_DIR).toString();

    // **************************************************************************************************************** 
    // Constructors
    // **************************************************************************************************************** 

    private GenericWindowsPlatform(String defaultDataDirectoryTemplate) {
        // Private so that only the factories below choose the template.
        super(defaultDataDirectoryTemplate);
    }

    // **************************************************************************************************************** 
    // Factory methods
    // **************************************************************************************************************** 

    static final IPlatformAbstraction createWindows9xSun1_2Platform() {
        // PlatformAbstractor picks this for Windows 95, 98 and Me when the vendor is not Microsoft
        // and the Java version does not start with "1.1.".
        return new GenericWindowsPlatform(DEF_DATA_DIR_WIN9X);
    }

    static final IPlatformAbstraction createWindowsNtSunPlatform() {
        // Picked for Windows NT and 2000 under the same vendor and version conditions.
        return new GenericWindowsPlatform(DEF_DATA_DIR_WINNT2000);
    }

    // **************************************************************************************************************** 
    // Implementation of IPlatformAbstraction
    // **************************************************************************************************************** 

    public ILicenseChecker getLicenseChecker(Path libPath) {
        // In-process here, whereas Java1_1WindowsPlatform uses the out-of-process wrappers.
        return getInProcLicenseChecker(libPath);
    }

    public IEchoServer getEchoServer(Path libPath) {
        return getInProcEchoServer(libPath);
    }

    public IEchoClient getEchoClient(Path libPath) {
        return getInProcEchoClient(libPath);
    }

    public boolean isJava2() {
        // True for both factories.
        return true;
    }
}
