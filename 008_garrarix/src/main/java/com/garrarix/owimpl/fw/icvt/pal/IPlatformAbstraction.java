package com.garrarix.owimpl.fw.icvt.pal;

import com.garrarix.owimpl.fw.icvt.echo.IEchoClient;
import com.garrarix.owimpl.fw.icvt.echo.IEchoServer;
import com.garrarix.owimpl.fw.icvt.license.ILicenseChecker;
import com.garrarix.owimpl.fw.icvt.path.Path;
import com.garrarix.owimpl.fw.icvt.util.PathSyntaxException;
import com.garrarix.owimpl.fw.icvt.util.ProcessResults;

import java.io.File;
import java.util.Properties;

/**
 * The IPlatformAbstraction interface aims to define an abstraction of most operating system specific functionallity in
 * the Baan DCE product. Implementations of this interface will implement the methods using functionallity available in
 * general java classes, or execute custom made operating system specific code where need is seen.
 */

public interface IPlatformAbstraction {
    // ****************************************************************************************************************
    // File specific methods
    // **************************************************************************************************************** 

    /**
     * Retrieves the current default data directory for this platform.
     * 
     * @param dataDirectoryTemplate
     *            String specifying an override data directory, usually from a command line
     * 
     * @return File object containing the data directory.
     * 
     * @throws com.garrarix.owimpl.fw.icvt.util.PathSyntaxException
     */

    File getDataDirectory(String dataDirectoryTemplate) throws PathSyntaxException;

    /**
     * Retrieves a File object containing base resolved from a specified template string.
     * 
     * @param pathTemplate
     *            generic template representing the location of the file to be retrieved
     * 
     * @return File object containing the data directory.
     * 
     * @throws com.garrarix.owimpl.fw.icvt.util.PathSyntaxException
     */

    File getFile(String pathTemplate) throws PathSyntaxException;

    // ****************************************************************************************************************
    // Environment specific methods
    // **************************************************************************************************************** 

    /**
     * Returns the environment variables map of the currently running system. The information on this map should be the
     * same as that available through running the "set" command on the dos prompt (Windows) or on a unix prompt (Unix).
     * The exception is on some platforms, the names of the environment variables may be changed to lowercase. This
     * depends on the method used to dump the environment variables.
     */
    Properties getEnvironment();

    /**
     * Search among the current process environment directives for an environment variable with a specific name. On
     * Windows platforms the name of the environment variable is case insensitive.
     * 
     * @param environmentName
     *            The name of the environment variable to retrieve.
     * @return String containing the value of the environment variable, or null if the variable is currently undefined.
     */

    public String getEnvironmentVariable(String environmentName);

    /**
     * Get the path object containing the directories which are part of this platform's default library load path.
     */
    Path getLibPath();

    /**
     * Returns the full file name of a dynamically loadable library with the parameter specified base name.
     * 
     * @param libraryBaseName
     *            The base name of the library to return full file name of.
     */

    String getLibraryFileName(String libraryBaseName);

    // ****************************************************************************************************************
    // Methods related to running additional processes
    // ****************************************************************************************************************
    /**
     * Runs the class specified with the parameter specified values.
     * 
     * @param className
     *            The name of the java class to start.
     * 
     * @param optionString
     *            String denoting any other parameters the class may need to execute.
     * 
     * @param input
     *            String denoting a file name that contains input to the process
     * 
     * @param environment
     *            Properties object containing environment variables, which will be set during execution
     * 
     * @param systemProperties
     *            Properties object containing java system properties, which will be set during execution
     * 
     * @return ProcessResults object containing captured stdout/stderr and return code from command
     */

    ProcessResults runClass(String className, String optionString, String input, Properties environment, Properties systemProperties);

    /**
     * Starts the command specified with the parameter specified values in a new Java process.
     * 
     * @param className
     *            The name of the java class to start.
     * 
     * @param optionString
     *            String denoting any other parameters the program may need to execute.
     * 
     * @param environment
     *            Properties object containing environment variables, which will be set during execution
     * 
     * @param systemProperties
     *            Properties object containing java system properties, which will be set during execution
     * 
     * @return Process object representing the running java process started.
     */
    Process startClass(String className, String optionString, Properties environment, Properties systemProperties);

    // ****************************************************************************************************************
    // Methods related to creation of instances of classes intecting with ICVT
    // ****************************************************************************************************************

    /**
     * Checks if this platform and it's JVM runs in Java 2 mode or Java 1.1 emulation mode.
     * 
     * @return boolean indicating the mode (true - Java 2, false .. Java 1.1 emulation)
     */

    public boolean isJava2();

    /**
     * Creates an object which implements the ILicenseChecker interface and is able to retrieve and parse license data
     * from BCLM.
     */

    ILicenseChecker getLicenseChecker(Path libPathToLoadFrom);

    /**
     * Java1_1WindowsPlatform returns an out-of-process implementation. Every other platform loads
     * the server class in process from libPathToLoadFrom.
     */
    IEchoServer getEchoServer(Path libPathToLoadFrom);

    /**
     * Follows the same split as getEchoServer. Java 1.1 Windows runs out of process, and all other
     * platforms load the client class in process from libPathToLoadFrom.
     */
    IEchoClient getEchoClient(Path libPathToLoadFrom);

    // ****************************************************************************************************************
    // Utility methods
    // ****************************************************************************************************************

    /**
     * Returns a File object containing the location of the default BCLM installation for this platform.
     */

    File getDefaultBclmInstallationDirectory();

    /**
     * Returns a File object containing the location of the BclmId executable file for this platform, given the
     * parameter specified bclmInstallationDirectory
     */

    File getBclmIdExecutable(File bclmInstallationDirecotry);
}
