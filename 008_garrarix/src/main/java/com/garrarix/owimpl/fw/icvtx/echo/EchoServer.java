package com.garrarix.owimpl.fw.icvtx.echo;

import com.garrarix.owimpl.fw.icvt.echo.IEchoServer;
import com.garrarix.owimpl.fw.icvt.html.IElement;
import com.garrarix.owimpl.fw.icvt.html.NodeFactory;
import com.garrarix.owimpl.fw.icvt.util.ThrowableUtil;
import com.valmeren.java.james.James;

import java.util.Vector;

/**
 * Implementation of the IEchoServer
 */
public class EchoServer
    implements IEchoServer
{
    private static final NodeFactory F = new NodeFactory();

    private final Vector m_summaryEntries = new Vector();
    private final Vector m_sectionEntries = new Vector();

    private James m_james = null;


    /**
     * Start server.
     * @param busCompId Name of buscomponent.
     */
	public void start(String busCompId) {
        try {
			// Constructed with timeout false, so the server does not stop on its own after a
			// period of inactivity.
			m_james = new James(busCompId, /*timeout=*/false);

			// Echo keeps these in static fields. The collections must be set before addServer,
			// which writes to the section collection, and the most recently started EchoServer
			// receives all of Echo's entries.
			Echo.setSummaryCollection(m_summaryEntries);
			Echo.setSectionCollection(m_sectionEntries);
			Echo.addServer(m_james);
	    } catch (Exception e) {
    		// On failure the server may or may not have been constructed; the error is recorded
    		// here instead of being thrown.
    		m_summaryEntries.addElement(F.p("Could not start echo server."));
    	    m_sectionEntries.addElement(F.p("Exception while starting echo" +
										"server:"));

            IElement pre = ThrowableUtil.stackTraceToPre(e);
            m_sectionEntries.addElement(pre);
	    }
	}

    /**
     * Stop the echo-server.
     */
    public void stop() {
		// Skips m_james if no prior start created it. isStopped and waitForFinish take a server
		// that could not be constructed (e.g. its licence was refused) as stopped.
		m_summaryEntries.addElement(F.p("Echo server stopped by user."));

	    // stop due to a stop request
		if (m_james != null)
			m_james.stop();

		m_sectionEntries.addElement(F.p("Echo server stopped by user."));
    }

    /**
     * Whether in background echo-server has stopped.
     * @return Whether server has stopped
     */
    public boolean isStopped() {
	    return m_james == null || m_james.isStopped();
    }

    /**
     * Wait for echo-server to finish its work.
     */
	public void waitForFinish() {
		m_sectionEntries.addElement(F.p("Waiting for echo server to finish."));

		// Blocks until the server finishes, for example after Echo asks it to finish in the
		// background.
		if (m_james != null)
			m_james.waitForFinish();

		m_sectionEntries.addElement(F.p("Echo server has finished."));
	}

    /**
     * Get summary entries which describe the server.
     * @return Summary paragraphs
     */
    public IElement[] getSummaryEntries() {
		return toElementArray(m_summaryEntries);
    }

    /**
     * Get detail paragraphs which describe the server.
     * @return Detail paragraphs
     */
    public IElement[] getSectionEntries() {
		return toElementArray(m_sectionEntries);
	}

    /**
     * Clean server to enable re-use.
     */
    public void clean() {
		// nothing to do
	}

    /**
     * @param v Vector that contains elements
     * @return Array with elements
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
