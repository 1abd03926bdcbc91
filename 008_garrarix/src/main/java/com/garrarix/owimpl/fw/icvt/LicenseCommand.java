/*
 * Implements the "checklicense" subcommand, which runs a chosen set of checks on the licensing
 * installation. The checks cover the shared library path, native and JNI libraries, classpath
 * classes, the servers.xml file, the native and Java versions, and reading licenses. Details go
 * into the report's "Licensing" section and problems into the report summary. Each check keeps its
 * result in a shared status table, so a check can call the checks it depends on, and each check
 * runs at most once per command. Flags must be accepted before runCommand, because runCommand
 * reads the table they fill. Two results from earlier checks, the JNI library version and the
 * installation directory, are stored in fields that the version check reads later.
 */
package com.garrarix.owimpl.fw.icvt;

import com.garrarix.owimpl.fw.icvt.html.IElement;
import com.garrarix.owimpl.fw.icvt.html.NodeFactory;
import com.garrarix.owimpl.fw.icvt.license.ILicenseChecker;
import com.garrarix.owimpl.fw.icvt.license.License;
import com.garrarix.owimpl.fw.icvt.license.LicenseCheckException;
import com.garrarix.owimpl.fw.icvt.license.ProductIdentifier;
import com.garrarix.owimpl.fw.icvt.pal.IPlatformAbstraction;
import com.garrarix.owimpl.fw.icvt.pal.PlatformAbstractor;
import com.garrarix.owimpl.fw.icvt.path.IFileHandle;
import com.garrarix.owimpl.fw.icvt.path.IPathElement;
import com.garrarix.owimpl.fw.icvt.path.Path;
import com.garrarix.owimpl.fw.icvt.util.ParseException;
import com.garrarix.owimpl.fw.icvt.util.ProcessResults;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;

/**
 * SubCommand that provides functionality to check whether licensing
 * technology is properly installed and configured or whether errors have been
 * introduced in this installation or configuration.
 */
class LicenseCommand extends SubCommand {

    // constants

    private static final String COMMAND_IDENTIFIER = "checklicense";

    /**
     * Makes runCommand return a non-zero exit code when any recorded check fails; without it the
     * command always returns 0.
     */
    private static final String FLAG_EXITCODE = "exitcode";
    /**
     * Takes one test id as its argument and may be repeated; once it is given, only the listed
     * tests are queued.
     */
    private static final String FLAG_INCLUDE = "include";

    /**
     * Test ids are the keys of m_testStatus and also the headings written into the report section
     * for each check.
     */
    private static final String TESTID_ANALYSELIBPATH = "analyselibpath";
    private static final String TESTID_BCLMLIBPRESENT = "bclmlibpresent";
    private static final String TESTID_JNILIBSPRESENT = "jnilibspresent";
    private static final String TESTID_LIBSPRESENT = "libspresent";
    private static final String TESTID_JAVAPRESENT = "javapresent";
    private static final String TESTID_READLICENSES = "readlicenses";
    private static final String TESTID_SERVERSFILEPRESENT = "serversfilepresent";
    private static final String TESTID_VERSION = "version";
    /**
     * The list that -include arguments are validated against, and that enableAllTests queues when
     * no -include is given.
     */
    private static final String[] TESTIDS = { TESTID_ANALYSELIBPATH,
            TESTID_BCLMLIBPRESENT, TESTID_JNILIBSPRESENT, TESTID_LIBSPRESENT,
            TESTID_JAVAPRESENT, TESTID_READLICENSES,
            TESTID_SERVERSFILEPRESENT, TESTID_VERSION };

    private static final int NR_TESTIDS = TESTIDS.length;

    // the LIBID_* values are library names without file system root/prefix or
    // suffix
    private static final String LIBID_BCLM = "Bclm";
    /**
     * The next two libraries make up the older JNI set, and both must be found for
     * areJniLibsPresent to treat that set as present.
     */
    private static final String LIBID_CBB_BCLM_MGMT = "com_garrarix_bclm_BclmMgmt";
    private static final String LIBID_CBB_LICENSE_MANAGER = "com_garrarix_bclm_LicenseManager";
    /**
     * This library alone makes up the newer JNI set.
     */
    private static final String LIBID_CBB_BCLMIMPL = "com_garrarix_bclm_BclmImpl";

    // this the filepath where the SLM server configuration file can be found
    // relative to the SLM installation directory
    private static final String SERVERS_FILEPATH = new StringBuffer()
            .append("etc").append(File.separator).append("servers.xml")
            .toString();

    /**
     * When this variable is set, its value is used as the installation directory; otherwise the
     * platform's default directory is tried.
     */
    private static final String ENV_BAANHOME = "BAANHOME";

    /**
     * Returned by runCommand only when -exitcode was given and at least one recorded check failed.
     */
    private static final int EXITCODE_CHECKFAILED = 2;

    // constants for test status
    private static final Object STATUS_PENDING = new Object();
    /**
     * Success and failure are the Boolean singletons, so isSuccess can cast them back. Pending is
     * a distinct plain Object, compared by identity so it never equals either result.
     */
    private static final Object STATUS_SUCCEEDED = Boolean.TRUE;
    private static final Object STATUS_FAILED = Boolean.FALSE;

    // the possible values of m_jniLibsVersion
    private static final int JNILIBS_V_UNKNOWN = 0;
    /**
     * Set when both the older and the newer JNI library sets are found. That case still counts as
     * a pass for the JNI check.
     */
    private static final int JNILIBS_V_MULTIPLE = 1;
    private static final int JNILIBS_V1 = 2;
    private static final int JNILIBS_V2 = 3;

    // the platform specific functionality
    private static final IPlatformAbstraction PLATFORM = PlatformAbstractor
            .createPlatformAbstraction();

    private static final NodeFactory F = new NodeFactory();

    // member variables

    // variables that hold the result of checks as they are executed
    private boolean m_mustSignal = false; // hold program options
    /**
     * Maps test id to STATUS_PENDING, STATUS_SUCCEEDED or STATUS_FAILED. A missing key means the
     * test was neither selected nor run as a dependency yet.
     */
    private Hashtable m_testStatus = new Hashtable(); // map testId ->
    // java.lang.Object
    private boolean m_allTestsPassed = true;

    // the following variables hold results from those tests that other
    // tests can depend on

    // m_jniLibsVersion : holds the value of one of the JNILIBS_V* constants
    private int m_jniLibsVersion = JNILIBS_V_UNKNOWN;

    // holds the BCLM installation directory in which the servers.xml file
    // was found
    private File m_bclmInstallationDirectory = null;

    // constructors

    LicenseCommand(SuperCommand command) {
        super(command);
    }

    // super method overrides

    String getIdentifier() {
        return COMMAND_IDENTIFIER;
    }

    /**
     * Repeating -exitcode is harmless. Repeating the same -include id just puts PENDING again, and
     * an unknown flag or test id raises ParseException.
     */
    protected final void acceptFlag(String flagIdentifier)
            throws ParseException {
        // accept flag
        if (flagIdentifier.equals(FLAG_EXITCODE)) {
            // note: it is perfectly valid to give this flag multiple times
            m_mustSignal = true;
        } else if (flagIdentifier.equals(FLAG_INCLUDE)) {
            String testId = getFlagArgument();
            boolean testIsKnown = false;
            // Linear search over the fixed id list; any string not in TESTIDS is rejected below.
            for (int i = 0; i < NR_TESTIDS; i++) {
                if (testId.equals(TESTIDS[i])) {
                    testIsKnown = true;
                    break;
                }
            }
            if (testIsKnown)
                m_testStatus.put(testId, STATUS_PENDING);
            else
                throw new ParseException("Unknown testId.", this);
        } else
            throw new ParseException("Unknown flag.", this);
    }

    /**
     * Only called when no -include was given, so every test id is queued as PENDING.
     */
    private final void enableAllTests() {
        for (int i = 0; i < NR_TESTIDS; i++)
            m_testStatus.put(TESTIDS[i], STATUS_PENDING);
    }

    /**
     * Runs each pending check in a fixed order, then reports success and picks the exit code. A
     * check that is not selected still runs when a selected check calls it, and its failure also
     * clears m_allTestsPassed. For example, "-include version" runs the Java and servers checks
     * too, and with -exitcode either failure gives 2. With -exitcode and every recorded check
     * passing, the result is 0; without -exitcode it is always 0.
     */
    protected final int runCommand() {
        // An empty table means no -include flag was accepted, which selects every test.
        if (m_testStatus.size() == 0)
            enableAllTests();

        // analyse the library path
        // this makes sure that TESTID_ANALYSELIBPATH is either SUCCEEDED or
        // FAILED
        // important here is that this check is executed before the checks for
        // the presence of the shared libraries
        if (isPending(TESTID_ANALYSELIBPATH))
            analyseLibPath();

        // do the shared library checks
        if (isPending(TESTID_BCLMLIBPRESENT))
            isBclmLibPresent();
        // This must run before the version check, because isVersionOkay reads m_jniLibsVersion but
        // never calls areJniLibsPresent. If the version test is run alone, the JNI version stays
        // unknown.
        if (isPending(TESTID_JNILIBSPRESENT))
            areJniLibsPresent();
        // Reuses the memoized results of the two library checks above instead of searching again.
        if (isPending(TESTID_LIBSPRESENT))
            areLibsPresent();

        // check the presence of java classes
        if (isPending(TESTID_JAVAPRESENT))
            isJavaPresent();

        // check servers file
        if (isPending(TESTID_SERVERSFILEPRESENT))
            isServersFilePresent();

        // check the version
        if (isPending(TESTID_VERSION))
            isVersionOkay();

        // do the full fledged licensing check
        if (isPending(TESTID_READLICENSES))
            readLicenses();

        // if all tests where passed, write it to the report summary
        if (m_allTestsPassed)
            getSuperCommand().getReport().getSummary().add(
                    F.p("All licensing checks passed."));

        // if the EXITCODE flag was set, we are to return a non-zero exit code
        // if any of the checks fail
        if (m_mustSignal)
            return m_allTestsPassed ? 0
                    : EXITCODE_CHECKFAILED;
        else
            return 0;
    }

    // specific checks

    private boolean isJavaPresent() {
        // check status
        if (isDone(TESTID_JAVAPRESENT))
            return isSuccess(TESTID_JAVAPRESENT);

        // Passes unless the LongRef class is missing; the jar count below only adds information
        // and warnings.
        boolean bclm_classes_found = true;

        addTestIdHeading(TESTID_JAVAPRESENT);
        IElement section = getSection();
        IElement summary = getSuperCommand().getReport().getSummary();

        // Searches the external classpath, which is also the classpath the version check hands to
        // the bclmVersion process.
        Path cp = getSuperCommand().getExternalClasspath();
        section.add(F.p("Analysing classpath: ").add(F.code(cp.toString())));
        section.add(cp.toHtmlTable());

        String jar_bclm = "com_garrarix_bclm.jar";
        // Finds every classpath element whose file name is the jar name, so duplicates can be
        // counted and listed.
        IPathElement[] action_jars = cp.getElementsWithFileName(jar_bclm);
        int nr_action_jars = action_jars.length;
        section.add(F.p(new StringBuffer().append(
                "Nr of instances of the SLM jar file " + "Found: ").append(
                nr_action_jars).toString()));
        // and print path to all instances of this file
        if (nr_action_jars > 1)
            summary.add(F.p(new StringBuffer().append("(Warning): Found ")
                    .append("more than one ").append(jar_bclm).append(" file ")
                    .append("in the classpath.").toString()));
        // Builds a preformatted block with one line per matching element; it is added to the
        // section only when at least one match exists.
        IElement jar_instances = F.pre();
        for (int i = 0; i < nr_action_jars; i++) {
            jar_instances.add(new StringBuffer().append(
                    action_jars[i].toString()).append('\n').toString());
        }
        if (nr_action_jars > 0)
            section.add(jar_instances);

        // only the LongRef class is still required.
        boolean r = cp.getFile("com/garrarix/bclm/LongRef.class") == null;
        // r is true when LongRef.class is missing. The jar count above is only reported. A LongRef
        // class in any classpath element passes even without com_garrarix_bclm.jar, and several copies
        // of the jar only warn.
        if (r) {
            summary.add(F.p("Could not find all licensing java classes in the"
                    + " classpath."));
            // The missing jar is reported only when the class is also missing; if the class is
            // found, a missing jar produces no message.
            if (nr_action_jars == 0)
                summary.add(F.p(new StringBuffer().append("The jar file ")
                        .append(jar_bclm).append(" is not in the classpath.")
                        .toString()));
            section.add(F.p("Could not find java class com.garrarix.bclm.LongRef"
                    + " in classpath."));
            bclm_classes_found = false;
        } else
            section.add(F.p("Found java class com.garrarix.bclm.LongRef."));

        // Records the result, so later callers such as isVersionOkay and readLicenses get it
        // without repeating the report output.
        setSuccess(TESTID_JAVAPRESENT, bclm_classes_found);
        return bclm_classes_found;
    } // end method

    /**
     * Passes if either the older or the newer JNI library set is found, and records which set it
     * saw in m_jniLibsVersion for the version check. A failed library path analysis makes this
     * check fail without searching.
     */
    private boolean areJniLibsPresent() {
        // check status
        if (isDone(TESTID_JNILIBSPRESENT))
            return isSuccess(TESTID_JNILIBSPRESENT);

        // if the runtime shared library path could not be analysed, we cannot
        // execute this check
        boolean runTime_lib_path_analysed = analyseLibPath();

        // The heading is added after analyseLibPath runs, so the path analysis section appears
        // above this one.
        addTestIdHeading(TESTID_JNILIBSPRESENT);
        boolean cbb_v1_libs_found;
        boolean cbb_v2_libs_found;
        if (!runTime_lib_path_analysed) {
            getSection().add(F.p("Could not test for JNI"
                    + " libraries because library path is not " + "set."));
            cbb_v1_libs_found = false;
            cbb_v2_libs_found = false;
        } else {
            // version 1.0 of the package is no longer tested for.
            cbb_v1_libs_found = true & findLibrary(LIBID_CBB_BCLM_MGMT, false)
                    & findLibrary(LIBID_CBB_LICENSE_MANAGER, false);
            // The non-short-circuit & makes every findLibrary call run, so each missing library is
            // reported in the section. Passing false keeps these misses out of the summary.
            cbb_v2_libs_found = true & findLibrary(LIBID_CBB_BCLMIMPL, false);
        }

        // Either library set is enough for success; when both are found, the check still passes
        // and only a warning is written.
        boolean jni_libs_r = false | cbb_v1_libs_found | cbb_v2_libs_found;

        // If neither set is found, m_jniLibsVersion stays JNILIBS_V_UNKNOWN, which the version
        // check treats differently from V1 and V2.
        if (cbb_v1_libs_found & cbb_v2_libs_found) {
            // we found JNI libraries for cbb v1 and v2; this is very suspect
            m_jniLibsVersion = JNILIBS_V_MULTIPLE;
            getSection().add(F.p("(Warning): Found JNI libraries"
                    + " for differing versions of SLM."));
        } else if (cbb_v1_libs_found) {
            m_jniLibsVersion = JNILIBS_V1;
            getSection().add(F.p("JNI library configuration indicates SLM"
                    + " version < 2.0."));
        } else if (cbb_v2_libs_found) {
            m_jniLibsVersion = JNILIBS_V2;
            getSection().add(F.p("JNI library configuration indicates SLM"
                    + " version >= 2.0."));
        } else {
            // we couldn't find libraries for BCLM 1.0 nor
            // BCLM >= 2.0
            IElement librariesMissing = F.p("Could not find any JNI"
                    + " libraries.");
            // The same paragraph element goes to both the detailed section and the summary.
            getSection().add(librariesMissing);
            getSuperCommand().getReport().getSummary().add(librariesMissing);
        }

        setSuccess(TESTID_JNILIBSPRESENT, jni_libs_r);
        return jni_libs_r;
    } // end method

    /**
     * Adds no heading of its own; it combines the BCLM library check and the JNI library check.
     */
    private boolean areLibsPresent() {
        // check status
        if (isDone(TESTID_LIBSPRESENT))
            return isSuccess(TESTID_LIBSPRESENT);

        // The & operator evaluates both checks even when the first fails, so both sections are
        // always written.
        boolean libs_r = true & isBclmLibPresent() & areJniLibsPresent();

        setSuccess(TESTID_LIBSPRESENT, libs_r);
        return libs_r;
    } // end method

    /**
     * Finds servers.xml below the installation directory, taken from BAANHOME or, when that is
     * unset, from the platform default. On success it stores that directory in
     * m_bclmInstallationDirectory, which the native version check needs.
     */
    private boolean isServersFilePresent() {
        // check status
        if (isDone(TESTID_SERVERSFILEPRESENT))
            return isSuccess(TESTID_SERVERSFILEPRESENT);

        // Stays false on every path except the two where the file is found.
        boolean r = false; // we're pessimistic at first

        addTestIdHeading(TESTID_SERVERSFILEPRESENT);

        // gather necessary objects
        IElement summary = getSuperCommand().getReport().getSummary();
        IElement section = getSection();

        // check servers.xml file
        String baanhome_env = PLATFORM.getEnvironmentVariable(ENV_BAANHOME);
        // A null value means the variable is not set; an empty value would take the else branch
        // and build a path from the empty string.
        if (baanhome_env == null) {
            section.add(F.p("BAANHOME environment variable" + " not set; "
                    + "trying default location."));
            File bclm_install_dir = PLATFORM.getDefaultBclmInstallationDirectory();
            // Only a missing or non-directory default location is reported as "not installed"; a
            // directory without servers.xml is reported as corrupt instead.
            if (!bclm_install_dir.isDirectory()) {
                summary.add(F.p("The SLM installation directory could"
                        + " not be found " + "(is it installed?)."));
                section.add(F.p(new StringBuffer().append(
                        bclm_install_dir.getAbsolutePath()).append(
                        " does not exist or is not a " + "directory.")
                        .toString()));
            } else {
                // see if SERVERS_FILEPATH exists there
                File servers_filepath = new File(bclm_install_dir,
                        SERVERS_FILEPATH);
                if (!servers_filepath.isFile()) {
                    summary.add(F.p(new StringBuffer().append(
                            "Could not find the file ").append(SERVERS_FILEPATH)
                            .append(
                                   " in the SLM installation directory. "
                                            + "Your installation is corrupt.")
                            .toString()));
                    section.add(F.p(new StringBuffer().append(
                            servers_filepath.getAbsolutePath()).append(
                                    " does not exist " + "or is not a normal "
                                            + "file.").toString()));
                } else {
                    // found it
                    r = true;
                    // store bclm install dir
                    m_bclmInstallationDirectory = bclm_install_dir;
                }
            }
        } else {
            section.add(F.p(
                    new StringBuffer().append("BAANHOME environment "
                            + "variable indicates SLM is " + "installed in "
                            + "the following location: ").append(baanhome_env)
                            .toString()));
            // Built by joining strings, so a trailing separator in BAANHOME produces a doubled
            // separator, which File normally tolerates.
            File servers_filepath = new File(new StringBuffer().append(
                    baanhome_env).append(File.separator).append(SERVERS_FILEPATH)
                    .toString());
            if (!servers_filepath.isFile()) {
                summary.add(F.p(new StringBuffer().append(
                        "Could not find the file ").append(SERVERS_FILEPATH)
                        .append(
                                " in the SLM installation directory ")
                        .append("specified by ").append(ENV_BAANHOME)
                        .append(" (").append(baanhome_env).append(").")
                        .toString()));
                section.add(F.p(new StringBuffer().append(
                        servers_filepath.getAbsolutePath()).append(
                        " does not exist " + "or is not a normal " + "file.")
                        .toString()));
            } else {
                // found it
                r = true;
                // store bclm install dir
                m_bclmInstallationDirectory = new File(baanhome_env);
            }
        }
        // m_bclmInstallationDirectory is set only on the two success paths, so it is non-null
        // whenever this returns true.
        setSuccess(TESTID_SERVERSFILEPRESENT, r);
        return r;
    } // end method

    /**
     * Determines a Java version by running the bclmVersion class, and a native version from the
     * output of the BclmId tool. It then judges the two versions together with the JNI library
     * version from areJniLibsPresent. Only some combinations pass; unknown versions pass with a
     * warning.
     */
    private boolean isVersionOkay() {
        // check status
        if (isDone(TESTID_VERSION))
            return isSuccess(TESTID_VERSION);

        // Dependencies run before this check writes its heading, so their sections come first in
        // the report.
        boolean javaPresent = isJavaPresent();
        boolean serversPresent = isServersFilePresent();

        boolean okay = false;
        // Both versions stay null unless a version string is successfully extracted; the final
        // decision depends on which of them is set.
        String javaVer = null;
        String nativeVer = null;

        addTestIdHeading(TESTID_VERSION);
        IElement summary = getSuperCommand().getReport().getSummary();
        IElement section = getSection();

        // get the java version
        if (!javaPresent) {
            section.add(F.p("Cannot determine SLM java "
                    + "version because java classes cannot " + "be found."));
        } else {
            // look for bclmVersion (default package)
            Path cp = getSuperCommand().getExternalClasspath();
            // The class is looked up in the default package; if it is absent, the Java version
            // stays undetermined.
            IFileHandle file_bV = cp.getFile("bclmVersion.class");
            if (file_bV == null) {
                // no bclmVersion class; the java version is not determined
                section.add(F.p("Could not find bclmVersion class" + "; this "
                        + "indicates a SLM version < 2.0."));
            } else {
                // found bclmVersion; try to determine the version with it
                IElement foundHeading = F.p(
                        "Found java class bclmVersion in path " + "element ");
                foundHeading.add(F.code(file_bV.getPathElement().toString()));
                section.add(foundHeading);

                // run the bclmVersion class with the external classpath
                Properties env = PLATFORM.getEnvironment();
                // The child process gets the external classpath through CLASSPATH, so it loads the
                // same classes that were found by the classpath search.
                env.put("CLASSPATH", cp.toString());
                ProcessResults results = PLATFORM.runClass("bclmVersion", null,
                        null, env, null);
                // A non-zero exit only adds a warning; the output is still shown and parsed.
                int exitVal = results.getExitValue();
                if (exitVal != 0) {
                    IElement warningBlock = F
                            .p(new StringBuffer()
                                    .append(
                                           "Version tool (bclmVersion "
                                                   + "class) exited with non"
                                                   + "-zero exit code ")
                                    .append("(").append(exitVal).append(")")
                                    .append(".").toString());
                    summary.add(warningBlock);
                    section.add(warningBlock);
                }
                String stdout = results.getStdoutString();
                section.add(F.p("SLM version tool " + "returned the following "
                        + "information:"));
                section.add(F.pre(stdout));
                // The version is the text after the first ": " up to the end of that line. For
                // example, in "Version: 2.0.1\n" the start moves from 7 to 9, the end is the
                // newline at 14, and the result is "2.0.1".
                int startIndex = stdout.indexOf(": ");
                if (startIndex != -1) {
                    // found it; extract the rest of the line
                    startIndex += 2;
                    // If no line break follows, the version runs to the end of the output.
                    int endIndex = stdout.length();
                    for (int i = startIndex; i < stdout.length(); i++) {
                        char c = stdout.charAt(i);
                        if (c == '\r' || c == '\n') {
                            endIndex = i;
                            break;
                        }
                    }
                    javaVer = stdout.substring(startIndex, endIndex);
                    section.add(F.p(new StringBuffer().append(
                            "Extracted " + "version string (").append(javaVer)
                            .append(") from " + "output.").toString()));
                } else {
                    summary.add(F.p("The bclmVersion class reports "
                            + "its version in an unknown format."));
                }
            }
        }

        // get the native version
        if (!serversPresent) {
            // without the servers.xml file we cannot determine the
            // SLM installation directory
            section.add(F.p("Cannot determine SLM "
                    + "native version because SLM installation "
                    + "directory could not " + "be determined (servers.xml "
                    + "file could not be found)."));
        } else {
            // Reached only when the servers check passed, so m_bclmInstallationDirectory has been
            // set by that check.
            File bclmId = PLATFORM.getBclmIdExecutable(m_bclmInstallationDirectory);

            // check if bclmId exists
            if (!bclmId.isFile()) {
                summary.add(F.p(new StringBuffer().append(
                        "The SLM installation is " + "corrupt; the executable ")
                        .append(bclmId.getAbsolutePath()).append(
                                " cannot be found.").toString()));
                section.add(F.p(new StringBuffer().append(
                        "Cannot determine SLM native "
                                + "version because the executable ").append(
                        bclmId.getAbsolutePath()).append(
                        " cannot be found.").toString()));
            } else {
                // the bclmId executable seems to exists; run
                // bclmId -v, invoked with the full path to the executable
                // of the installation found above
                String cmd = new StringBuffer().append(bclmId.getAbsolutePath())
                        .append(" -v").toString();
                // Runs the executable by its absolute path from the found installation, with -v
                // appended to the command string.
                ProcessResults results = ProcessResults.runProcess(cmd);
                int exitCode = results.getExitValue();
                if (exitCode != 0) {
                    IElement warningBlock = F.p(new StringBuffer().append(
                            "BclmId tool (").append(cmd).append(
                            ") exited with " + "non-zero exit " + "code (")
                            .append(exitCode).append(").").toString());
                    summary.add(warningBlock);
                    section.add(warningBlock);
                }
                // The version information is read from the tool's stderr, not stdout.
                String stderrString = results.getStderrString();
                section.add(F.p("BclmId tool " + "returned the following "
                        + "information (stderr):"));
                section.add(F.pre(stderrString));

                // extract the version
                String VER_IDENTIFIER = "Product version ";

                // Tries the "Product version " marker first and falls back to "Porting set ". The
                // marker's length is used to skip past whichever one matched.
                int startIndex = stderrString.indexOf(VER_IDENTIFIER);
                if (startIndex == -1) {
                    // try the alternative output format
                    VER_IDENTIFIER = "Porting set ";
                    startIndex = stderrString.indexOf(VER_IDENTIFIER);
                }

                // For example, with "Product version 2.0.3\r\n" the start is 0 + 16 = 16, the '\r'
                // ends the line, and nativeVer becomes "2.0.3".
                if (startIndex != -1) {
                    // found it; extract the rest of the line
                    startIndex += VER_IDENTIFIER.length();
                    int endIndex = stderrString.length();
                    for (int i = startIndex; i < stderrString.length(); i++) {
                        char c = stderrString.charAt(i);
                        if (c == '\r' || c == '\n') {
                            endIndex = i;
                            break;
                        }
                    }
                    nativeVer = stderrString.substring(startIndex, endIndex);
                    section.add(F.p(new StringBuffer().append(
                            "Extracted " + "version string (").append(nativeVer)
                            .append(") from " + "output.").toString()));
                } else {
                    summary.add(F.p("BlcmId tool reports "
                            + "its version in an unknown format."));
                }
            }
        } // end else branch

        // reason about version and the presence of java classes
        if (nativeVer != null) {
            // When present, the native version decides the outcome. A Java version that is not
            // exactly equal as a string fails at once; a missing Java version skips this
            // comparison.
            if (javaVer != null && !nativeVer.equals(javaVer)) {
                summary.add(F.p("SLM installation and/or configuration is "
                        + "corrupt; BclmId version does not match bclmVersion version."));
            } else if (nativeVer.startsWith("1.0")) {
                // The checks that follow are prefix tests, so "1.1.7" takes the 1.1 branch and
                // "2.0.3" the 2.0 branch.
                summary.add(F.p("BCLM version 1.0 is not supported."));
            } else if (nativeVer.startsWith("1.1")) {
                // versions must match with jni libs presence
                if (m_jniLibsVersion == JNILIBS_V2) {
                    // For 1.1, only a JNI result of V2 fails; UNKNOWN, MULTIPLE and V1 all pass.
                    summary.add(F.p("SLM installation and/or configuration "
                            + "is corrupt; 'BclmId -v' indicates version "
                            + "1.1, but shared library search indicates "
                            + "version >= 2.0."));
                } else {
                    // success
                    okay = true;
                }
            } else if (nativeVer.startsWith("2.0")) {
                // versions must match with jni libs presence
                boolean r = true;
                // For 2.0, the check fails if no Java version was found or if the JNI search found
                // only the older set. Both problems are reported when both hold.
                if (javaVer == null) {
                    summary.add(F.p("SLM installation and/or configuration is "
                            + "corrupt; 'BclmId -v' indicates version 2.0, "
                            + "but bclmVersion class cannot be found."));
                    r = false;
                }
                if (m_jniLibsVersion == JNILIBS_V1) {
                    summary.add(F.p("SLM installation and/or configuration "
                            + "is corrupt; 'BclmId -v' indicates version 2.0, "
                            + "but shared library search indicates version < "
                            + "2.0."));
                    r = false;
                }
                okay = r;
            } else {
                // Any other native version passes, but it is still listed in the summary.
                summary.add(F.p(new StringBuffer().append("Unknown SLM "
                        + "version: ").append(nativeVer).append(".").toString()));
                // print warning, but do not fail this check
                // might be a new version
                okay = true;
            }
        } else if (javaVer != null) {
            // if javaVer indicates version >= 2.0 then apparently
            // there is no native SLM installed on this machine;
            // complain
            if (javaVer.startsWith("2.0")) {
                // With no native version, a Java version starting with "2.0" fails; any other Java
                // version passes with a warning. If neither version is found, the check fails.
                summary.add(F.p("SLM installation and/or configuration is "
                        + "corrupt; BclmId tool cannot be found but "
                        + "bclmVersion class can."));
            } else {
                summary.add(F.p(new StringBuffer().append("Unknown SLM "
                        + "version: ").append(javaVer).append(".").toString()));
                // print warning but also consider this a successful
                // check
                // might be a new version
                okay = true;
            }
        } else {
            // neither the BclmId tool nor the bclmVersion class could
            // determine it
            summary.add(F.p("Could not determine SLM version."));
        }

        // okay is true only on the pass paths above; every other path leaves it false.
        setSuccess(TESTID_VERSION, okay);
        return okay;
    } // end method

    /**
     * Reads the licenses of every product id through the platform's license checker and shows one
     * table row per product. It needs the JNI libraries, the Java classes and servers.xml, and
     * stops early if any of them is missing.
     */
    private void readLicenses() {
        // check status
        if (isDone(TESTID_READLICENSES))
            return;

        // All three dependencies are evaluated before the test, so each writes its own section
        // even when an earlier one fails.
        boolean jniLibsPresent = areJniLibsPresent();
        boolean javaPresent = isJavaPresent();
        boolean serversPresent = isServersFilePresent();

        addTestIdHeading(TESTID_READLICENSES);
        IElement section = getSection();
        IElement summary = getSuperCommand().getReport().getSummary();

        // This early return records no status, so readlicenses stays PENDING and does not clear
        // m_allTestsPassed itself. The dependency that failed has already cleared it.
        if (!javaPresent || !jniLibsPresent || !serversPresent) {
            section.add(F.p("Cannot read licenses because required "
                    + "shared libraries and/or java classes cannot be "
                    + "found and/or servers.xml file could not be found."));
            return;
        }

        // The header row's four columns are expected to match the cells produced by
        // License.toHtmlTableRow.
        IElement table = F
                .table()
                .add(
                        F.tr().add(F.td("Product Name")).add(F.td("Id")).add(
                                F.td("License Type")).add(F.td("Details")));
        boolean r = false;
        int nrOfLicenses = 0;

        // Uses the extended classpath, unlike the other checks, which search the external
        // classpath.
        Path classpath = getSuperCommand().getExtendedClasspath();
        ILicenseChecker licenseChecker = PLATFORM.getLicenseChecker(classpath);

        // we're going to read the licenses applicable to the products supported
        // by the OpenWorldX Adapter product family

        // so let's get the product ids of those products
        ProductIdentifier[] productIds = ProductIdentifier.getProductIdentifiers();
        // The row count comes from the product id list, not from the length of the returned array.
        nrOfLicenses = productIds.length;

        try {
            License[] licenses = licenseChecker.readLicenses(productIds);
            // the readLicenses MUST return one entry in the
            // License[] for each product id in productIds

            for (int i = 0; i < nrOfLicenses; i++) {
                table.add(licenses[i].toHtmlTableRow());
            }

            // The table is added only when reading succeeded; on failure only the error paragraphs
            // appear.
            section.add(table);
            r = true;
        } catch (LicenseCheckException e) {
            // The same two paragraphs are added to the summary and to the section, so the failure
            // shows in both places.
            IElement failedHeading = F.p("Failed to read "
                    + "licenses.");
            IElement failedDetail = F.p(e.getMessage());
            summary.add(failedHeading).add(failedDetail);
            section.add(failedHeading).add(failedDetail);
            // r is still false
        }

        // Reached on both the success and the exception path, so a LicenseCheckException fails
        // this test.
        setSuccess(TESTID_READLICENSES, r);
    } // end method

    // helpers

    private boolean isPending(String testId) {
        // Identity comparison with the sentinel; a test that is absent from the table gives null
        // and is not pending.
        return (m_testStatus.get(testId) == STATUS_PENDING);
    }

    private boolean isDone(String testId) {
        // True once setSuccess has run for the id; pending or absent ids are not done.
        java.lang.Object o = m_testStatus.get(testId);
        return (o == STATUS_SUCCEEDED || o == STATUS_FAILED);
    }

    private boolean isSuccess(String testId) {
        // Must only be called after isDone is true; a pending or unselected id throws a
        // RuntimeException instead of returning a value.
        java.lang.Object o = m_testStatus.get(testId);
        if (o != STATUS_SUCCEEDED && o != STATUS_FAILED) {
            throw new RuntimeException(new StringBuffer().append("Bug in icvt"
                    + " tool: cannot test for success if test '").append(testId)
                    .append("' has not been performed").toString());
        }
        return ((Boolean) o).booleanValue();
    }

    private void setSuccess(String testId, boolean result) {
        // Only clears the overall pass flag and never sets it back, so one failure anywhere makes
        // the run fail.
        java.lang.Object o = result ? STATUS_SUCCEEDED : STATUS_FAILED;
        m_testStatus.put(testId, o);
        // update global success indicator if success was false
        if (result == false) {
            m_allTestsPassed = false;
        }
    }

    private void addTestIdHeading(String testId) {
        // Each check adds a level-3 heading with its test id to the shared section, before any
        // details it writes.
        getSection().add(F.h3(testId));
    }

    /**
     * Fails only when the platform reports no library path. On success the path and a table of its
     * elements are written, and both library checks rely on this before calling findLibrary.
     */
    private boolean analyseLibPath() {
        // check status
        if (isDone(TESTID_ANALYSELIBPATH))
            return isSuccess(TESTID_ANALYSELIBPATH);

        addTestIdHeading(TESTID_ANALYSELIBPATH);
        IElement section = getSection();
        IElement librarySearchPathHeader = F.p("Analysing library path: ");
        section.add(librarySearchPathHeader);

        Path libPath = PLATFORM.getLibPath();
        if (libPath == null) {
            // The text is added to the header paragraph itself, so the section reads "Analysing
            // library path: library path not set".
            librarySearchPathHeader.add("library path not set");
            setSuccess(TESTID_ANALYSELIBPATH, false);
            return false;
        }
        librarySearchPathHeader.add(F.code(libPath.toString()));
        section.add(libPath.toHtmlTable());

        setSuccess(TESTID_ANALYSELIBPATH, true);
        return true;
    } // end method

    /**
     * Looks for the Bclm library on the library path; if the path analysis failed, the check fails
     * without searching.
     */
    private boolean isBclmLibPresent() {
        // check status
        if (isDone(TESTID_BCLMLIBPRESENT))
            return isSuccess(TESTID_BCLMLIBPRESENT);

        // if the runtime shared library path could not be analysed, we cannot
        // execute this check
        boolean runTime_lib_path_analysed = analyseLibPath();

        addTestIdHeading(TESTID_BCLMLIBPRESENT);
        boolean bclm_lib_found = false;

        if (!runTime_lib_path_analysed) {
            getSection().add(F.p("Could not test for SLM library because "
                    + "library path is not set."));
        } else {
            // Uses the one-argument overload, so a missing library is also reported in the
            // summary, unlike the JNI libraries.
            bclm_lib_found = findLibrary(LIBID_BCLM);
        }

        setSuccess(TESTID_BCLMLIBPRESENT, bclm_lib_found);
        return bclm_lib_found;
    } // end method

    /**
     * Every check writes into this one named section, so headings and details appear in the order
     * the checks run.
     */
    private IElement getSection() {
        return getSuperCommand().getReport().getSection("Licensing");
    }

    // in addition to adding information to the report section, it will
    // for failure only (when returned false) also add information to the
    // summary section
    private boolean findLibrary(String libName) {
        // Defaults to also reporting a missing library in the summary.
        return findLibrary(libName, true);
    }

    /**
     * Converts the bare library name to the platform's file name and searches the library path for
     * it. On a miss it always writes to the section, and writes to the summary only when
     * printErrorInSummary is true. Callers reach it only after analyseLibPath reported a non-null
     * path.
     */
    private boolean findLibrary(String libName, boolean printErrorInSummary) {
        IElement section = getSection();

        // get the shared library search path
        Path libPath = PLATFORM.getLibPath();

        // get library file name
        String libFileName = PLATFORM.getLibraryFileName(libName);
        // A null handle means no element of the library path contains the file.
        IFileHandle file = libPath.getFile(libFileName);
        if (file == null) {
            IElement notFoundBlock = F.p("Could not find library file ").add(
                    F.code(libFileName)).add(".");
            section.add(notFoundBlock);
            if (printErrorInSummary)
                getSuperCommand().getReport().getSummary().add(notFoundBlock);
            return false;
        } else {
            IElement foundBlock = F.p("Found library file ").add(
                    F.code(libFileName));
            // The report names the path element where the library was found, so a maintainer can
            // see which copy is used.
            foundBlock.add(" in path element ").add(
                    F.code(file.getPathElement().toString()));
            section.add(foundBlock);
            return true;
        }
    } // end method

    protected String[] getUsageSyntax() {
        // -include may be repeated, as the trailing * shows.
        return new String[] { "checklicense [-exitcode] "+"[-include <testId>]*" };
    }

    protected String getUsageSummary() {
        return "Checks whether licensing technology is properly installed "
                + "and configured.";
    }

    protected String[] getUsageDescription() {
        return new String[] { "By default all possible tests will be run. The "
                + "tests run can be limited by using the include flag." };
    }

    protected String[][] getUsageOfArguments() {
        // The command takes no positional arguments, only flags.
        return new String[0][0];
    }

    protected String[][] getUsageOfFlags() {
        // Each inner array starts with the flag text, followed by its description lines. Each
        // test-id line is built as "@d", the id, a tab, and a description. The exit-code constant
        // is joined into the text so the help always shows the value runCommand returns.
        return new String[][] {
                new String[] { FLAG_EXITCODE,
                        "Specifies that the exit code should be used to signal "
                                + "a bad installation/configuration. Normally "
                                + "the exitcode is only non-zero if the program "
                                + "terminates abnormally. With this flag set the"
                                + " program will terminate with exitcode "
                                + EXITCODE_CHECKFAILED + " if any of the checks "
                                + "that are run fail. The program terminates "
                                + "with exitcode 0"
                                + " if all checks succeed." }, new String[] {
                        FLAG_INCLUDE + " <testId>",
                        "This flag can be specified several times. It specifies "
                                + "a test to include in this run. If this flag is "
                                + "specified at least once then all tests not "
                                + "explicitly included will not be run. Possible "
                                + "values for <testId> are:",
                        new StringBuffer().append("@d").append(
                                TESTID_ANALYSELIBPATH).append("\t").append(
                                "Analyses the shared library search path. " + "Always succeeds.")
                                .toString(),
                        new StringBuffer().append("@d").append(
                                TESTID_BCLMLIBPRESENT).append("\t").append(
                                "Succeeds if the Bclm shared library is present.").toString(),
                        new StringBuffer().append("@d").append(
                                TESTID_JNILIBSPRESENT).append("\t").append(
                                "Succeeds if all shared libraries needed by the "
                                        + "java licensing code are present.").toString(),
                        new StringBuffer().append("@d").append(
                                TESTID_LIBSPRESENT).append("\t").append(
                                "Succeeds if all shared libraries needed by the "
                                        + "licensing code are present.").toString(),
                        new StringBuffer().append("@d").append(
                                TESTID_JAVAPRESENT).append("\t").append(
                                "Succeeds if all java classes necessary for "
                                        + "licensing are present.").toString(),
                        new StringBuffer().append("@d").append(
                                TESTID_READLICENSES).append("\t").append(
                                "Reads the available licenses for OpenWorldX "
                                        + "Adapter " + "products. Always succeeds.")
                                .toString(),
                        new StringBuffer().append("@d").append(
                                TESTID_SERVERSFILEPRESENT).append("\t").append(
                                "Succeeds if the servers.xml file can be found. ")
                                .toString(),
                        new StringBuffer().append("@d").append(TESTID_VERSION)
                                .append("\t").append(
                                        "Succeeds if the SLM version is acceptable.")
                                .toString() } };
    }
}
