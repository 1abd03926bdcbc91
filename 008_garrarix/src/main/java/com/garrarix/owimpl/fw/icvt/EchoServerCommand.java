/*
 * Sub command "echoserver": it starts a platform-specific echo server for one bus component and
 * keeps it running until the user presses enter or the server stops by itself. acceptArguments
 * must supply the bus component before runCommand runs. runCommand starts the server and launches
 * a monitor thread that watches standard input and stops the server. It then blocks in
 * waitForFinish, ends the monitor thread, and copies the server's entries into the report's
 * summary and its "Echo Server" section.
 */
package com.garrarix.owimpl.fw.icvt;

import com.garrarix.owimpl.fw.icvt.echo.IEchoServer;
import com.garrarix.owimpl.fw.icvt.html.IElement;
import com.garrarix.owimpl.fw.icvt.pal.IPlatformAbstraction;
import com.garrarix.owimpl.fw.icvt.pal.PlatformAbstractor;
import com.garrarix.owimpl.fw.icvt.path.Path;
import com.garrarix.owimpl.fw.icvt.util.ParseException;

import java.io.PrintWriter;

/**
 * Starts a java server that responds to echo requests.
 */
class EchoServerCommand extends SubCommand {

    /**
     * The identifier of this command.
     */
    private static final String COMMAND_IDENTIFIER = "echoserver";

    /**
     * Also read by the monitor thread, to choose between polling standard input and a plain
     * blocking read.
     */
    static final IPlatformAbstraction PLATFORM =
    PlatformAbstractor.createPlatformAbstraction();

    /**
     * The specified bus component.
     */
    private String m_busComponent = null;

    EchoServerCommand(SuperCommand superCommand) { // package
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
	// Exactly one argument is accepted; zero or more than one is rejected with a ParseException at
	// index 0.
	if (args.length > 1) {
	    throw new ParseException("Too many arguments.", this, 0);
	}

	if (args.length < 1) {
	    throw new ParseException("Expected an argument.", this, 0);
	}

	m_busComponent = args[0];
    }

    /**
     * Starts running the server.
     */
    protected final int runCommand() {
        IElement summary = getSuperCommand().getReport().getSummary();
	IElement section = getSuperCommand().getReport().getSection(
		"Echo Server");
	Path extendedClasspath = getSuperCommand().getExtendedClasspath();
        final IEchoServer echoServer = PLATFORM.getEchoServer(
                extendedClasspath);
	echoServer.start(m_busComponent);

	// create monitor thread
	Thread monitorThread = new Thread() {
	    // Stops the server after input arrives or after an exception. The only exit without
	    // calling stop is the early return taken when the server has already stopped.
	    public void run() {
		try {
		    PrintWriter outputPrintWriter =
		    getSuperCommand().getOutputPrintWriter();
		    outputPrintWriter.println("Press <enter> to stop server");
		    outputPrintWriter.flush();
		    // in 1.2 non-blocking methods solve the problem
		    if (PLATFORM.isJava2()) {
			int available = 0;
			// Polls every 100 ms so the thread can leave without reading input once the server
			// stops on its own. The loop ends as soon as a byte is waiting, so the read below
			// returns at once.
			do {
			    Thread.sleep(100);
			    if (echoServer.isStopped()) {
				return;
			    }
			} while (System.in.available() == 0);
		    }
		    // in 1.1 stop this thread later on
		    System.in.read();
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
		echoServer.stop();
	    }
	};
	monitorThread.start();
        echoServer.waitForFinish();
	// Without the Java 2 polling path, the thread may still be blocked in System.in.read. It is
	// stopped forcibly here, since otherwise the join below would wait for a key press.
	if (!PLATFORM.isJava2()) {
	    monitorThread.stop();
	}
	try {
	    monitorThread.join();
	}
	catch (InterruptedException e) {
	    // Interrupted while waiting for join, so probably stopped.
	}
	// Both entry arrays are fetched before clean is called on the server, and only then added to
	// the report.
	IElement[] summaryEntries = echoServer.getSummaryEntries();
	IElement[] sectionEntries = echoServer.getSectionEntries();
	echoServer.clean();
	summary.add(summaryEntries);
	section.add(sectionEntries);
        // Returns 0 whatever the server recorded; any problems appear only in the report entries.
        return 0;
    }

    // abstract methods impl.
    protected String[] getUsageSyntax() {
	return new String[] { COMMAND_IDENTIFIER + " <busComponent>" };
    }

    protected String getUsageSummary() {
	return "Starts a java server that responds to echo requests.";
    }

    protected String[] getUsageDescription() {
	return new String[0];
    }

    protected String[][] getUsageOfArguments() {
	return new String[][] {
	    {
		"<busComponent>",
		"The bus component to use as server." }
	};
    }

    protected String[][] getUsageOfFlags() {
	return new String[0][];
    }

}
