/*
 * Sub command "echoclient": it takes exactly one bus component name and asks a platform-specific
 * echo client, built from the super command's extended classpath, to send an echo request to it.
 * acceptArguments must run before runCommand, because it stores the name that execute later
 * receives. Results go into the super command's report, in its summary and in an "Echo Client"
 * section. A failure adds a short note and a stack trace and gives return code 1.
 */
package com.garrarix.owimpl.fw.icvt;

import com.garrarix.owimpl.fw.icvt.echo.IEchoClient;
import com.garrarix.owimpl.fw.icvt.html.IElement;
import com.garrarix.owimpl.fw.icvt.html.NodeFactory;
import com.garrarix.owimpl.fw.icvt.pal.IPlatformAbstraction;
import com.garrarix.owimpl.fw.icvt.pal.PlatformAbstractor;
import com.garrarix.owimpl.fw.icvt.path.Path;
import com.garrarix.owimpl.fw.icvt.util.ParseException;
import com.garrarix.owimpl.fw.icvt.util.ThrowableUtil;

/**
 * Starts java client program that sends an echo request to the specified
 * server.
 */
class EchoClientCommand extends SubCommand {

    /**
     * The identifier of this command.
     */
    private static final String COMMAND_IDENTIFIER = "echoclient";

    /**
     * The specified server name.
     */
    private String m_busComponent = null;

    /**
     * Shared by every instance and created once, when the class is loaded.
     */
    private static final IPlatformAbstraction PLATFORM =
    PlatformAbstractor.createPlatformAbstraction();

    private static final NodeFactory F = new NodeFactory();

    public EchoClientCommand(SuperCommand superCommand) {
	super(superCommand);
    }

    /**
     * Returns the identifier of this command.
     */
    String getIdentifier() { // package
	return COMMAND_IDENTIFIER;
    }

    /**
     * Sets the server.
     */
    protected final void acceptArguments(String[] args) throws ParseException {
	// Exactly one argument is accepted; zero or more than one is rejected with a ParseException
	// that points at index 0.
	if (args.length > 1) {
	    throw new ParseException("Too many arguments.", this, 0);
	}

	if (args.length < 1 ) {
	    throw new ParseException("Expected an argument.", this, 0);
	}

	m_busComponent = args[0];
    }

    /**
     * Starts the client program.
     */
    protected final int runCommand() {
	IElement summary = getSuperCommand().getReport().getSummary();
	IElement section = getSuperCommand().getReport().getSection(
		"Echo Client");

	Path extendedClasspath = getSuperCommand().getExtendedClasspath();
	IEchoClient echoClient = PLATFORM.getEchoClient(extendedClasspath);
	int returnCode = 0;
	// Any exception from execute is caught, so failure shows as return code 1 and report text
	// rather than propagating to the caller.
	try {
	    echoClient.execute(m_busComponent);
	}
	catch (Exception e) {
	    summary.add(F.p("Could not get echo response."));
	    section.add(F.p("Exception while getting echo response:"));
	    section.add(ThrowableUtil.stackTraceToPre(e));
	    returnCode = 1;
	}
	finally {
	    // Collected in finally so the client's own summary and section entries reach the report
	    // even after a failure, placed after the failure notes that the catch block added.
	    IElement[] summaryEntries = echoClient.getSummaryEntries();
	    IElement[] sectionEntries = echoClient.getSectionEntries();
	    summary.add(summaryEntries);
	    section.add(sectionEntries);
	}

	return returnCode;
    }


    // abstract methods impl.
    protected String[] getUsageSyntax() {
	return new String[] { COMMAND_IDENTIFIER + " <busComponent>" };
    }

    protected String getUsageSummary() {
	return "Starts java client program that sends an echo request to the specified server.";
    }

    protected String[] getUsageDescription() {
	return new String[0];
    }

    protected String[][] getUsageOfArguments() {
	return new String[][] {
	    {
		"<busComponent>",
		"The bus component to send the request to." }
	};
    }

    protected String[][] getUsageOfFlags() {
	return new String[0][];
    }

}
