package com.garrarix.owimpl.fw.icvt;

import com.garrarix.owimpl.fw.icvt.util.Command;

/**
 * This class will be used as the sub command when no valid sub command is
 * given.
 * Its function is to show the help output.
 */
class DefaultCommand extends SubCommand {

    /**
     * The help command to delegate the requests to.
     */
    private HelpCommand m_delegate;

    /**
     * Creates a DefaultCommand.
     */
    DefaultCommand(SuperCommand superCommand) { // package
	super(superCommand);
	// The help delegate shares this command's super command, so it sees the same sub commands and
	// writes to the same output.
	m_delegate = new HelpCommand(superCommand);
    }

    /**
     * Returns an empty string.
     */
    String getIdentifier() { // package
	return Command.EMPTY_STRING;
    }

    /**
     * Accepts no arguments and initialises the help command.
     */
    protected void initialise(String[] args) {
	// Any argument is rejected; this command only stands in when no sub command was given.
	if (args.length != 0) {
	    throw new RuntimeException("DefaultCommand takes no arguments");
	}
	// delegate
	m_delegate.initialise(new String[] {Command.EMPTY_STRING});
    }

    /**
     * Runs the help command to provide the help usage.
     */
    protected final int runCommand() {
	// The help command's return code is passed on unchanged as this command's result.
	return m_delegate.runCommand();
    }

    /**
     * @throws RuntimeException.
     */
    protected String[] getUsageSyntax() {
	// This command has no usage text of its own, so every usage getter throws instead of returning
	// one.
	throw new RuntimeException("No usage text for default command");
    }

    /**
     * @throws RuntimeException.
     */
    protected String getUsageSummary() {
	throw new RuntimeException("No usage text for default command");
    }

    /**
     * @throws RuntimeException.
     */
    protected String[] getUsageDescription() {
	throw new RuntimeException("No usage text for default command");
    }

    /**
     * @throws RuntimeException.
     */
    protected String[][] getUsageOfArguments() {
	throw new RuntimeException("No usage text for default command");
    }

    /**
     * @throws RuntimeException.
     */
    protected String[][] getUsageOfFlags() {
	throw new RuntimeException("No usage text for default command");
    }

}
