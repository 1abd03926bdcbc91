package com.garrarix.owimpl.fw.icvt;

import com.garrarix.owimpl.fw.icvt.html.IElement;
import com.garrarix.owimpl.fw.icvt.html.NodeFactory;
import com.garrarix.owimpl.fw.icvt.pal.IPlatformAbstraction;
import com.garrarix.owimpl.fw.icvt.pal.PlatformAbstractor;
import com.garrarix.owimpl.fw.icvt.path.Path;
import com.garrarix.owimpl.fw.icvt.url.UrlStreamHandlerFactory;
import com.garrarix.owimpl.fw.icvt.util.Command;
import com.garrarix.owimpl.fw.icvt.util.FormatPrintWriter;
import com.garrarix.owimpl.fw.icvt.util.HashUtil;
import com.garrarix.owimpl.fw.icvt.util.ParseException;
import com.garrarix.owimpl.fw.icvt.util.PathSyntaxException;
import com.garrarix.owimpl.fw.icvt.util.Report;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The super command to run all other commands.
 */
public class SuperCommand extends Command {
    /** The name of the command. */
    static final String COMMAND_NAME = "icvt"; //$NON-NLS-1$
    /** The command line. */
    private static final String ENV_COMMAND_LINE      = "OW_COMMAND"; //$NON-NLS-1$
    /** The java command line. */
    private static final String ENV_JAVA_COMMAND_LINE = "OW_JAVA_COMMAND"; //$NON-NLS-1$
    /** The name of the environment variable that stores the OLD classpath. */
    private static final String ENV_OLD_CLASSPATH     = "OW_OLD_CLASSPATH"; //$NON-NLS-1$
    /** The classpath. */
    private static final String SYSPROP_CLASSPATH     = "java.class.path";  //$NON-NLS-1$
    /** The data subdirectory of this icvt instance. */
    private static final String ICVT_DATA_SUBDIR      = COMMAND_NAME;

    /** The print help flag. */
    private static final String FLAG_HELP1            = "h";      //$NON-NLS-1$
    /** The print help flag. */
    private static final String FLAG_HELP2            = "-" + FLAG_HELP1; //$NON-NLS-1$
    /** The print help flag. */
    private static final String FLAG_HELP3            = "help";   //$NON-NLS-1$
    /** The print help flag. */
    private static final String FLAG_HELP4            = "-" + FLAG_HELP3; //$NON-NLS-1$
    /** The report flag. */
    private static final String FLAG_REPORT_FILE      = "r";      //$NON-NLS-1$
    /** The no report flag. */
    private static final String FLAG_NO_REPORT        = "nr";     //$NON-NLS-1$
    /** The generate escape sequences flag. */
    private static final String FLAG_GENERATE_ESCAPES = "e";      //$NON-NLS-1$

    /** The subcommand. */
    private SubCommand          m_subCommand          = null;
    /** The report. */
    private Report              m_report              = null;
    /** The report file. */
    private File                m_reportFile          = null;

    /** Escape sequences in report? */
    private boolean             m_isEscapeOn          = false;

    /** Disable report completely? */
    private boolean             m_isReportBlocked     = false;

    /** The hashtable of subcommands. */
    private final Hashtable     m_subCommands         = new Hashtable();

    /** Is -h encountered? */
    private boolean             m_wantHelp            = false;

    /** The print writer used for standard output messages. */
    private final FormatPrintWriter m_out             = FormatPrintWriter.create(System.out);

    /** The extra time we want to wait untill the jvm exits. */
    private long                m_threadWaitTime      = 0L;

    /** Do the initialisation of the program. */
    static {
        // URL.setURLStreamHandlerFactory may be called only once per JVM, and a second call throws
        // an Error. A static initialiser runs once per loading of this class, which keeps the call
        // to a single one.
        URL.setURLStreamHandlerFactory(new UrlStreamHandlerFactory());
    }

    /**
     * Creates an instance of the application.
     * 
     * <p>
     * The arguments are parsed in the constructor. So no explicit call of
     * initialise() is required.
     * 
     * @param tokens The tokens to parse.
     */
    public SuperCommand(final String[] tokens) {
        super(tokens);

        // Identifiers must be unique because the table is keyed by getIdentifier(). The help and
        // usage listings skip DefaultCommand, so it is reachable only through its own identifier.
        final SubCommand[] subCommands = new SubCommand[] {
                new DefaultCommand          (this),
                new LicenseCommand          (this),
                new VersionCommand          (this),
                new HelpCommand             (this),
                new EchoServerCommand         (this),
                new EchoClientCommand         (this) };

        for (int i = 0; i < subCommands.length; ++i) {
            final SubCommand subCommand = subCommands[i];

            // Hashtable.put returns the previous value for the key, so a non-null result means two
            // commands share an identifier. Hashtable also throws a NullPointerException on a null
            // identifier.
            if (m_subCommands.put(subCommand.getIdentifier(), subCommand) != null)
                throw new RuntimeException(
                    "Bug in program: Identifier declared twice; two commands with the same name"); //$NON-NLS-1$
        }
    }

    /**
     * Gets all subcommands.
     * 
     * @return The subcommands.
     */
    Hashtable getSubCommands() {
        return m_subCommands;
    }

    @Override
    protected final void acceptFlag(final String flag) throws ParseException {
        // The flag arrives without its leading dash, so these four values match "-h", "--h",
        // "-help" and "--help" on the command line.
        if (flag.equals(FLAG_HELP1) || flag.equals(FLAG_HELP2) || flag.equals(FLAG_HELP3)
            || flag.equals(FLAG_HELP4)) {
            m_wantHelp = true;
        } else if (flag.equals(FLAG_NO_REPORT)) {
            m_isReportBlocked = true;
        } else if (flag.equals(FLAG_REPORT_FILE)) {
            // The next token is consumed as the report file name. A path syntax error becomes a
            // ParseException, so the user gets the usage hint instead of a stack trace.
            final String filename = getFlagArgument();

            final IPlatformAbstraction pal = PlatformAbstractor.createPlatformAbstraction();

            try {
                m_reportFile = pal.getFile(filename);
            } catch (final PathSyntaxException exception) {
                throw new ParseException(exception.getMessage(), this);
            }

        } else if (flag.equals(FLAG_GENERATE_ESCAPES)) {
            m_isEscapeOn = true;
        } else
            throw new ParseException("Unknown flag.", this); //$NON-NLS-1$
    }

    @Override
    protected final void acceptArguments(final String[] arguments) throws ParseException {
        final String subCommandName;
        if (arguments.length == 0) {
            // With no arguments the lookup uses the empty string, so only a command registered
            // under that identifier can run.
            subCommandName = EMPTY_STRING;
        } else {
            subCommandName = arguments[0];
        }
        m_subCommand = (SubCommand)m_subCommands.get(subCommandName);
        if (m_subCommand == null)
            throw new ParseException("Unknown subcommand", this, 0); //$NON-NLS-1$

        // The whole array, including the subcommand name at index 0, is passed on, because
        // SubCommand.initialise() skips that first token itself.
        m_subCommand.initialise(arguments);
    }

    @Override
    protected final int runCommand() {
        // A help flag overrides whatever subcommand was parsed. For example, "icvt -h version -V"
        // runs help, not version. The single "help" token is the identifier that HelpCommand
        // skips, so it sees no further arguments.
        if (m_wantHelp) {
            m_subCommand = new HelpCommand(this);

            m_subCommand.initialise(new String[] { "help" });
        }

        final int returnValue = m_subCommand.execute();

        // The report only exists if the subcommand asked for it.
        if (m_report != null && !m_isReportBlocked) {
            final File reportFile = m_report.writeOut();

            try {
                final FormatPrintWriter out = getOutputPrintWriter();

                // Literal mode is switched on only for this one message and switched off again
                // after the flush.
                out.setLiteralMode(true);

                out.println("Report written to file: " + reportFile.getCanonicalPath()); //$NON-NLS-1$
                out.flush();

                out.setLiteralMode(false);
            } catch (final IOException exception) {
                // Report written, but error writing message to the print writer.
                exception.printStackTrace();
                throw new RuntimeException("TODO: what should we do with this? : " + exception); //$NON-NLS-1$
            }
        }

        // A wait time of zero, the default, skips the wait entirely. Otherwise the thread polls
        // every 100 ms until it is the only active thread or the limit passes. For example, 2000
        // ms allows about 20 polls. The check runs before the first sleep, so the method returns
        // at once if no other thread is active.
        if (m_threadWaitTime > 0L) {
            final long limit = System.currentTimeMillis() + m_threadWaitTime;
            do {
                // Thread.activeCount() is only an estimate, and it counts only the current
                // thread's group.
                if (Thread.activeCount() <= 1) // current running thread only
                    break;

                try {
                    Thread.sleep(100L);
                } catch (final InterruptedException exception) {
                }
            } while (System.currentTimeMillis() < limit);
        }

        return returnValue;
    }

    @Override
    protected String getBaseCommandName() {
        return COMMAND_NAME;
    }

    @Override
    protected void printAfterParseException(final PrintWriter out, final ParseException exception) {
        out.println("Known sub commands:"); //$NON-NLS-1$

        final Hashtable subCommands = getSubCommands();
        // Sorting the keys gives a stable alphabetical listing, because Hashtable iteration order
        // is unspecified.
        final Vector keys = HashUtil.sortStringKeys(subCommands);
        final int size = subCommands.size();
        for (int i = 0; i < size; ++i) {
            final String identifier = (String)keys.elementAt(i);
            final SubCommand command = (SubCommand)subCommands.get(identifier);

            // The default command has no name the user would type, so it is left out of the list.
            if (command instanceof DefaultCommand)
                continue;

            out.println("\t" + identifier);
        }

        out.println();
    }

    /** 
     * Retrieves the external classpath that was set
     * <em>before</em> the jvm was started.
     * 
     * @return the external classpath. The list is empty if not set or if
     *         only a zero-length string was found.
     */
    public final Path getExternalClasspath() {
        final IPlatformAbstraction pal = PlatformAbstractor.createPlatformAbstraction();

        String oldClasspath = pal.getEnvironmentVariable(ENV_OLD_CLASSPATH);
        if (oldClasspath == null) {
            // A missing variable is treated like an empty one, which the javadoc says yields an
            // empty path list.
            oldClasspath = new String();
        }

        return new Path(oldClasspath, true, false);
    }

    /**
     * Retrieves the internal classpath currently set for 
     * <code>ICVT</code>.
     * 
     * @return the internal classpath.
     */
    public final Path getIcvtClasspath() {
        final String classpath = System.getProperty(SYSPROP_CLASSPATH);

        return new Path(classpath, true, false);
    }

    /** 
     * Retrieves the complete classpath available to <code>ICVT</code>. 
     * This comprises of both the <em>internal</em> 
     * and the <em>external</em> classpath, which are respectively set
     * internally by <code>ICVT</code> and externally by prior to
     * running <code>ICVT</code>.
     * 
     * @return the complete extended classpath.
     * 
     * @see SuperCommand#getExternalClasspath()
     * @see SuperCommand#getIcvtClasspath()
     * 
     */
    public final Path getExtendedClasspath() {
        // Despite the local variable names, the ICVT classpath comes first and the old external
        // classpath is appended after it.
        final Path externalClasspath = getIcvtClasspath();
        final Path newClasspath = getExternalClasspath();

        return externalClasspath.append(newClasspath);
    }

    /**
     * Gets the report.
     * 
     * <p>
     * Initialises the report if needed.
     * 
     * @return The report.
     */
    public final Report getReport() {
        // The report is created lazily on the first call. The location and escape setting are
        // fixed at that moment, so -r and -e must already be parsed. The invocation details below
        // are likewise written only once.
        if (m_report == null) {
            final IPlatformAbstraction pal = PlatformAbstractor.createPlatformAbstraction();

            if (m_reportFile != null) {
                // An explicit -r file takes priority. Otherwise the report goes into an "icvt"
                // subdirectory of the platform data directory.
                m_report = Report.createReportAsFile(m_reportFile, m_isEscapeOn);
            } else {

                final File reportDirectory;
                try {
                    // With a null argument no path is parsed, so a PathSyntaxException here is
                    // treated as a program error.
                    reportDirectory = pal.getDataDirectory(null);
                } catch (final PathSyntaxException exception) {
                    throw new RuntimeException(
                            "Bug in program. iPlafromAbstraction.getDataDirectory(String)"
                            + " should not throw a PathSyntaxException"
                            + " when passed null as an argument."
                    );
                }

                final File icvtDir = new File(reportDirectory, ICVT_DATA_SUBDIR);

                m_report = Report.createReportInDirectory (icvtDir, m_isEscapeOn);
            }

            final Report report = m_report;
            final IElement invocationSection = report.getSection("Invocation Details");
            final Properties environment = pal.getEnvironment();
            String commandLine = environment.getProperty(ENV_COMMAND_LINE);
            // A missing variable is recorded in the report as text rather than treated as an
            // error.
            if (commandLine == null) {
                commandLine = "Unknown; " + ENV_COMMAND_LINE + " environment variable not set";
            }
            final NodeFactory factory = new NodeFactory();
            invocationSection.add(
                factory.p("Command line:")
                .add(factory.br())
                .add(factory.code(commandLine))
            );

            String javaCommandLine = environment.getProperty(ENV_JAVA_COMMAND_LINE);
            if (javaCommandLine == null) {
                javaCommandLine = "Unknown; " + ENV_JAVA_COMMAND_LINE + " environment variable not set";
            }
            invocationSection.add(
                factory.p("Java command line:")
                .add(factory.br())
                .add(factory.code(javaCommandLine))
            );

            // Each token becomes one row holding its index and raw text. For example, the tokens
            // {"-nr", "version"} give the rows "0 | -nr" and "1 | version".
            final String[] arguments = getAllTokens();
            final int size = arguments.length;
            final IElement table = factory.table();

            for (int i = 0; i < size; ++i) {
                table.add(
                    factory.tr()
                    .add(factory.td(String.valueOf(i)))
                    .add(factory.td(arguments[i]))
                );
            }

            invocationSection.add(
                factory.p("Parsed arguments:")
                .add(factory.br())
                .add(table)
            );
        }

        return m_report;
        
    }

    /**
     * Gets the print writer for standard messages.
     * 
     * <p>
     * Standard messages are all messages that are not reported in the report 
     * or written to System.err (but rather written to System.out).
     * 
     * @return The print writer.
     */
    FormatPrintWriter getOutputPrintWriter() {
        return m_out;
    }
    
    /**
     * Sets the extra time we want to wait for other threads (started by
     * ICVT) to end. After that the JVM is to be stopped, altough in the
     * background other threads may still be running.
     * <p>
     * By default the main thread does not wait for other threads to stop.
     * That's is why this setting defaults to zero.
     * <p>
     * By setting this to a nonzero time, ICVT will stay active with the
     * main thread suspended. Only when this time has passed or all other
     * threads stopped running, will ICVT truly stop.
     * 
     * @param time the time in milliseconds to wait after stopping the main
     *             (<code>ICVT</code>) thread. During this time the whole
     *             JVM will still be running.
     * 
     * @exception IllegalArgumentException If the <code>time</code> argument is negative.
     */
    void setThreadWaitTime(final long time) {
        // Zero is allowed and means no waiting. Negative values are rejected here, so runCommand()
        // only ever sees zero or a positive time.
        if (time < 0L) {
            throw new IllegalArgumentException(
                this.getClass().getName() + ".setThreadWaitTime() argument must not be negative.");
        }
        
        m_threadWaitTime = time;
    }

    /** 
     * Writes all usage information to <code>out</code>.
     * (That is everything, from <b>SYNTAX</b> to <b>NOTES</b>.)
     *
     * @param out the <code>FormatPrintWriter</code> to write to.
     */
    public void printLongUsage(final FormatPrintWriter out) {
        printLongSyntax(out);
        out.println();
        out.println();
        printLongDescription(out);

        out.section("SUB COMMANDS");
        out.println("List of known sub commands:");
        out.println();

        final Hashtable subCommands = getSubCommands();
        final Vector sortedKeys = HashUtil.sortStringKeys(subCommands);
        final int size = subCommands.size();
        for (int itm = 0; itm < size; ++itm) {
            final String identifier = (String)sortedKeys.elementAt(itm);

            final SubCommand subCommand = (SubCommand)(subCommands.get(identifier));
            // As in printAfterParseException(), the default command is left out of the listing.
            if (subCommand instanceof DefaultCommand)
                continue;

            subCommand.printShortUsage(out, false);
            out.println();
        }

        printLongArguments(out);
        printLongFlags(out);

        out.section("NOTES");
        out.subSection("1.");
        out.println("Type");
        out.indent();
            out.println(COMMAND_NAME + " " + "help" + " <subCommand>");
        out.outdent();
        out.println("for usage information for a specific sub command, or type");
        out.indent();
            out.println(COMMAND_NAME + " " + "help" + " " + "help");
        out.outdent();
        out.println("for usage information on the help system.");
        out.subSection("2.");
        out.println("Use a pager to see this information one page at a time, e.g.");
        out.indent();
            out.println(COMMAND_NAME + " " + "help" + " | more");
        out.outdent();
    }

    /** 
     * Gets the syntax lines of this command.
     *
     * @return The syntax lines.
     */
    protected String[] getUsageSyntax() {
        // Each flag constant is printed with one dash added in front. For example, FLAG_HELP2
        // ("-h") appears as "--h".
        return new String[] {
            COMMAND_NAME + " [-" + FLAG_HELP1 + " | --" + FLAG_HELP1 + " | -" + FLAG_HELP3 + " | --" + FLAG_HELP3 + "]",
            COMMAND_NAME + " [-" + FLAG_NO_REPORT + "] [-" + FLAG_REPORT_FILE + " <reportFile>] [-" + FLAG_GENERATE_ESCAPES
            + "] <subCommand> [<flags>] [<arguments>]" };
    }
    
    protected String getUsageSummary() {
        return "Runs tools to verify installation and/or configuration of " + 
               "SSA Technology Architecture products.";
    }

    protected String[] getUsageDescription() {
        return new String[] {
            "The first syntax gives usage information.",
            "The second syntax runs the tool specified by <subCommand>.",
            "The second syntax may produce a report file (depending on the options chosen). The program " +
            "will inform you where the report file was written." };
    }

    protected String[][] getUsageOfArguments() {
        return new String[][] {
            new String[] {
                "<subCommand>",
                "The tool to run." },
            new String[] { 
                "<flags>",
                "Flags to pass to the sub command." },
            new String[] {
                "<arguments>",
                "Arguments to pass to the sub command." } };
    }

    protected String[][] getUsageOfFlags() {
        return new String[][] {
            new String[] {
                FLAG_NO_REPORT,
                "Suppresses generation of a report file. " + 
                "This can be useful if the tool is called from another application which is " +
                "only interested in the tool's exit code." },
            new String[] {
                FLAG_REPORT_FILE + " <reportFile>",
                "Specifies the file into which to write the report. Paths should be " + 
                "written in UNIX format. The following special character sequences are recognised.",
                "@d/\tis replaced by " +
                    "the platform dependent file separator character (e.g. \\ on " + 
                    "windows and / on UNIX).",
                "@d~\tis replaced by " + 
                    "the home directory. This is the same as ${user.home}.",
                "@d${<sysProp>}\tis replaced by " + 
                    "the system property <sysProp>.",
                "@d$[<env>]\tis replaced by " + 
                    "the environment variable <env>.",
                "@d\\/\tis replaced by " +
                    "a literal / (slash).",
                "@d\\~\tis replaced by " +
                    "a literal ~ (tilde).",
                "@d\\$\tis replaced by " +
                    "a literal $ (dollar sign).",
                "@d\\\\\t is replaced by " +
                    "a literal \\ (backslash)." },
            new String[] {
                FLAG_GENERATE_ESCAPES,
                "Generates escape sequences in the report file. " + 
                "The characters 'backspace', 'horizontal tab', 'newline', 'formfeed' " + 
                "and 'carriage return' are replaced by the sequences '\\b', '\\t', '\\n', '\\f', and " + 
                "'\\r' respectively. All other non-ASCII characters are replaced by sequences of the " + 
                "form '\\u<code>' where <code> is a four-digit hexadecimal unicode character code." },
            new String[] {
                FLAG_HELP1,
                "Produces usage information." },
            new String[] {
                FLAG_HELP2,
                "Alias for -" + FLAG_HELP1 + "." },
            new String[] {
                FLAG_HELP3,
                "Alias for -" + FLAG_HELP1 + "." },
            new String[] {
                FLAG_HELP4,
                "Alias for -" + FLAG_HELP1 + "." } };
    }
}
