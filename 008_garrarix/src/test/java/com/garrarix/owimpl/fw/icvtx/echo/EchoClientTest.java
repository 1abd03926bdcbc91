/*
 * Runs EchoClient in a child JVM against a peer started in this JVM. startPeer takes a free
 * loopback port, writes a copy of the sample directory with the bus address moved to that port,
 * and points this JVM's configuration at the copy. It then makes a Middleware for
 * ICVTJavaTestServer listen, and a ParserThread hands each BusDoc from the shared MessagePool to
 * onReceive. onReceive records the call in s_call and replies with the parameter prefixed by
 * "RETURN: ", and the test compares the client's printed output and s_call against each other.
 */
package com.garrarix.owimpl.fw.icvtx.echo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrarix.b3.dom.Element;
import com.garrarix.owimpl.fw.ccf.ConfigurationContext;
import com.garrarix.owimpl.fw.icvt.ChildJvm;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.connection.Middleware;
import com.valmeren.parse.BusDocListener;
import com.valmeren.parse.MessagePool;
import com.valmeren.parse.ParserThread;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.xml.dom.TextImpl;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The echo client, from its start in a child JVM, against a peer on the bus that answers the
 * echo DLL call as the echo server does: the in/out parameter comes back with "RETURN: " before it.
 */
public class EchoClientTest implements BusDocListener
{
    /**
     * The listening end of the bus; onReceive also uses it to send its replies.
     */
    private static Middleware s_peer;
    private static File s_directory;
    /**
     * Written by onReceive on the parser thread and read by the test after the child has exited,
     * in the form "dll.method tag scope type value".
     */
    private static String s_call;

    @BeforeClass
    public static void startPeer() throws Exception
    {
        int port;
        // Port 0 makes the system pick a free loopback port, and the socket is closed at once so
        // the peer can bind the same number.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            port = free.getLocalPort();
        }
        s_directory = File.createTempFile("owdirectory", ".xml");
        s_directory.deleteOnExit();
        String sample = new String(Files.readAllBytes(Paths.get(EchoClientTest.class.getResource("/owdirectory/sample.xml").toURI())), StandardCharsets.UTF_8);
        // Only the sample's bidisocket address is rewritten; the rest of the directory stays as in
        // the sample.
        Files.write(s_directory.toPath(), sample.replace("bidisocket://localhost:7916", "bidisocket://localhost:" + port).getBytes(StandardCharsets.UTF_8));
        // The override points this JVM at the copy, and run passes the same file to the child
        // through ow.directory.url.
        ConfigurationContext.overrideDefaultDirectoryURL("file:" + s_directory.getPath());

        MessagePool pool = new MessagePool();
        // The parser thread reads the same pool the Middleware fills and calls onReceive on a new
        // instance; s_peer and s_call are static so that instance shares them with the test.
        new ParserThread(new EchoClientTest(), pool).start();
        s_peer = new Middleware(new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent("ICVTJavaTestServer"), pool);
        s_peer.listen();
    }

    @AfterClass
    public static void stopPeer() throws Exception
    {
        s_peer.close();
    }

    private static ChildJvm run(String mainClass, String... args) throws Exception
    {
        // The child JVM reads JAVA_TOOL_OPTIONS at start, so the directory property reaches it
        // without changing the command line.
        return ChildJvm.run(Map.of("OW_JI", ChildJvm.JAVA, "JAVA_TOOL_OPTIONS", "-Dow.directory.url=file:" + s_directory.getPath()), mainClass, args);
    }

    @Test
    public void testEchoClientMain() throws Exception
    {
        ChildJvm run = run("com.garrarix.owimpl.fw.icvtx.echo.EchoClient", "ICVTJavaTestServer");
        assertEquals(run.m_output, 0, run.m_exitCode);
        // Captures the ten characters the client sent. The reply must be those characters after
        // "RETURN: ", and s_call must show them arriving as the inout string parameter of
        // Echo.returnEcho.
        Matcher sent = Pattern.compile("Sending echo request: (.{10})\n").matcher(run.m_output);
        assertTrue(run.m_output, sent.find());
        assertTrue(run.m_output, run.m_output.contains("Received echo: RETURN: " + sent.group(1) + "\n"));
        assertEquals("com.garrarix.owimpl.fw.icvtx.echo.Echo.returnEcho echoString inout string " + sent.group(1), s_call);

        // A bus component name that the directory does not hold makes the client fail to
        // initialise and exit with 255.
        run = run("com.garrarix.owimpl.fw.icvtx.echo.EchoClient", "NoSuchServer");
        assertEquals(run.m_output, 255, run.m_exitCode);
        assertTrue(run.m_output, run.m_output.contains("Could not initialise echo manager."));
    }

    /**
     * Takes the first parameter of the BaanDLLCall and records it. It then builds a data set whose
     * element is named after the method and holds an element named after the parameter, carrying
     * "RETURN: " plus the value; for example, echoString "abc" becomes returnEcho/echoString
     * "RETURN: abc".
     */
    public void onReceive(BusDoc request)
    {
        try
        {
            BaanDLLCall call = (BaanDLLCall) request.getConstructor();
            Element parameter = (Element) call.getParameters().getFirstChild();
            String value = parameter.getFirstChild().getNodeValue();
            s_call = call.getDLLName() + "." + call.getMethodName() + " " + parameter.getTagName() + " "
                + parameter.getAttribute("scope") + " " + parameter.getAttribute("type") + " " + value;
            BusDocFactoryImpl factory = new BusDocFactoryImpl();
            BusinessElement result = factory.createBusinessElement(call.getMethodName());
            BusinessElement echo = factory.createBusinessElement(parameter.getTagName());
            echo.appendChild(new TextImpl("RETURN: " + value));
            result.appendChild(echo);
            Tuple tuple = factory.createTuple();
            tuple.setOriginal(result);
            DataSet data = factory.createDataSet();
            data.addTuple(tuple);
            BusDoc reply = request.createReply();
            reply.addCO(data);
            // The reply goes over the peer's connection to the address named in the reply header's
            // receiver.
            s_peer.getConnected(reply.getHeader().getReceiver().getSentTo()).send(reply.toMessage());
        }
        catch (Exception e)
        {
            // Failures are only printed; the test then sees them as a missing reply or a wrong
            // s_call.
            e.printStackTrace();
        }
    }

    public void onError(String messageID, String errorMessage)
    {
    }
}
