/*
 * Starts an ErpServer in this JVM for ICVTJavaTestServer at a free port taken from a directory
 * copy. It then runs icvt's Start with the echoclient command in a child JVM and checks the HTML
 * report. The manager must initialise, the request must be sent, and the same value must be
 * received back unchanged, both in the summary and in the client's section. The contexts are reset
 * before the server starts and after it stops, so cached directory reads do not carry into other
 * tests.
 */
package com.garrarix.owimpl.fw.icvtx.echo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.garrarix.owimpl.fw.icvt.ChildJvm;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stub.erp.ErpServer;

/**
 * icvt echoclient, from icvt's start in a child JVM (the product's classes on its class path,
 * as icvt's class loader finds them), against the ERP stand-in serving the echo server's bus
 * component; the stand-in sends the in/out parameter back as it came.
 */
public class IcvtEchoClientTest
{
    @Rule
    public final TemporaryFolder m_tmp = new TemporaryFolder();

    @Test
    public void testEchoClientAgainstTheErpStandIn() throws Exception
    {
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            port = free.getLocalPort();
        }
        File directory = m_tmp.newFile("owdirectory.xml");
        String sample = Files.readString(Paths.get(getClass().getResource("/owdirectory/sample.xml").toURI()));
        Files.writeString(directory.toPath(), sample.replace("bidisocket://localhost:7916", "bidisocket://localhost:" + port));
        // The ErpServer in this JVM reads the directory too, so the override and the resets must
        // come before server.start.
        ConfigurationContext.overrideDefaultDirectoryURL("file:" + directory.getPath());
        resetContexts();
        ErpServer server = new ErpServer();
        server.start(new String[] {"ICVTJavaTestServer"});
        try
        {
            File report = m_tmp.newFile();
            ChildJvm run = ChildJvm.run(Map.of("OW_JI", ChildJvm.JAVA, "JAVA_TOOL_OPTIONS", "-Dow.directory.url=file:" + directory.getPath()),
                "com.garrarix.owtools.fw.icvt.Start", "-r", report.getPath(), "echoclient", "ICVTJavaTestServer");
            assertEquals(run.m_output, 0, run.m_exitCode);
            String text = Files.readString(report.toPath()).replaceAll("\\s+", " ");
            // The request value is taken as a run of non-space characters from the client's
            // section. Both later assertions expect the echo to equal it with no prefix.
            Matcher sent = Pattern.compile("<h2> Echo Client </h2> <p> Initialised echo manager. </p> <p> Sending echo request: (\\S+) </p>").matcher(text);
            assertTrue(text, sent.find());
            // The summary line must be the last one in its div.
            assertTrue(text, text.contains("<h2> Summary </h2> <p> Received echo: " + sent.group(1) + " </p> </div>"));
            assertTrue(text, text.contains("<p> Received echo: " + sent.group(1) + " </p> <p> Closed echo manager. </p>"));
        }
        finally
        {
            // Stopping and resetting in finally frees the port and the contexts even when an
            // assertion fails.
            server.stop();
            resetContexts();
        }
    }

    /** The next reader of the directory reads the one then named. */
    private static void resetContexts()
    {
        BusComponentContext.reset();
        AdapterClientContext.reset();
        LoggingContext.reset();
    }
}
