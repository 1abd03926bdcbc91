/*
 * Unix half of the platform layer: the environment comes from running the env command and is
 * looked up by exact, case-sensitive name. The default data directory template is "~/" followed by
 * the shared data directory name. License checker and echo objects are created in-process through
 * the library path's class loader. Subclasses add only the library path variable and the library
 * file name.
 */
package com.garrarix.owimpl.fw.icvt.pal;

import com.garrarix.owimpl.fw.icvt.echo.IEchoClient;
import com.garrarix.owimpl.fw.icvt.echo.IEchoServer;
import com.garrarix.owimpl.fw.icvt.license.ILicenseChecker;
import com.garrarix.owimpl.fw.icvt.path.Path;
import com.garrarix.owimpl.fw.icvt.util.ProcessResults;

import java.io.File;

/**
 * This abstract base class implements much of the PAL functionality for unix type operating systems.
 *  
 */

abstract class AbstractUnixPlatform extends AbstractPlatform {
    /**
     * Expands to "~/.openworld", which processTemplate resolves in the base constructor.
     */
    private static final String DEF_DATA_DIR_GENERIC_UNIX = new StringBuffer().append("~/").append(RELATIVE_DATA_DIR).toString();

    // **************************************************************************************************************** 
    // Constructors
    // **************************************************************************************************************** 

    AbstractUnixPlatform() {
        super(DEF_DATA_DIR_GENERIC_UNIX);
    }

    // **************************************************************************************************************** 
    // Class specific utility methods for subclasses
    // **************************************************************************************************************** 

    String getEnvironmentDump() {
        ProcessResults envDump = ProcessResults.runProcess("env");
        // A non-zero exit from env aborts with an unchecked exception rather than returning a
        // partial environment.
        if (envDump.getExitValue() != 0) {
            throw new RuntimeException(new StringBuffer().append("'env' command returned non-zero exit code (").append(
                    envDump.getExitValue()).append(")").toString());
        }
        return envDump.getStdoutString();
    }

    // **************************************************************************************************************** 
    // Implementation of IPlatformAbstraction
    // **************************************************************************************************************** 

    public String getEnvironmentVariable(String name) {
        // Runs env and parses its whole output on every lookup; returns null when the name is
        // absent.
        return getEnvironment().getProperty(name);
    }

    public ILicenseChecker getLicenseChecker(Path libPath) {
        // Unix platforms here take the in-process variants for all three helper objects.
        return getInProcLicenseChecker(libPath);
    }

    public IEchoServer getEchoServer(Path libPath) {
        return getInProcEchoServer(libPath);
    }

    public IEchoClient getEchoClient(Path libPath) {
        return getInProcEchoClient(libPath);
    }

    public File getDefaultBclmInstallationDirectory() {
        // Fixed location, not derived from any environment variable.
        return new File("/usr/baan/shared");

    }

    public File getBclmIdExecutable(File bclmInstallationDirectory) {
        // Gives <dir>/bin/BclmId, without an extension.
        File binDirectory = new File(bclmInstallationDirectory, "bin");
        return new File(binDirectory, "BclmId");
    }

    public boolean isJava2() {
        // The shown Unix platforms all report Java 2 mode.
        return true;
    }
}
