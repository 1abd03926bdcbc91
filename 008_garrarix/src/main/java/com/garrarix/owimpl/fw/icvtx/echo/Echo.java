package com.garrarix.owimpl.fw.icvtx.echo;

import com.garrarix.owimpl.fw.icvt.html.NodeFactory;
import com.valmeren.java.james.James;
import com.valmeren.util.StringHolder;

import java.util.Vector;

/**
 * Echo baandllcall implementation
 */
public class Echo {

    /**
     * Shared by all static methods; each paragraph built here is added to the collections set by
     * the setters below.
     */
    private static final NodeFactory F = new NodeFactory();
    private static Vector s_servers = new Vector();
    private static int s_maxNrEchos = 1;
    private static Vector s_summaryEntries = null;
    private static Vector s_sectionEntries = null;

	/**
	 * Set the max number of echo's to return.
	 * @param maxNrEchos The new value for 'Max nr echos'
	 */
    public synchronized static void setMaxNrEchos(int maxNrEchos) {
        // Counts down once per answered echo. A value below 1 still lets the first echo through,
        // and that echo then stops the servers.
        s_maxNrEchos = maxNrEchos;
    }

	/**
	 * Set summary collection.
	 * @param summaryEntries Collection that will contain summary entries.
	 */
    public synchronized static void setSummaryCollection(Vector summaryEntries) {
        s_summaryEntries = summaryEntries;
    }

	/**
	 * Set section collection.
	 * @param sectionEntries Collection that will contain section entries.
	 */
    public synchronized static void setSectionCollection(Vector sectionEntries) {
        s_sectionEntries = sectionEntries;
    }

	/**
	 * Add server to the list of servers and start it.
	 * @param server Server to register and start.
	 */
    public synchronized static void addServer(James server)
        throws Exception
    {
        s_servers.addElement(server);

        server.start();

        // Requires setSectionCollection to have been called first. If it was not, this throws
        // after the server is already registered and started.
        s_sectionEntries.addElement(F.p("Started echo server."));
    }

	/**
	 * Return the echo.
	 * @param arg Holder with the echo request; receives the echo response.
	 */
    public synchronized static void returnEcho(StringHolder arg) {

        final String request = arg.toString();

        // Both collections must be set. If not, the request is answered with a not-running marker,
        // and neither the counter nor the server list changes.
        if (s_summaryEntries != null && s_sectionEntries != null) {

            s_summaryEntries.addElement(F.p("Received echo request: " + request));
            s_sectionEntries.addElement(F.p("Received echo request: " + request));

            // For example, request "abc" gives response "RETURN: abc".
            final String response = "RETURN: " + request;

            s_sectionEntries.addElement(F.p("Returning echo: " + response));

            // copy the input into the output
            arg.setValue(response);

	        // example of how to stop
            if (--s_maxNrEchos < 1) {

                // Reached once the counter drops below 1. With the default of 1, that is the first
                // echo. Later echoes keep entering this branch but find the list empty, so they
                // stop nothing.
                final int s_count = s_servers.size();
                for (int i = 0; i < s_count; i++) {

                    final James s = (James)s_servers.elementAt(i);

                    s_sectionEntries.addElement(F.p("Stopping echo server."));

                    s.finishInBackground();
                }


                // remove all elements
                s_servers.removeAllElements();
            }
        } else {

            // nothing could be done
            arg.setValue("RETURN(ICVT is *not* running): " + request);
        }
    }
}
