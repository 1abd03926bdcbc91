package com.garrarix.owimpl.fw.icvt.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Provides static method(s) to run an operating system process/command and collect
 * the results.
 */
public class ProcessResults {
    // ------------------
    // PRIVATE VARIABLES
    // ------------------
    private final       ByteArrayOutputStream       m_outBytes  =   new ByteArrayOutputStream();
    private final       ByteArrayOutputStream       m_errBytes  =   new ByteArrayOutputStream();
    private             int                         m_exitValue;

    //-------------
    // CONSTRUCTOR

    public ProcessResults(Process p) {
        // The waiter thread watches for exit so this thread can keep draining stdout and stderr. A
        // child whose pipe buffer fills could otherwise block before it exits.
        ProcessWaiter waiter = new ProcessWaiter(p);
        // Close the process's STDIN stream - signifies end of input.
        try {
            // Closing stdin sends end-of-file, so a command reading its input to EOF can finish.
            // runProcess writes any stdin text before this constructor runs.
            p.getOutputStream().close();
        } catch (IOException e) {
            throw new RuntimeException("Exception while sending EOF to stdin of external command ("
                                           + p + "): " + e.getMessage());
        }
        // Collect the results
        InputStream     stdoutStream    =   p.getInputStream();
        InputStream     stderrStream    =   p.getErrorStream();

        ByteArrayOutputStream   outBytes        =   new ByteArrayOutputStream();
        ByteArrayOutputStream   errBytes        =   new ByteArrayOutputStream();
        byte[]                  buf             =   new byte[1024];

        int                     nOut            =   0;
        int                     nErr            =   0;

        long                    nAvail          =   getAvailableBytes(stdoutStream, stderrStream);

        // Keeps looping after exit while bytes remain, so output written just before exit is still
        // collected. Each pass reads at most 1024 bytes from each stream.
        while (!waiter.isDone() || nAvail > 0) {
            // Read stdout
            nOut = 0;
            try {
                // available() is checked first so that read() does not block on one stream while
                // the other fills.
                if (stdoutStream.available() > 0) {
                    nOut = stdoutStream.read(buf);
                }
            } catch (IOException e) {
                closeQuietly(stdoutStream);
                closeQuietly(stderrStream);
                throw new RuntimeException("Exception while reading stdout for external command("
                                         + p + "): " + e);
            }
            if (nOut > 0) {
                m_outBytes.write(buf, 0, nOut);
            }
            // Read stderr
            nErr = 0;
            try {
                if (stderrStream.available() > 0) {
                    nErr = stderrStream.read(buf);
                }
            } catch (IOException e) {
                closeQuietly(stdoutStream);
                closeQuietly(stderrStream);
                throw new RuntimeException("Exception while reading stderr for external command("
                                         + p + "): " + e);
            }
            if (nErr > 0) {
                m_errBytes.write(buf, 0, nErr);
            }
            // Sleeps 100 ms only when both streams are empty, to avoid spinning while the process
            // is still running.
            if (getAvailableBytes(stdoutStream, stderrStream) == 0) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) { };
            }
            nAvail = getAvailableBytes(stdoutStream, stderrStream);
        }

        closeQuietly(stdoutStream);
        closeQuietly(stderrStream);

        // Read after the loop, by which point the waiter has marked the process done.
        m_exitValue =   p.exitValue();
    }

    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Bytes readable without blocking on both streams. An IOException keeps whatever was summed
     * before it instead of aborting.
     */
    private long getAvailableBytes(InputStream stdout, InputStream stderr) {
        long rc =   0;
        try {
            rc = stdout.available();
            rc += (long)stderr.available();
        } catch (IOException e) {
            // ignore
        }
        return rc;
    }

    // -------------
    // PUBLIC METHODS
    // -------------

    public static ProcessResults runProcess(String cmd) {
        // Runs cmd with the inherited environment and no input.
        return runProcess(cmd, null, null);
    }

    /**
     * <p><b>IMPORTANT NOTE: This function will block until the subprocess is finished,
     * but will continue execution in ANOTHER THREAD, to allow streaming of data.
     * This is a hack and as such MAY NOT GET STDERR etc.</b>
     *
     * @param   cmd                     Command to run.
     * @param   env                     Environment variables for the subprocess.
     *                                  May be <code>null</code>.
     * @param   stdin                   Text to pass to subprocess' stdin stream.
     *                                  <code>null</code> means no input.
     * @return                          Object containing get'able data (return value, stdout, stderr).
     */
    public static ProcessResults runProcess(String cmd, Properties env, String stdin) {
        Process p;
        // Start the process
        try {
            // Passing an environment array to exec replaces the inherited environment entirely, so
            // env must hold every variable the command needs, each as "name=value".
            if (env != null) {
                int         nProps      =   env.size();
                String[]    propStrings =   new String[nProps];
                Enumeration propNames   =   env.keys();
                // Walks exactly size() keys; every key must be a String or the cast fails.
                for (int ix = 0; ix < nProps; ++ix) {
                    String  propName    =   (String)propNames.nextElement();
                    String  propValue   =   env.getProperty(propName);
                    propStrings[ix] = propName + '=' + propValue;
                }
                p = Runtime.getRuntime().exec(cmd, propStrings);
            } else {
                p = Runtime.getRuntime().exec(cmd);
            }
        } catch (IOException e) {
            throw new RuntimeException("Exception starting external command (" + cmd
                                           + "). The command could probably not be found: " + e.getMessage());
        }

        // Stream the data to the process's STDIN stream.
        if (stdin != null) {
            // The writer uses the platform default charset. It is flushed but not closed here,
            // because the constructor closes stdin to signal EOF.
            OutputStream stdinStream    = p.getOutputStream();
            OutputStreamWriter           stdinWriter     = new OutputStreamWriter(stdinStream);
            try {
                stdinWriter.write(stdin);
                stdinWriter.flush();
            } catch (IOException e) {
                throw new RuntimeException("Exception while streaming input to external command ("
                                               + cmd + "): " + e.getMessage());
            }
        }
        return new ProcessResults(p);
    }

    /**
     * Returns the exit value of the completed process.
     */
    public int getExitValue() {
        return m_exitValue;
    }

    /**
     * Returns stdout stream read in its entirety as a String.
     */
    public String getStdoutString() {
        // Decoded with the platform default charset.
        return m_outBytes.toString();
    }
    /**
     * Returns stderr stream read in its entirety as a String.
     */
    public String getStderrString() {
        return m_errBytes.toString();
    }

    /**
     * Starts its own thread in the constructor. isDone turns true once waitFor returns or is
     * interrupted, and the synchronized access makes the flag visible to the polling thread.
     */
    private static class ProcessWaiter implements Runnable {
        private final           Process         m_process;
        private                 boolean         m_isDone    =   false;

        ProcessWaiter(Process p) {
            m_process = p;
            new Thread(this, "ProcessWaiter").start();
        }

        public void run() {
            try {
                m_process.waitFor();
            } catch (InterruptedException e) {

            }
            synchronized (this) {
                m_isDone    =   true;
            }
        }

        public synchronized boolean isDone() {
            return m_isDone;
        }
    }
}
