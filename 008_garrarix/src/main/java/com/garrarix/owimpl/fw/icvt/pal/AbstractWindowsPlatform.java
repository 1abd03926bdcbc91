/*
 * Windows half of the platform layer: the environment is read from the output of cmd /c set and
 * variable names are matched without regard to case. The library search path is PATH and library
 * files end in .dll. The concrete subclass passes in the default data directory template and
 * decides between in-process and out-of-process helpers.
 */
package com.garrarix.owimpl.fw.icvt.pal;

import com.garrarix.owimpl.fw.icvt.util.ProcessResults;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This abstract base class implements much of the PAL functionality for Windows type operating systems.
 *  
 */

abstract class AbstractWindowsPlatform extends AbstractPlatform {
    // **************************************************************************************************************** 
    // Constants
    // **************************************************************************************************************** 

    private static final String ENV_PATH = "PATH";

    // **************************************************************************************************************** 
    // Constructors
    // **************************************************************************************************************** 

    AbstractWindowsPlatform(String defaultDataDirectoryTemplate) {
        // The template is resolved in the base constructor, which already runs cmd /c set.
        super(defaultDataDirectoryTemplate);
    }

    // **************************************************************************************************************** 
    // Class specific utility methods for subclasses
    // **************************************************************************************************************** 

    String getEnvironmentDump() {
        // The Windows environment dump is the result of the cmd prompt command 'set'

        ProcessResults envDump = ProcessResults.runProcess("cmd /c set");
        // A failing set command aborts with an unchecked exception.
        if (envDump.getExitValue() != 0) {
            throw new RuntimeException(new StringBuffer().append("'cmd /c set' command returned non-zero exit code (").append(
                    envDump.getExitValue()).append(")").toString());
        }

        // Lines in this output end with \r\n, which the base parser strips from values.
        return envDump.getStdoutString();
    }

    // **************************************************************************************************************** 
    // Implementation of IPlatformAbstraction
    // **************************************************************************************************************** 

    public String getEnvironmentVariable(String name) {
        // Copies the whole environment into a map with lowercased keys, then looks up the
        // lowercased name, so asking for "Path" finds a variable listed as "PATH". If two names
        // differ only in case, whichever the enumeration yields last wins. The environment is
        // dumped afresh on every call.
        Properties envVarMap = new Properties();
        Properties env = getEnvironment();
        Enumeration keys = env.keys();
        String key, value;

        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            value = env.getProperty(key);
            envVarMap.put(key.toLowerCase(), value);
        }

        return envVarMap.getProperty(name.toLowerCase());
    }

    String getLibPathString() {
        // Windows searches PATH for DLLs, so the same variable serves as the library path.
        return getEnvironmentVariable(ENV_PATH);
    }

    public String getLibraryFileName(String libraryBaseName) {
        // "foo" becomes "foo.dll", with no prefix.
        return new StringBuffer().append(libraryBaseName).append(".dll").toString();
    }

    public File getDefaultBclmInstallationDirectory() {
        return new File("C:\\Program Files\\Baan\\shared");
    }

    public File getBclmIdExecutable(File bclmInstallationDirectory) {
        // Gives <dir>\bin\BclmId.exe.
        File binDirectory = new File(bclmInstallationDirectory, "bin");
        return new File(binDirectory, "BclmId.exe");
    }
}
