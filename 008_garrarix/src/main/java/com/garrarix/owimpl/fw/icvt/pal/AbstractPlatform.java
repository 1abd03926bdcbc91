/*
 * Shared platform layer that turns path templates into files by resolving them against the JVM
 * system properties and an environment map parsed from a text dump that the subclass supplies. It
 * also builds java command lines that run or start classes in child processes. It creates license
 * checker and echo objects either in-process through a PathClassLoader or through out-of-process
 * wrappers. Subclasses supply getEnvironmentDump, getLibPathString and the variable lookup that
 * getJavaInterpreterCommand uses. The constructor already resolves the default data directory, so
 * the dump is requested while the subclass is still being constructed, and nothing is cached:
 * every getEnvironment call asks for a fresh dump.
 */
package com.garrarix.owimpl.fw.icvt.pal;

import com.garrarix.owimpl.fw.icvt.echo.ExProcEchoClient;
import com.garrarix.owimpl.fw.icvt.echo.ExProcEchoServer;
import com.garrarix.owimpl.fw.icvt.echo.IEchoClient;
import com.garrarix.owimpl.fw.icvt.echo.IEchoServer;
import com.garrarix.owimpl.fw.icvt.license.ExProcLicenseChecker;
import com.garrarix.owimpl.fw.icvt.license.ILicenseChecker;
import com.garrarix.owimpl.fw.icvt.path.Path;
import com.garrarix.owimpl.fw.icvt.util.PathClassLoader;
import com.garrarix.owimpl.fw.icvt.util.PathProcessor;
import com.garrarix.owimpl.fw.icvt.util.PathSyntaxException;
import com.garrarix.owimpl.fw.icvt.util.ProcessResults;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This abstract base class implements much of the PAL functionality by using generic Java functionality (which is the
 * same for all platforms).
 */

abstract class AbstractPlatform implements IPlatformAbstraction {
    /**
     * Token the parsers hand back once the dump is used up; an empty key makes getEnvironment skip
     * the entry.
     */
    private static final String EMPTY_STRING = new String();
    /**
     * Name of the per-user data directory that the platform templates append to their base
     * directory.
     */
    static final String RELATIVE_DATA_DIR = ".openworld".intern();

    /**
     * Resolved once in the constructor; getDataDirectory returns it whenever no override template
     * is given.
     */
    private final File m_defaultDataDirectory;

    // **************************************************************************************************************** 
    // Inner classes
    // **************************************************************************************************************** 

    private static class ParserState {
        /**
         * Cursor shared by parseKey and parseValue: the index of the next unread character, or -1
         * once the dump is used up, which ends the loop in getEnvironment. currentToken holds the
         * key or value just read.
         */
        int nextCharIndex = 0;
        String currentToken = null;
    }

    // **************************************************************************************************************** 
    // Constructors
    // **************************************************************************************************************** 

    AbstractPlatform(String defaultDataDirectoryTemplate) {
        // A template that fails to parse becomes an unchecked exception, so a platform object
        // never exists without a default data directory. This runs getEnvironmentDump before any
        // subclass constructor body, so the dump must not rely on subclass instance state.
        try {
            m_defaultDataDirectory = new File(processTemplate(defaultDataDirectoryTemplate));
        }
        catch (PathSyntaxException e) {
            // This should never happen, since this template is hardcoded
            e.printStackTrace();
            throw new RuntimeException("Bug in program. Hardcoded string contains syntax error.");
        }
    }

    // **************************************************************************************************************** 
    // Utility functions for subclasses
    // **************************************************************************************************************** 

    String processTemplate(String templateString) throws PathSyntaxException {
        // Every call fetches and parses a fresh environment dump, so on the shown Unix and Windows
        // platforms resolving one template costs one child process.
        String resolvedString = PathProcessor.processPath(templateString, System.getProperties(), getEnvironment());
        return resolvedString;
    }

    public Properties getEnvironment() {
        // The dump is read as alternating key and value tokens: a key runs up to the next '=', a
        // value up to the next line break. For "A=1\r\nB=2\n" this gives key "A" with value "1"
        // (the \r is dropped), then key "B" with value "2". The final newline is the last
        // character, so the cursor becomes -1 and the loop stops. "X=a=b" yields value "a=b",
        // because only the first '=' splits. An empty dump gives one empty key and an empty map,
        // and a repeated key keeps its last value.
        String envString = getEnvironmentDump();
        Properties environment = new Properties();
        ParserState parserState = new ParserState();

        while (parserState.nextCharIndex >= 0) {
            parseKey(parserState, envString);
            String key = parserState.currentToken;
            parseValue(parserState, envString);
            String value = parserState.currentToken;

            // Skips the empty key produced at the end of input or by a line that begins with '='.
            if (key.length() > 0) {
                environment.put(key, value);
            }
        }

        return environment;
    }

    private void parseKey(ParserState parserState, String envString) {
        int nextCharIndex = parserState.nextCharIndex;

        // The previous value reached the end of the input, so an empty token is returned and the
        // caller sees an empty key.
        if (nextCharIndex < 0) {
            parserState.currentToken = EMPTY_STRING;
            return;
        }

        int envStringLength = envString.length();

        // The scan does not stop at line breaks, so the text and line break of a line without '='
        // are read into the following key.
        for (int i = nextCharIndex; i < envStringLength; i++) {
            if (envString.charAt(i) == '=') {
                parserState.currentToken = envString.substring(nextCharIndex, i);
                nextCharIndex = i + 1;
                parserState.nextCharIndex = nextCharIndex;
                // An '=' as the last character leaves no value, and marking the end here makes
                // parseValue return an empty one.
                if (nextCharIndex == envStringLength) {
                    parserState.nextCharIndex = -1;
                }
                return;
            }
        }

        // We have reached the end of the string
        parserState.currentToken = envString.substring(nextCharIndex, envStringLength);
        // No '=' is left, so the rest of the dump becomes the key and parsing ends.
        parserState.nextCharIndex = -1;
    }

    private void parseValue(ParserState parserState, String envString) {
        int nextCharIndex = parserState.nextCharIndex;

        // The key consumed the whole input, so the value is empty.
        if (nextCharIndex < 0) {
            parserState.currentToken = EMPTY_STRING;
            return;
        }

        int envStringLength = envString.length();
        // Position of a carriage return seen directly before the current character, or -1. It lets
        // a \r\n ending be stripped while a \r elsewhere in a value is kept.
        int carriageReturnCharPos = -1;

        for (int i = nextCharIndex; i < envStringLength; i++) {
            switch (envString.charAt(i)) {
                case '\r':
                    carriageReturnCharPos = i;
                    break;

                case '\n':
                    // Lines ending in \r\n are cut at the carriage return, which keeps the \r out
                    // of the value.
                    if (carriageReturnCharPos != -1) {
                        parserState.currentToken = envString.substring(nextCharIndex, carriageReturnCharPos);
                    }
                    else {
                        parserState.currentToken = envString.substring(nextCharIndex, i);
                    }
                    nextCharIndex = i + 1;
                    parserState.nextCharIndex = nextCharIndex;
                    // A newline as the final character ends parsing, so no empty trailing entry is
                    // added.
                    if (nextCharIndex == envStringLength) {
                        parserState.nextCharIndex = -1;
                    }
                    return;

                default:
                    // Any other character clears the carriage-return mark, so only a \r directly
                    // before \n is dropped; "a\rb\n" keeps its \r.
                    carriageReturnCharPos = -1;
            }
        }

        // We have reached the end of the string
        parserState.currentToken = envString.substring(nextCharIndex, envStringLength);
        // The last line has no trailing newline, so the rest of the dump is the value.
        parserState.nextCharIndex = -1;
    }

    // **************************************************************************************************************** 
    // Implementation of IPlatformAbstraction
    // **************************************************************************************************************** 

    public File getDataDirectory(String dataDirectoryTemplate) throws PathSyntaxException {
        // A null or empty override falls back to the directory resolved at construction. Any other
        // template is resolved afresh, and a malformed one raises PathSyntaxException to the
        // caller.
        File dataDirectory = m_defaultDataDirectory;

        if (dataDirectoryTemplate != null && dataDirectoryTemplate.length() > 0) {
            dataDirectory = new File(processTemplate(dataDirectoryTemplate));
        }

        return dataDirectory;
    }

    public File getFile(String pathTemplate) throws PathSyntaxException {
        return new File(processTemplate(pathTemplate));
    }

    /**
     * Returns the environment dump of the current platform, one "name=value" entry per line.
     */
    abstract String getEnvironmentDump();

    public Path getLibPath() {
        // A subclass that finds no library path variable yields null, which is returned as is
        // instead of an empty Path.
        String libPathString = getLibPathString();
        if (libPathString == null) {
            return null;
        }
        return new Path(libPathString, false, false);
    }

    /**
     * Returns the string that contains the directories which are part of this platform's default library load path.
     * e.g. "/usr/lib;/var/lib;."
     */
    abstract String getLibPathString();

    private String getStartClassCommandLine(String className, String optionString, Properties sysProps) {
        // Builds "<interpreter> -Dk=v ... className options"; with interpreter "java", property
        // a=1 and class X with options "-v" the result is "java -Da=1 X -v". Property order
        // follows the Properties enumeration and is not fixed.
        StringBuffer commandLine = new StringBuffer(getJavaInterpreterCommand());

        if (sysProps != null) {
            Enumeration propKeys = sysProps.keys();
            String key;
            while (propKeys.hasMoreElements()) {
                key = (String) propKeys.nextElement();
                addSystemPropertyToJavaCommandLine(key, sysProps.getProperty(key), commandLine);
            }
        }

        commandLine.append(' ').append(className);

        if (optionString != null) {
            commandLine.append(' ').append(optionString);
        }

        return commandLine.toString();
    }

    public ProcessResults runClass(String className, String optionString, String input, Properties env, Properties sysProps) {
        // Uses the same command line as startClass; running it, feeding the input and collecting
        // output and exit code are left to ProcessResults.runProcess.
        return ProcessResults.runProcess(getStartClassCommandLine(className, optionString, sysProps).toString(), env, input);
    }

    public Process startClass(String className, String optionString, Properties env, Properties sysProps) {
        // Runtime.exec(String) splits the command on whitespace, so a property value or option
        // that contains spaces becomes several arguments.
        String startClassCommandLine = getStartClassCommandLine(className, optionString, sysProps);
        try {
            // A non-null env becomes the child's complete environment as name=value strings; with
            // null the child inherits this process's environment.
            if (env != null) {
                // The array is sized from env.size() before enumerating, and the loop runs exactly
                // that many times.
                int envCount = env.size();
                int i = 0;
                String[] envArray = new String[envCount];
                Enumeration propKeys = env.keys();
                String key, value;
                while (i < envCount) {
                    key = (String) propKeys.nextElement();
                    value = env.getProperty(key);
                    envArray[i++] = new StringBuffer().append(key).append('=').append(value).toString();
                }
                return Runtime.getRuntime().exec(startClassCommandLine, envArray);
            }
            else {
                return Runtime.getRuntime().exec(startClassCommandLine);
            }
        }
        catch (IOException e) {
            // The IOException from exec is rethrown unchecked with the command text, so callers
            // handle no checked exception.
            throw new RuntimeException(new StringBuffer().append("Exception starting external command (").append(
                    startClassCommandLine).append("). The command could probably not be found: ").append(e.getMessage()).toString());
        }
    }

    // **************************************************************************************************************** 
    // Build methods for java command line
    // **************************************************************************************************************** 

    String getJavaInterpreterCommand() {
        // Each call reads the OW_JI environment variable, which means a fresh environment dump.
        return getEnvironmentVariable("OW_JI");
    }

    void addSystemPropertyToJavaCommandLine(String key, String value, StringBuffer commandLine) {
        // Appends the value without quoting. Subclasses can override this to change the format.
        commandLine.append(" -D").append(key).append('=').append(value);
    }

    // **************************************************************************************************************** 
    // Build methods for license checker
    // **************************************************************************************************************** 

    ILicenseChecker getExProcLicenseChecker(Path libPath) {
        return new ExProcLicenseChecker(libPath);
    }

    ILicenseChecker getInProcLicenseChecker(Path libPath) {
        // Each call builds a new PathClassLoader over libPath; the class is loaded by name through
        // it and cast to the interface type.
        PathClassLoader classLoader = getPathClassLoader(libPath);
        return (ILicenseChecker) classLoader.uncheckedNewObject("com.garrarix.owimpl.fw.icvtx.license.LicenseChecker");
    }

    IEchoServer getExProcEchoServer(Path libPath) {
        return new ExProcEchoServer(libPath);
    }

    IEchoServer getInProcEchoServer(Path libPath) {
        PathClassLoader classLoader = getPathClassLoader(libPath);
        // The server's directory lookup loads its JNDI provider through the context class loader.
        Thread.currentThread().setContextClassLoader(classLoader);
        // The context class loader stays set on the calling thread after this method returns.
        return (IEchoServer) classLoader.uncheckedNewObject("com.garrarix.owimpl.fw.icvtx.echo.EchoServer");
    }

    IEchoClient getExProcEchoClient(Path libPath) {
        return new ExProcEchoClient(libPath);
    }

    IEchoClient getInProcEchoClient(Path libPath) {
        // Same pattern as the echo server: a fresh loader per call, left installed as the thread's
        // context class loader.
        PathClassLoader classLoader = getPathClassLoader(libPath);
        // The client's directory lookup loads its JNDI provider through the context class loader.
        Thread.currentThread().setContextClassLoader(classLoader);
        return (IEchoClient) classLoader.uncheckedNewObject("com.garrarix.owimpl.fw.icvtx.echo.EchoClient");
    }

    PathClassLoader getPathClassLoader(Path libPath) {
        // Every in-process object is loaded through a loader built with the same fixed filter
        // list.
        String[] filters = getStandardClassLoadFilters();
        return new PathClassLoader(libPath, filters);
    }

    /**
     * Builds a new seven-element array on each call, so no caller shares it with another.
     */
    private String[] getStandardClassLoadFilters() {
        // Create array to hold filter strings

        String[] filters = new String[7];

        // Add standard filter strings to array.

        filters[0] = "java.";
        // These are prefixes and end with '.'. "com.garrarix.owimpl.fw.icvt." therefore does not match
        // the "com.garrarix.owimpl.fw.icvtx." classes loaded by name above.
        filters[1] = "javax.";
        filters[2] = "com.sun.";
        filters[3] = "com.garrarix.owimpl.fw.icvt.";
        filters[4] = "org.";
        filters[5] = "sun.";
        filters[6] = "sunw.";

        return filters;
    }
}
