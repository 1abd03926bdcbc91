package com.garrarix.owimpl.fw.icvt;

import com.garrarix.owimpl.fw.icvt.util.FormatPrintWriter;
import com.garrarix.owimpl.fw.icvt.util.ParseException;

/**
 * Provides usage information about this program or a command.
 */
class HelpCommand extends SubCommand {

    /**
     * The identifier of this command.
     */
    static final String COMMAND_IDENTIFIER = "help";

    /**
     * Produce terse output.
     */
    static final String FLAG_TERSE = "t";

    /**
     * If true, more verbose output is expected. Otherwise terse output is
     * expected.
     */
    private boolean m_isVerbose = true;

    /**
     * The sub command to give usage info about. If null, general usage info is
     * needed.
     */
    private SubCommand m_subCommand = null;

    /**
     * Creates a HelpCommand.
     */
    HelpCommand(SuperCommand superCommand) { // package
        super(superCommand);
    }

    /**
     * Returns the identifier of this command.
     */
    String getIdentifier() { // package
        return COMMAND_IDENTIFIER;
    }

    /**
     * Sets the type of output to produce.
     */
    protected final void acceptFlag(String flag) throws ParseException {
	// Only the terse flag is known; any other flag is a parse error.
	if (flag.equals(FLAG_TERSE)) {
	    m_isVerbose = false;
	}
	else {
	    throw new ParseException("Unknown flag.", this);
	}
    }

    /**
     * Looks up sub command and sets it.
     */
    protected final void acceptArguments(String[] args) throws ParseException {
	// Zero arguments means general usage, one names a sub command, more is an error.
	if (args.length > 1) {
	    throw new ParseException("Too many arguments.", this, 0);
	}

	if (args.length == 1) {
	    String subCommandName = args[0];
	    // The name is looked up in the super command's sub command map; an unknown name leaves
	    // m_subCommand null and is rejected.
	    m_subCommand = (SubCommand) getSuperCommand().getSubCommands().get(
		    subCommandName);
	    if (m_subCommand == null) {
		throw new ParseException("Unknown subcommand", this, 0);
	    }
	}
    }

    /**
     * Runs the help command to provide the help usage.
     */
    protected final int runCommand() {
        FormatPrintWriter outputPrintWriter =
	getSuperCommand().getOutputPrintWriter();

        // This indent is undone by outdent() at the end; both must stay paired or all later output
        // stays indented.
        outputPrintWriter.indent(5, 5);
	outputPrintWriter.println();
	// Four cases: general or sub command usage, each in long (default) or short form when -t was
	// given.
	if (m_subCommand == null) {
	    if (m_isVerbose) {
		getSuperCommand().printLongUsage(outputPrintWriter);
	    }
	    else {
		getSuperCommand().printShortUsage(outputPrintWriter, true);
	    }
	}
	else {
	    if (m_isVerbose) {
		m_subCommand.printLongUsage(outputPrintWriter);
	    }
	    else {
		m_subCommand.printShortUsage(outputPrintWriter, true);
	    }
	}

	outputPrintWriter.flush();
        outputPrintWriter.outdent();
	return 0;
    }

    // abstract methods impl.
    protected String[] getUsageSyntax() {
	// The two syntaxes match acceptArguments: without or with one sub command name.
	return new String[] {
	    COMMAND_IDENTIFIER + " [-" + FLAG_TERSE + "]",
	    COMMAND_IDENTIFIER + " [-" + FLAG_TERSE + "] <subCommand>"
	};
    }

    protected String getUsageSummary() {
	return "Provides usage information.";
    }

    protected String[] getUsageDescription() {
	return new String[] {
	    "The first syntax provides general usage information for the icvt.",
	    "The second syntax provides usage information for a specific sub " +
	    "command. " +
	    "Type\n" +
	    "icvt " + COMMAND_IDENTIFIER +
	    "\nfor a list of available sub commands."
	};
    }

    protected String[][] getUsageOfArguments() {
	return new String[][] {
	    {
		"<subCommand>",
		"The sub command to provide usage information for." }
	};
    }

    protected String[][] getUsageOfFlags() {
	return new String[][] {
	    {
		FLAG_TERSE,
		"Specifies that terse usage information should be printed." }
	};
    }

}
