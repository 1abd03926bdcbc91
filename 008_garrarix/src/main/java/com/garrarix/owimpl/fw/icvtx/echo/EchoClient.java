package com.garrarix.owimpl.fw.icvtx.echo;

import com.garrarix.b3.boi1.BoiException;
import com.garrarix.owimpl.fw.icvt.echo.IEchoClient;
import com.garrarix.owimpl.fw.icvt.html.IElement;
import com.garrarix.owimpl.fw.icvt.html.NodeFactory;
import com.garrarix.owimpl.fw.icvt.util.ThrowableUtil;

import java.util.Random;
import java.util.Vector;

/**
 * Implementation that functions as client of the Echo baandllcall.
 */
public class EchoClient
    implements IEchoClient
{
    private static final NodeFactory F = new NodeFactory();

    private final Vector m_summaryEntries = new Vector();
    private final Vector m_sectionEntries = new Vector();

    private boolean m_isStandalone = false;

    private EchoBOIManager m_manager = null;
	private echoReturn m_echoReturn = null;
    private boolean m_isSuccess = true;


    /**
     * Instantiate client and run its test through the command-line.
     * @param args Arguments given to the main method
     */
    public static void main(String[] args) {
        // Exactly one argument, the server buscomponent, is required; any other count exits with
        // -1 before connecting.
        if (args.length != 1) {
            System.out.println("Missing argument; need server buscomponent.");
            System.exit(-1);
        }

        final EchoClient client = new EchoClient();

        // Must be set before execute. Entries then go to standard output instead of the vectors,
        // which stay empty.
        client.m_isStandalone = true;

        client.execute(args[0]);

        // Exit code 0 only when both connecting and the echo succeeded.
        System.exit(client.m_isSuccess ? 0 : -1);
    }

    /**
     * Execute the test.
     * @param buscomponent Name of the Java business component to which to connect (for example "ICVTJavaTestServer").
     */
    public void execute(String buscomponent) {

        // connect
        try {
            m_manager = new EchoBOIManager();
            m_manager.initialize(buscomponent);
            m_manager.setTimeOut(0L);       // no time-out on a blocking call

            addSectionEntry("Initialised echo manager.");
        } catch (BoiException e) {
            addSummaryEntry("Could not initialise echo manager.");
            addSectionEntry("Exception while initialising echo manager:");
            addStackTraceToSection(e);

            m_isSuccess = false;

            // Stops before the echo, so no call is made on a manager that failed to initialise.
            return;
        }

        // test the rpc
	    execute_echo();

        // disconnect
        m_manager.releaseAll();

		if (m_manager != null) {
			m_manager.close();
        }

        addSectionEntry("Closed echo manager.");
    }

    /**
     * Execute the RPC method.
     */
    private void execute_echo() {
        try {
            // The request is 10 random characters, so each run sends a different string.
            final int l = 10;
            final byte[] buffer = new byte[l];
            final char[] chars = new char[l];
            new Random().nextBytes(buffer);
            for (int i = 0; i < l; i++) {
                // Masking with 127 maps each byte to 0..127; for example, -56 becomes 72 ('H').
                // Values 0..32 then become 33..65, so every character lies in 33..127 and none is
                // a space.
                char c = (char)(buffer[i] & 127);
                // shift control characters and space up by 33
                if (c < 33) {
                	c += 33;
                }
                chars[i] = c;
            }
            final String request = new String(chars);

            addSectionEntry("Sending echo request: " + request);

            m_echoReturn = m_manager.EchoHandler(request);
            // With Echo as the server, the response is the request prefixed by "RETURN: ", or by a
            // not-running marker when Echo's collections are unset.
            final String response = m_echoReturn.getEchoString();

            addSummaryEntry("Received echo: " + response);
            addSectionEntry("Received echo: " + response);

        } catch (Exception e) {
			// Any exception, runtime ones included, counts as a failed echo.
			addSummaryEntry("Could not get echo response.");
            addSectionEntry("Exception while getting echo response:");
            addStackTraceToSection(e);

            m_isSuccess = false;
        }
    }

    /**
     * Add entry to the summary.
     * @param text Text to add
     */
    private void addSummaryEntry(String text) {
        // In standalone mode, entries are printed and never stored.
        if (m_isStandalone) {
            System.out.println(text);
        } else {
		    m_summaryEntries.addElement(F.p(text));
        }
	}

    /**
     * Add entry to the sections.
     * @param text Text to add
     */
    private void addSectionEntry(String text) {
        if (m_isStandalone) {
            System.out.println(text);
        } else {
		    m_sectionEntries.addElement(F.p(text));
        }
	}

    /**
     * Add stack trace of given throwable to the sections.
     * @param throwable Throwable whose stack trace to add to sections.
     */
    private void addStackTraceToSection(Throwable throwable) {
        if (m_isStandalone) {
            System.out.println(ThrowableUtil.stackTraceToString(throwable));
        } else {
            IElement pre = ThrowableUtil.stackTraceToPre(throwable);
            m_sectionEntries.addElement(pre);
        }
    }

    /**
     * Get summary entries that describe execution.
     * @return Summary entries
     */
    public IElement[] getSummaryEntries() {
		return toElementArray(m_summaryEntries);
    }

    /**
     * Get detail paragraphs that describe execution.
     * @return Paragraphs
     */
    public IElement[] getSectionEntries() {
		return toElementArray(m_sectionEntries);
	}

    /**
     * Copy nodes in given vector into node array, and return it.
     * @param v Vector to copy
     * @return Array with nodes
     */
	private IElement[] toElementArray(Vector v) {
		// Returns a snapshot; entries added afterwards do not appear in it. Every element must be
		// an IElement or the cast throws.
		final int length = v.size();
        IElement[] nodes = new IElement[length];
        for (int i = 0; i < length; i++) {
            nodes[i] = (IElement)v.elementAt(i);
        }

        return nodes;
    }
}
