package com.garrarix.owimpl.fw.icvt.pal;

import com.garrarix.owimpl.fw.icvt.echo.IEchoClient;
import com.garrarix.owimpl.fw.icvt.echo.IEchoServer;
import com.garrarix.owimpl.fw.icvt.license.ILicenseChecker;
import com.garrarix.owimpl.fw.icvt.path.Path;

/**
 * This class implements the PAL for a Windows system, that is running a Java 1.1 VM. This can either be Sun or
 * Microsoft. The implementation of the methods in this class do not allow communicating with shared libraries through
 * JNI, but instead runs custom made exe files which provide the desired functionallity.
 */

final class Java1_1WindowsPlatform extends AbstractWindowsPlatform {
    // **************************************************************************************************************** 
    // Private constants
    // **************************************************************************************************************** 

    private static final String DEF_DATA_DIR_WIN9X = new StringBuffer().append("$[WINDIR]/../").append(RELATIVE_DATA_DIR).toString();
    /**
     * These templates are identical to GenericWindowsPlatform's. 9x resolves next to WINDIR, and
     * NT-based systems resolve inside USERPROFILE.
     */
    private static final String DEF_DATA_DIR_WINNT2000 = new StringBuffer().append("$[USERPROFILE]/").append(RELATIVE_DATA_DIR).toString();

    // **************************************************************************************************************** 
    // Constructors
    // **************************************************************************************************************** 

    private Java1_1WindowsPlatform(String defaultDataDirectoryTemplate) {
        super(defaultDataDirectoryTemplate);
    }

    // **************************************************************************************************************** 
    // Factory methods
    // **************************************************************************************************************** 

    static final IPlatformAbstraction createWindows9xJviewPlatform() {
        // Microsoft JVM on Windows 95, 98 or Me.
        return new Java1_1WindowsPlatform(DEF_DATA_DIR_WIN9X);
    }

    static final IPlatformAbstraction createWindows9xSun1_1Platform() {
        // Non-Microsoft JVM with a java.version starting "1.1." on Windows 95, 98 or Me.
        return new Java1_1WindowsPlatform(DEF_DATA_DIR_WIN9X);
    }

    static final IPlatformAbstraction createWindowsNt4JviewPlatform() {
        // Microsoft JVM on a non-9x OS whose os.version is exactly "4.0".
        return new Java1_1WindowsPlatform(DEF_DATA_DIR_WINNT2000);
    }

    static final IPlatformAbstraction createWindowsNtSun1_1Platform() {
        // Non-Microsoft JVM with a java.version starting "1.1." on Windows NT or 2000.
        return new Java1_1WindowsPlatform(DEF_DATA_DIR_WINNT2000);
    }

    static final IPlatformAbstraction createWindows2000JviewPlatform() {
        // Microsoft JVM on any non-9x OS whose os.version is not "4.0".
        return new Java1_1WindowsPlatform(DEF_DATA_DIR_WINNT2000);
    }

    // **************************************************************************************************************** 
    // Implementation of IPlatformAbstraction
    // **************************************************************************************************************** 

    public ILicenseChecker getLicenseChecker(Path libPath) {
        // All three factories on this class create out-of-process objects. No classes are loaded
        // from libPath into this JVM.
        return getExProcLicenseChecker(libPath);
    }

    public IEchoServer getEchoServer(Path libPath) {
        return getExProcEchoServer(libPath);
    }

    public IEchoClient getEchoClient(Path libPath) {
        return getExProcEchoClient(libPath);
    }

    /**
     * Always false. Every factory here is chosen only for a Microsoft JVM or a "1.1."
     * java.version.
     */
    public boolean isJava2() {
        return false;
    }
}
