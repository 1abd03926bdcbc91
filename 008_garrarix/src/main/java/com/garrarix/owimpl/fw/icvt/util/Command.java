package com.garrarix.owimpl.fw.icvt.util;

/**
 * A command is the essential part of the convert tool. A command is based on a
 * sentence, a command have 2 parts, one part specify the target to operate on
 * (by using flags) and one part specifies the arguments of the command. The
 * interface to commands define how you access the arguments and at what
 * index, and also define methods for printing usage information about a command.
 */
public abstract class Command {
    /**
     * Passed as the margin in printShortUsage, so syntax lines printed there get no prefix.
     */
    protected static final String EMPTY_STRING = new String();
    
    /**
     * m_nextTokenIndex is shared by parse, getFlagArgument and skipToken, so the parse loop also
     * moves past tokens that a flag takes as its own arguments.
     */
    private String[] m_tokens = null;
    private boolean m_isParsed = false;
    private int m_nextTokenIndex = 0;
    /**
     * Stays -1 until initialise runs. Without initialise, parse finds no tokens and
     * acceptArguments gets the empty array below.
     */
    private int m_nrTokens = -1;
    /**
     * Stays empty when every token is a flag or there are no tokens, so acceptArguments never
     * receives null.
     */
    private String[] m_arguments = new String[0];

    /**
     * Leaves the tokens unset. Subclasses using this constructor supply them by calling initialise
     * before execute.
     */
    protected Command() {
        super();
    }
    protected Command(String[] arguments) {
        this();
        initialise(arguments);
    }
    
    /**
     * Initializes a command with the given command line arguments.
     * @param arguments The command line arguments to initialise with.
     */
    protected void initialise(String [] arguments) {
        // The array is kept, not copied, and its length is fixed here. A null array throws
        // NullPointerException.
        m_tokens = arguments;
        m_nrTokens = m_tokens.length;
    }
    
    /**
     * Entry point after Command is initialized. This runs the parse and the 
     * execute part.
     * @return 1 if parsing failed, otherwise the result of the command.
     * @see #initialise(String[])
     */
    public final int execute() {
        // A successful parse is remembered, so later calls run the command again without parsing
        // again.
        if (! m_isParsed) {
            try {
                parse();
                try {
                    // acceptArguments numbers its tokens from the first argument. With tokens {-v,
                    // -o, out, in1, in2} it gets {in1, in2}, and an error at its index 1 is
                    // shifted by 5 - 2 = 3 to token 4 (in2) before printing.
                    acceptArguments(m_arguments);
                } catch (ParseException e) {
                    // reset token index to fit m_tokens
                    e.shiftTokenIndex(m_nrTokens - m_arguments.length);
                    printParseException(e);
                    // Rethrown only to reach the outer catch, because the error is already
                    // printed.
                    throw e;
                }
                m_isParsed = true;
            } catch (ParseException e) {
                // Every parse failure ends here with code 1, and runCommand is not called.
                return 1;
            }
        }
        return runCommand();
    }
    
    /**
     * Parses this object with the given tokens (which reflect the command line 
     * arguments). This function first passes all leading tokens starting with
     * a dash to {@link #acceptFlag(String) acceptFlag}, and then it keeps all
     * leftovers as the arguments for
     * {@link #acceptArguments(String[]) acceptArguments}.
     * @throws ParseException
     */
    private final void parse() throws ParseException {
        int tokenIndex;
        
        // Each pass handles one flag token. The first token without a leading dash ends the flags,
        // so later dashed tokens count as arguments.
        for (;;) {
            if (m_nextTokenIndex >= m_nrTokens) {
                // done
                return;
            }
            // Read before the increment, so after the break this is the index of the first
            // argument.
            tokenIndex = m_nextTokenIndex++;
            String token = m_tokens[tokenIndex];
            if (! token.startsWith("-")) {
                // this is the first token of the arguments. Let's break
                break;
            }
            try {
                // Only the dash is stripped, so a lone "-" reaches acceptFlag as an empty string.
                acceptFlag(token.substring(1));
            } catch (ParseException e) {
                // Only fills in a position that acceptFlag did not give. It is the last token
                // consumed, which is the flag itself unless acceptFlag already took flag
                // arguments.
                if (e.getTokenIndex() < 0) {
                    e.setTokenIndex(m_nextTokenIndex - 1);
                }
                printParseException(e);
                throw e;
            }
        }
        // copy arguments;
        int nrArguments = m_nrTokens - tokenIndex;
        // E.g. 5 tokens with the first argument at index 3 give 2 arguments.
        m_arguments = new String[nrArguments];
        System.arraycopy(m_tokens, tokenIndex, m_arguments, 0, nrArguments); 
    }
    
    /**
     * Utility method that returns the next token, for use from within
     * {@link #acceptFlag(String) acceptFlag}.
     * @throws ParseException Gets thrown if there is no next token left. 
     * @return the next token.
     */
    protected final String getFlagArgument() throws ParseException {
        // The error index then equals the token count, one past the end, so the caret is drawn on
        // a blank slot after the last token.
        if (m_nextTokenIndex >= m_nrTokens) {
            throw new ParseException(
                "Expected an(other) argument after the flag.",
                this, m_nextTokenIndex);
        } else {
            return m_tokens[m_nextTokenIndex++];
        }
    }
    
    /**
     * Skip the next available token.
     * @throws ParseException - Gets thrown if there is no next token left.
     */
    protected final void skipToken() throws ParseException {
        if (m_nextTokenIndex >= m_nrTokens) {
            throw new ParseException(
                "Expected an(other) argument.", this, m_nextTokenIndex);
        } else {
            m_nextTokenIndex++;
        }
    }
    
    /**
     * Utility method that returns all tokens from this command.
     * @return all tokens.
     */
    protected final String[] getAllTokens() {
        // Returns the stored array itself, so changes to it affect this command.
        return m_tokens;
    }

    /**
     * Prints the syntax error in an easy to read manner. The command line is
     * printed with a line below it holding a caret under the wrong token:
     * <pre>
     *   command wrong argument
     *           ^
     * </pre>
     * @param pe
     */
    private void printParseException(ParseException pe) {
        // A fresh writer over System.err. It is flushed but never closed, since closing it would
        // close System.err.
        FormatPrintWriter out = FormatPrintWriter.create(System.err);
        // Every indent below has a matching outdent, ending with the last line, because the
        // writer's margin stacks must balance.
        out.indent(5, 5);
        out.println();
        out.println("Error parsing command:");
        out.println();
        out.indent();
        String[] tokens = getAllTokens();
        int nrTokens = tokens.length;
        StringBuffer sb = new StringBuffer(); // print line buffer
        StringBuffer line2 = new StringBuffer(); // cursor line buffer
        // The base name is printed first so the caret lines up, but it is not counted: the error
        // index refers to getAllTokens only.
        String baseName = getBaseCommandName();
        if (baseName != null) {
            appendToken(sb, line2, baseName, false); 
        }
        int errorIndex = pe.getTokenIndex();
        for (int idx = 0; idx < nrTokens; idx++) {
            appendToken(sb, line2, tokens[idx], idx == errorIndex); 
        }
        // An index at or past the end (a missing argument) marks an extra blank slot after the
        // last token.
        if (errorIndex >= nrTokens) {
            appendToken(sb, line2, " ", true);
        }
        // Literal mode keeps the spacing of both lines. Otherwise runs of spaces would collapse
        // and the line could wrap, which would move the caret.
        out.setLiteralMode(true);
        out.println(sb);
        // A negative index means no position is known, and the caret line is left out.
        if (errorIndex >= 0) {
            out.println(line2);
        }
        out.setLiteralMode(false);
        out.println(pe.getMessage());
        out.println();
        out.outdent();
        out.println("Correct syntax:");
        out.println();
        out.indent();
        // The usage shown belongs to the exception's command, which can differ from this one.
        pe.getUsedCommand().printShortUsage(out, true);
        out.println();
        out.outdent();
        printAfterParseException(out, pe);
        out.flush();
        out.outdent();
    }
    
    /**
     * This is called immediately after parseException is printed.
     * Implementations can choose to print additional info, for example which
     * commands can be called as subcommand of this command.
     * @param out
     * @param pe
     */
    protected void printAfterParseException(
        java.io.PrintWriter out, ParseException pe) {
        // default implementation does nothing
    }
    
    
    /**
     * Both buffers grow by the token length plus one, which keeps their columns aligned. "abc"
     * marked as the error gives "abc " and "^   ".
     */
    private static void appendToken(StringBuffer sb1, StringBuffer sb2, 
        String token, boolean markError) {
        sb1.append(token).append(' ');
        int tokLen = token.length();
        int blindLength = tokLen + 1;
        if (markError) {
            sb2.append('^');
            --blindLength;
        }
        for (int idx = 0; idx < blindLength; idx++) {
            sb2.append(' ');
        }
    }
    
    /**
     * @returns the base part of this command. The ParseException that gets
     * thrown during parse will print out the current line. Getting the base
     * of this method is important for preventing a wrong offset if the 
     * command is preceded by other text.
     */
    protected abstract String getBaseCommandName();

    /**
     * Prints both the syntax and the summary about the usage of this command.
     * 
     * @param out The PrintWriter to print the information on.
     * @param noEmptyLine If true, an empty line is printed between the syntax
     * and the summary.
     * @see #getUsageSyntax()
     * @see #getUsageSummary()
     */
    public final void printShortUsage(FormatPrintWriter out, boolean noEmptyLine) {
        printSyntax(out, EMPTY_STRING);
        if (noEmptyLine) {
            out.println();    
        }
        // The summary is printed 4 columns further in than the syntax lines.
        out.indent();
        out.println(getUsageSummary());
        out.outdent();
    }
    
    /**
     * Print synopsis. Normally this is called by {@link #printShortUsage}.
     * @param out FormatPrintWriter to print synopsis on.
     * @param margin String to print before each line in synopsis.
     */
    private void printSyntax(FormatPrintWriter out, String margin) {
        String[] syntaxes = getUsageSyntax();
        for (int idx = 0; idx < syntaxes.length; idx++) {
            out.println(margin +  syntaxes[idx]);
        }
    }
    
    /**
     * Prints more than just the one-line description on the screen.
     * @param out The stream where the long usage should be printed on.
     */
    public void printLongUsage(FormatPrintWriter out) {
        printLongSyntax(out);
        printLongDescription(out);
        printLongArguments(out);
        printLongFlags(out);
    }
    
    /**
     * Prints the long syntax. Also prints the heading 'SYNTAX'.
     * @param out The stream to print the syntax to.
     * @see #getUsageSyntax()
     */
    public final void printLongSyntax(FormatPrintWriter out) {
        out.section("SYNTAX");
        printSyntax(out, "\t");
    }
    
    /**
     * Prints the long description. Also prints the heading 'DESCRIPTION'.
     * @param out The stream to print the long description to.
     * @see #getUsageSummary()
     * @see #getUsageDescription()
     */
    public final void printLongDescription(FormatPrintWriter out) {
        out.section("DESCRIPTION");
        out.println(getUsageSummary());
        String[] description = getUsageDescription();
        for (int paraIndex = 0; paraIndex < description.length; paraIndex++) {
            // Each paragraph is preceded by a blank line.
            out.println();
            out.println(description[paraIndex]);
        }
    }
    
    /**
     * Prints the description of the arguments. Also prints the heading
     * 'ARGUMENTS'. Prints nothing if the arguments array is empty. in that 
     * case, also the heading gets not printed.
     * @param out The stream to print the arguments to.
     * @see #getUsageOfArguments()
     */
    public final void printLongArguments(FormatPrintWriter out) {
        String[][] definitions = getUsageOfArguments();
        int nrDefinitions = definitions.length;
        if (nrDefinitions > 0) {
            out.section("ARGUMENTS");
            for (int argIndex = 0; argIndex < nrDefinitions; argIndex++) {
                out.println();
                out.definition(definitions[argIndex]);
            }
        }
    }
    
    /**
     * Prints all the flags. Also prints the heading 'FLAGS'.
     * If there are no flags, then no section is printed instead.
     * @param out The stream to print the flags to.
     * @see #getUsageOfFlags()
     */
    public final void printLongFlags(FormatPrintWriter out) {
        String[][] flags = getUsageOfFlags();
        int nrFlags = flags.length;
        if (nrFlags > 0) {
            out.section("FLAGS");
            for (int flagIndex = 0; flagIndex < nrFlags; flagIndex++) {
                out.println();
                // Element 0 is the flag name without its dash; the definition lines start at
                // element 1.
                out.definition("-"+flags[flagIndex][0], flags[flagIndex], 1);
            }
        }
    }
    
    /**
     * Runs the command.
     * @return the result code of the command.
     */
    protected abstract int runCommand();

    /**
     * Accept a flag.
     * @param arg the flag without its leading dash.
     * @throws ParseException If the flag cannot be accepted.
     * @see #getFlagArgument()
     * @see #skipToken()
     */
    protected abstract void acceptFlag(String arg) throws ParseException;

    /**
     * Parse all tokens where the first is not preceded by a dash - character.
     * @param tokens
     * @throws ParseException If the arguments cannot be parsed.
     */
    protected abstract void acceptArguments(String[] tokens) 
        throws ParseException;
    
    /**
     * Returns an array of strings that describes the syntax of this command.
     * @return All possible syntaxes of this command.
     * @see #printShortUsage
     */
    protected abstract String[] getUsageSyntax();
    
    /**
     * Returns the description that is printed immediately after the base
     * command and the possible syntaxes. The text is optimally an one-liner,
     * with only deviations like '[-motorbike]', refering to a flag.
     * @return the usage summary.
     */
    protected abstract String getUsageSummary();
    
    /**
     * Returns an array with long description lines of this command. Each
     * element in the array is one paragraph; the printing method is
     * responsible for folding lines.
     * @return the description paragraphs.
     */
    protected abstract String[] getUsageDescription();
    
    /**
     * Returns a 2-dimensal array of strings describing the arguments of
     * this command. Each entry in that array has two elements:
     * <ol>
     *   <li>the argument itself.</li>
     *   <li>a description of the argument.</li>
     * </ol>
     * If there are no arguments, the array should have length 0.
     * @return the argument descriptions.
     */
    protected abstract String[][] getUsageOfArguments();
    
    /**
     * Returns a 2-dimensal array of strings describing the flags of this
     * command. Each entry in that array has two elements: 
     * <ol>
     *   <li> the flag argument.</li>
     *   <li> a description of the flag argument.</li>
     * </ol>
     * @return the flag descriptions.
     */
    protected abstract String[][] getUsageOfFlags();
}
