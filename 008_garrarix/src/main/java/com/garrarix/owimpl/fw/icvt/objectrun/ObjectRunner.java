/*
 * Runs IRunnableObject instances in a separate process whose main class is RunObject, and returns
 * what their run() produced. Objects are sent through ObjectTransport framing inside a BinBase64
 * writer, and replies are read back through a BinBase64 reader. There are two modes. The
 * three-argument runObject has runClass execute RunObject once per call and decodes the captured
 * stdout. The two-argument constructor instead starts one long-lived process, which runObject(o)
 * feeds over its stdin until stop() destroys it.
 */
package com.garrarix.owimpl.fw.icvt.objectrun;

import com.garrarix.owimpl.fw.icvt.pal.IPlatformAbstraction;
import com.garrarix.owimpl.fw.icvt.pal.PlatformAbstractor;
import com.garrarix.owimpl.fw.icvt.util.ProcessResults;
import com.garrarix.owimpl.fw.icvt.util.StreamUtil;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.util.Properties;

public class ObjectRunner
{
    private static final String NL = System.getProperty("line.separator");

    private static final IPlatformAbstraction s_platform = PlatformAbstractor.createPlatformAbstraction();
    /**
     * When this debug system property is "true", transport logs go to stdout and the sub-process
     * is given "-log".
     */
    private static final boolean s_isDebug = "true".equals(System.getProperty("com.garrarix.owimpl.fw.icvt.debug"));

    private final ObjectTransport m_objectTransport;

    /**
     * Set only by the two-argument constructor and cleared by stop(); while it is null,
     * runObject(o) refuses to run.
     */
    private Process m_process;
    private OutputStreamWriter m_in;
    private InputStreamReader m_outReader;
    /**
     * Decodes m_outReader and is kept across calls, so each runObject(o) reads the next framed
     * reply from the same sub-process stream.
     */
    private BinBase64ReaderInputStream m_outObj;

    public ObjectRunner()
    {
        ILogger logger = NulLogger.INSTANCE;
        if (s_isDebug)
        {
            logger = StdOutLogger.INSTANCE;
        }
        m_objectTransport = new ObjectTransport(logger);
        m_process = null;
        m_in = null;
        m_outReader = null;
        m_outObj = null;
    }

    /**
     * Starts the persistent sub-process at once and wires its stdin and stdout to the fields used
     * by runObject(o).
     */
    public ObjectRunner(Properties installEnvVars, Properties runEnvModifier)
    {
        ILogger logger = NulLogger.INSTANCE;
        if (s_isDebug)
        {
            logger = StdOutLogger.INSTANCE;
        }
        m_objectTransport = new ObjectTransport(logger);
        m_process = null;
        m_in = null;
        m_outReader = null;
        m_outObj = null;

        m_process = s_platform.startClass(RunObject.class.getName(),
                s_isDebug ? "-log" : null,
                        installEnvVars,
                        runEnvModifier);

        OutputStream out = m_process.getOutputStream();
        m_in = new OutputStreamWriter(out);
        InputStream in = m_process.getInputStream();
        m_outReader = new InputStreamReader(in);
        m_outObj = new BinBase64ReaderInputStream(m_outReader);
    }

    /**
     * Runs a TestObject through the one-shot path with no environment properties, then prints the
     * returned object's type and text.
     */
    public static void main(String[] args)
    {
        System.out.println("Testing ObjectRunner...");

        IRunnableObject o = new TestObject();
        System.out.println("Test object of type: " + o.getClass().getName());
        System.out.println("Description (toString):");
        System.out.println(o);

        Serializable result;
        ObjectRunner runner = new ObjectRunner();
        result = runner.runObject(o, null, null);

        System.out.println("Return object of type: " + result.getClass().getName());
        System.out.println("Description (toString):");
        System.out.println(result);
    }

    /**
     * Encodes o to text, has runClass execute RunObject with it, and decodes the returned stdout;
     * a non-zero exit code becomes a RuntimeException before any decoding is tried.
     */
    public Serializable runObject(IRunnableObject o, Properties installEnvVars, Properties runEnvModifier)
    {
        String objectAsString = this.getInputString(o);

        ProcessResults results = s_platform.runClass(RunObject.class.getName(),
                s_isDebug ? "-log" : null,
                        objectAsString,
                        installEnvVars,
                        runEnvModifier);

        if (results.getExitValue() != 0)
        {
            throw new RuntimeException("ObjectRunner sub-process returned non-zero exit code.");
        }
        String outString = results.getStdoutString();
        CharArrayReader charArrayReader = new CharArrayReader(outString.toCharArray());
        BinBase64ReaderInputStream objectArrayIn = new BinBase64ReaderInputStream(charArrayReader);

        return this.getOutput(objectArrayIn, charArrayReader, o);
    }

    /**
     * Sends o to the process started by the two-argument constructor and blocks while reading its
     * reply; replies are read strictly in order, with nothing else tying a reply to its request.
     */
    public Serializable runObject(IRunnableObject o)
    {
        // Start by checking that we're even running
        if (m_process == null)
        {
            throw new RuntimeException("ObjectRunner cannot run object; sub-process has already exited or was never started.");
        }
        try {
            // exitValue throws IllegalThreadStateException while the process is still running, so
            // reaching the next line means the process has already exited.
            int exit = m_process.exitValue();
            throw new RuntimeException("ObjectRunner sub-process exited unexpectedly with exit value: " + exit);
        }
        catch(IllegalThreadStateException e)
        {
            // Ok. We expected this.
        }
        String objectAsString = this.getInputString(o);
        try {
            m_in.write(objectAsString);
            // Flushing pushes the whole encoded object to the sub-process before this thread
            // starts waiting for its reply.
            m_in.flush();
        }
        catch(IOException ioe) {
            throw new RuntimeException("Exception in ObjectRunner while writing object to sub-process: " + ioe.getMessage());
        }

        return this.getOutput(m_outObj, m_outReader, o);
    }

    /**
     * Serialises o through ObjectTransport into a BinBase64 writer backed by an in-memory char
     * array, and returns the accumulated characters.
     */
    private String getInputString(IRunnableObject o)
    {
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        BinBase64WriterOutputStream out = new BinBase64WriterOutputStream(charArrayWriter);

        try
        {
            m_objectTransport.putObject(o, out);
            out.close();
        }
        catch(IOException e)
        {
            throw new RuntimeException("Exception while serialising IRunnableObject(" + o + "): " + e);
        }

        return charArrayWriter.toString();
    }

    private Serializable getOutput(InputStream objectArrayIn, Reader reader, IRunnableObject sourceObject)
    {
        Object response = null;
        try
        {
            response = m_objectTransport.getObject(objectArrayIn);
        }
        catch(BadCharacterException e)
        {
            String badString = StreamUtil.getReaderSample(reader, 1024);
            throw new RuntimeException("Exception while decoding output stream of IRunnableObject (" + sourceObject + "): " + e
                    + NL + "Next in stream: " + badString);
        }
        catch(IOException e)
        {
            throw new RuntimeException("Exception while decoding output stream of IRunnableObject (" + sourceObject + "): " + e);
        }
        catch(ClassNotFoundException e)
        {
            throw new RuntimeException("Cannot find class while decoding output stream of IRunnableObject (" + sourceObject + "): "+ e);
        }
        // A null reply passes this check and is returned as null.
        if((response != null) && !(response instanceof Serializable))
        {
            throw new Error("ObjectRunner sub-process returned non-serializable object (" + response.getClass().getName() + ": " + response + ") (although we deserialized it).");
        }

        return (Serializable)response;
    }

    /**
     * Destroys the persistent sub-process and drops its streams; calling it again, or when no
     * process exists, does nothing.
     */
    public void stop()
    {
        if(null != m_process)
        {
            m_process.destroy();
            m_process = null;
            m_in = null;
            m_outObj = null;
            m_outReader = null;
        }
    }
}
