package com.garrarix.owimpl.fw.icvt;

import com.garrarix.owimpl.fw.icvt.util.Command;
import com.garrarix.owimpl.fw.icvt.util.ParseException;

import java.io.PrintWriter;

/**
 * Base class for the sub commands run by the super command.
 */
abstract class SubCommand extends Command {
    /** The super command. */
    private final SuperCommand m_superCommand;

    /**
     * Initialises this new instance of a subCommand.
     * 
     * @param superCommand The super command to refer to.
     */
    SubCommand(SuperCommand superCommand) {
        m_superCommand = superCommand;
    }

    /**
     * Initialises this new instance of a subCommand.
     * 
     * <p>
     * The tokens are parsed before this constructor ends, so no explicit call
     * to initialise() is required.
     * 
     * @param superCommand The super command to refer to.
     * @param tokens       The tokens to parse.
     */
    SubCommand(SuperCommand superCommand, String[] tokens) {
        // The tokens are parsed here, while the subclass constructor has not yet run. Subclass
        // field initialisers run only after this constructor returns, so any field they initialise
        // is reset after parsing has set it. Subclasses that keep state from parsing should
        // therefore use the one-argument constructor and call initialise() themselves.
        this(superCommand);
        initialise(tokens);
    }

    /**
     * Gets the identifier of this subcommand.
     * 
     * <p>
     * The identifier is the token that occurs in the command line just after
     * the super command.
     * 
     * @return The identifier.
     */
    abstract String getIdentifier();

    @Override
    protected void initialise(final String[] tokens) {
        super.initialise(tokens);
        try {
            // The token array handed over by the super command still starts with this subcommand's
            // identifier, so it is dropped before flags and arguments are parsed. A ParseException
            // here is treated as a program error, not a user error.
            skipToken(); // skip the subcommand specifier
        } catch (final ParseException exception) {
            exception.printStackTrace();
            throw new RuntimeException("Unexpected exception. Bug in program: " + exception);
        }
    }

    @Override
    protected void printAfterParseException(final PrintWriter out, final ParseException exception) {
        out.println("Type:");
        // For the version command this prints "icvt help version".
        out.println("\t" + SuperCommand.COMMAND_NAME + ' ' + "help" + ' ' + getIdentifier()); //$NON-NLS-1$
        out.println("for more usage information."); //$NON-NLS-1$
        out.println();
    }

    @Override
    protected void acceptFlag(final String flag) throws ParseException {
        // By default every flag is rejected. Subcommands that take flags override this method.
        throw new ParseException("Unexpected flag.", this); //$NON-NLS-1$
    }

    @Override
    protected void acceptArguments(final String[] arguments) throws ParseException {
        // Index 0 makes the error point at the first surplus argument.
        if (arguments.length != 0)
            throw new ParseException("Unexpected argument(s).", this, 0); //$NON-NLS-1$
    }

    @Override
    protected int runCommand() {
        throw new RuntimeException("TODO: provide better exception for subCommand.runCommand()");
    }

    @Override
    protected String getBaseCommandName() {
        return null;
    }

    /**
     * Gets the super command.
     * 
     * @return The super command.
     */
    SuperCommand getSuperCommand() {
        return m_superCommand;
    }
}
