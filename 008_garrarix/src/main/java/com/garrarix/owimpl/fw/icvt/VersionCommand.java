/*
 * Handles the "version" subcommand, which prints build and version details from IcvtInfo.
 * acceptFlag runs during parsing and records at most one single-character flag in m_flag.
 * runCommand then switches on that flag to pick what to print. It writes through the super
 * command's output writer and returns 0. The getUsage methods supply the syntax, flag and argument
 * text for the help output.
 */
package com.garrarix.owimpl.fw.icvt;

import com.garrarix.owimpl.fw.icvt.about.IcvtInfo;
import com.garrarix.owimpl.fw.icvt.util.ParseException;

import java.io.PrintWriter;

/** 
 * Handles the version command.
 *
 */
class VersionCommand extends SubCommand {

    /** Identifier of the command. */
    private static final String COMMAND_IDENTIFIER = "version";

    /** The flag for printing all version info. */
    private static final char FLAG_ALL         = 'A'; 
    /** The flag for printing just the build number. */
    private static final char FLAG_BUILDNR     = 'B'; 
    /** The flag for printing just the source control configuration. */
    private static final char FLAG_CONFIGSPEC  = 'c'; 
    /** The flag for printing just the build date. */
    private static final char FLAG_DATE        = 'd';
    /** The flag for printing just the build GUID. */
    private static final char FLAG_GUID        = 'g';
    /** The flag for printing just the patch level. */
    private static final char FLAG_PATCHLEVEL  = 'P';
    /** The flag for printing just the version number. */
    private static final char FLAG_VERSION     = 'V';

    /** The type of information that is requested. */
    private char m_flag = '\0';

    /**
     * Creates a version command instance.
     * 
     * @param superCommand The super command.
     */
    VersionCommand(final SuperCommand superCommand) {
        super(superCommand);
    }

    @Override
    String getIdentifier() {
        return COMMAND_IDENTIFIER;
    }

    @Override
    protected final void acceptFlag(final String flag) throws ParseException {
        // A flag longer than one character, such as "AB", fails here before m_flag is touched.
        if (flag.length() != 1) {
            throw new ParseException("Unknown flag.", this); //$NON-NLS-1$
        } else if (m_flag != '\0') {
            throw new ParseException("Too many flags.", this); //$NON-NLS-1$
        } else {
            // m_flag is stored before the switch checks it, so an unknown single character such as
            // 'x' stays in m_flag when the ParseException below is thrown.
            m_flag = flag.charAt(0);
        }
        switch (m_flag) {
        case FLAG_ALL:
        case FLAG_BUILDNR:
        case FLAG_CONFIGSPEC:
        case FLAG_DATE:
        case FLAG_GUID:
        case FLAG_PATCHLEVEL:
        case FLAG_VERSION:
            // nothing to do
            break;
        default:
            throw new ParseException("Unknown flag.", this); //$NON-NLS-1$
        }
    }

    @Override
    protected final int runCommand() {
        // The super command owns this writer and also uses it for its own report message, so the
        // flush further down makes this output appear in order.
        final PrintWriter out = getSuperCommand().getOutputPrintWriter();

        final IcvtInfo aboutInfo = new IcvtInfo();
        switch (m_flag) {
            // '\0' is the field's initial value and means no flag was given; this default prints
            // the info string plus a build date line, with the date passed through IcvtInfo.filter
            // like the other single values.
            case '\0': {
                // technically spoken not a flag.
                out.println(IcvtInfo.getInfoString());
                out.println("Build date       : " + IcvtInfo.filter(aboutInfo.getBuildDateString()));
                break;
            }
            // Only the all-info case uses a static IcvtInfo call with no filter; the other flags
            // read a single value from aboutInfo.
            case FLAG_ALL: {
                out.println(IcvtInfo.getAllInfo());
                break;
            }
            case FLAG_BUILDNR: {
                out.println(IcvtInfo.filter(aboutInfo.getBuildNumber()));
                break;
            }
            case FLAG_DATE: {
                out.println(IcvtInfo.filter(aboutInfo.getBuildDateString()));
                break;
            }
            case FLAG_GUID: {
                out.println(IcvtInfo.filter(aboutInfo.getBuildGuid()));
                break;
            }
            case FLAG_PATCHLEVEL: {
                out.println(IcvtInfo.filter(aboutInfo.getPatchLevel()));
                break;
            }
            case FLAG_VERSION: {
                out.println(IcvtInfo.filter(aboutInfo.getVersion()));
                break;
            }
            case FLAG_CONFIGSPEC: {
                out.println(IcvtInfo.filter(aboutInfo.getSourceControlConfiguration()));
                break;
            }
            // acceptFlag throws for any value outside the seven cases, so this is reached only if
            // m_flag holds some other value.
            default: {
                throw new RuntimeException( // should never get that far
                    "Bug in program. Unknown flag: " + m_flag //$NON-NLS-1$
                );
            }
        }

        out.flush();

        // Every path that does not throw returns exit code 0.
        return 0;
    }

    @Override
    protected String[] getUsageSyntax() {
        // Builds a single syntax line with each flag shown as optional, giving "version [-A] [-B]
        // [-c] [-d] [-g] [-P] [-V]".
        return new String[] {
            getIdentifier() + " [-" + FLAG_ALL + "] [-" + FLAG_BUILDNR + "] [-" +
                                      FLAG_CONFIGSPEC + "] [-" +
                                      FLAG_DATE + "] [-" +
                                      FLAG_GUID + "] [-" +
                                      FLAG_PATCHLEVEL + "] [-" +
                                      FLAG_VERSION + "]"
        };
    }
    
    @Override
    protected String getUsageSummary() {
        return "Prints version information.";
    }
    
    @Override
    protected String[] getUsageDescription() {
        return new String[] {
            "Without any flags all version information is printed in user readable format." };
    }

    @Override
    protected String[][] getUsageOfArguments() {
        // This is empty because the command takes no arguments, and the inherited acceptArguments
        // rejects any that are given.
        return new String[][] { };
    }

    @Override
    protected String[][] getUsageOfFlags() {
        // Each row pairs a flag's text, made from its char with String.valueOf, with its help
        // line, in the same order as the syntax line.
        return new String[][] {
            new String[] {
                String.valueOf(FLAG_ALL),
                "Print all version information."
            },
            new String[] {
                String.valueOf(FLAG_BUILDNR),
                "Print only the build nr."
            },
            new String[] {
                String.valueOf(FLAG_CONFIGSPEC),
                "Print only the source control configuration."
            },
            new String[] {
                String.valueOf(FLAG_DATE),
                "Print only the build date."
            },
            new String[] {
                String.valueOf(FLAG_GUID),
                "Print only the build GUID."
            },
            new String[] {
                String.valueOf(FLAG_PATCHLEVEL),
                "Print only the patch level."
            },
            new String[] {
                String.valueOf(FLAG_VERSION),
                "Print only the version."
            },
        };
    }
}
