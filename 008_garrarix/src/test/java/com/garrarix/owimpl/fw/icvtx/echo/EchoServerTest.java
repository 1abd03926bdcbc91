/*
 * Holds two tests of the echo server. The first runs icvt's Start with the echoserver command in a
 * child JVM, using a directory copy and a temporary home. It checks from the HTML report and the
 * log that the server starts, is refused its licence and finishes, and that the program still
 * exits with 0. The second gets the echo server through PlatformAbstractor so that it lives in a
 * separate class loader, then runs Delivery inside that loader. Delivery calls James's call method
 * by reflection with an echo request and returns the error, the return data and the summary count.
 */
package com.garrarix.owimpl.fw.icvtx.echo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.server.IParameter;
import com.garrarix.b3.server.ParameterImpl;
import com.garrarix.owimpl.fw.icvt.ChildJvm;
import com.garrarix.owimpl.fw.icvt.pal.PlatformAbstractor;
import com.garrarix.owimpl.fw.icvt.path.Path;
import com.valmeren.co.dom.BaanDLLCallImpl;
import com.valmeren.java.james.James;
import com.valmeren.xml.util.DOMWriter;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * icvt echoserver: run from its start, reading the directory, to the refusal of James's
 * server licence; behind the licence, the echo call that a started James gets is answered by
 * Echo through James's dispatch.
 */
public class EchoServerTest
{
    @Rule
    public final TemporaryFolder m_tmp = new TemporaryFolder();

    @Test
    public void testEchoServerRunsToTheLicenceRefusal() throws Exception
    {
        // The report file is passed with -r, and user.home is pointed at a temporary folder so
        // that the log lands in home/.owlog/<user.name>.log.
        File report = m_tmp.newFile();
        File directory = m_tmp.newFile("owdirectory.xml");
        Files.copy(Paths.get(getClass().getResource("/owdirectory/sample.xml").toURI()), directory.toPath(), StandardCopyOption.REPLACE_EXISTING);
        File home = m_tmp.newFolder();
        ChildJvm run = ChildJvm.run(Map.of("OW_JI", ChildJvm.JAVA, "JAVA_TOOL_OPTIONS", "-Dow.directory.url=file:" + directory.getPath()
            + " -Duser.home=" + home.getPath()), "com.garrarix.owtools.fw.icvt.Start", "-r", report.getPath(), "echoserver", "ICVTJavaTestServer");
        assertEquals(run.m_output, 0, run.m_exitCode);
        // The prompt is printed even though the server was refused its licence.
        assertTrue(run.m_output, run.m_output.contains("Press <enter> to stop server"));
        // Runs of whitespace become single spaces, so the assertions do not depend on the report's
        // line breaks or indentation.
        String text = Files.readString(report.toPath()).replaceAll("\\s+", " ");
        assertTrue(text, text.contains("<h2> Summary </h2> <p> Could not start echo server. </p>"));
        assertTrue(text, text.contains("<h2> Echo Server </h2> <p> Exception while starting echoserver: </p> <pre> "
            + "com.garrarix.b3.server.ServerLicenseException: The license for product ID 7062 can not be requested."));
        assertTrue(text, text.contains("<p> Waiting for echo server to finish. </p> <p> Echo server has finished. </p>"));
        // the echo server read the directory: its logging level (INFO) is obeyed
        String log = Files.readString(new File(home, ".owlog/" + System.getProperty("user.name") + ".log").toPath());
        // The log must carry no ClassNotFoundException and must show the licence request, which
        // the test takes as proof that the directory's logging level was read.
        assertFalse(log, log.contains("ClassNotFoundException"));
        assertTrue(log, log.contains("Server 'James' requests the server license of product 7062"));
    }

    /**
     * The echo call as the echo client sends it, its parameters as the server's listener hands
     * them to James; run inside the class loader that icvt loads EchoServer, Echo and James with.
     */
    public static class Delivery
    {
        /**
         * Hands Echo fresh Vectors for its summary and section lines, then builds a
         * BaanDLLCallImpl for Echo.returnEcho with one inout string parameter. It invokes
         * James.call with the DLL name, the method name, that parameter and a null fourth
         * argument, and returns the error (or null), the parameter's return data written as XML,
         * and the summary size as text.
         */
        public static String[] deliver(String request) throws Exception
        {
            Vector summary = new Vector();
            Vector section = new Vector();
            Echo.setSummaryCollection(summary);
            Echo.setSectionCollection(section);
            BaanDLLCallImpl call = new BaanDLLCallImpl();
            call.setDLL("com.garrarix.owimpl.fw.icvtx.echo.Echo");
            call.setMethod("returnEcho", null, "elements");
            call.addParameter("echoString", "inout", "string", null, null, request);
            ParameterImpl parameter = new ParameterImpl((Element) call.getParameters().getFirstChild());
            // getDeclaredMethod finds only a method declared in James itself with exactly these
            // parameter types, and setAccessible lets the test call it whatever its access.
            Method dispatch = James.class.getDeclaredMethod("call", String.class, String.class, IParameter[].class, IParameter.class);
            dispatch.setAccessible(true);
            String error = (String) dispatch.invoke(null, call.getDLLName(), call.getMethodName(), new IParameter[] {parameter}, null);
            return new String[] {error, new DOMWriter(parameter.getReturnData()).toString(), String.valueOf(summary.size())};
        }
    }

    @Test
    public void testJamesDispatchesTheEchoToEchoOfItsClassLoader() throws Exception
    {
        // icvt's class loader becomes this thread's context class loader: the later tests get theirs back
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        Object server = PlatformAbstractor.createPlatformAbstraction().getEchoServer(
            new Path(System.getProperty("java.class.path"), true, false));
        // The loader is restored straight after the call, before any assertion can fail.
        Thread.currentThread().setContextClassLoader(context);
        ClassLoader icvtLoader = server.getClass().getClassLoader();
        // A different loader means that Delivery, Echo and James loaded through it are separate
        // classes whose static state is not this test's.
        assertTrue(icvtLoader != getClass().getClassLoader());
        // Delivery is loaded again by name in icvtLoader and its static deliver is invoked by
        // reflection. The String[] result can be cast here because String comes from the bootstrap
        // loader that both loaders share.
        String[] answer = (String[]) icvtLoader.loadClass(Delivery.class.getName())
            .getMethod("deliver", String.class).invoke(null, "abc <&>");
        assertNull(answer[0]);
        // The value "abc <&>" comes back after "RETURN: ", with <, & and > written as entities,
        // and Echo has written one summary line.
        assertEquals("<echoString>RETURN: abc &lt;&amp;&gt;</echoString>", answer[1]);
        assertEquals("1", answer[2]);
    }
}
