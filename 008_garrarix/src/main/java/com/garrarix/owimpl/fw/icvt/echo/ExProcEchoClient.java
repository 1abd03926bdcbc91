/*
 * Runs an echo client in a separate process and keeps the report it returns. execute wraps the
 * backend in an EchoClientRunnable and hands it to an ObjectRunner, with CLASSPATH set to the
 * constructor's path. A returned Throwable is turned into a RuntimeException, while a returned
 * EchoClientReport is stored in m_report. Both getters read m_report, so execute must succeed
 * before either is called.
 */
package com.garrarix.owimpl.fw.icvt.echo;

import com.garrarix.owimpl.fw.icvt.html.IElement;
import com.garrarix.owimpl.fw.icvt.objectrun.IRunnableObject;
import com.garrarix.owimpl.fw.icvt.objectrun.ObjectRunner;
import com.garrarix.owimpl.fw.icvt.pal.PlatformAbstractor;
import com.garrarix.owimpl.fw.icvt.path.Path;

import java.io.Serializable;
import java.util.Properties;

public class ExProcEchoClient implements IEchoClient
{
    //----------------------------------------------------------------
    // STATIC MEMBER CLASSES
    //----------------------------------------------------------------

    private static class EchoClientReport implements Serializable
    {
        /**
         * Carries both result arrays back from the runnable as a single Serializable return value.
         */
        public final IElement[] summaryEntries;
        public final IElement[] sectionEntries;

        EchoClientReport(IElement[] summaryEntries,
                         IElement[] sectionEntries)
        {
            this.summaryEntries = summaryEntries;
            this.sectionEntries = sectionEntries;
        }
    }

    private static class EchoClientRunnable implements IRunnableObject
    {
        private final String   m_backend;

        EchoClientRunnable (String backend)
        {
            m_backend = backend;
        }

        public Serializable run()
        {
            try
            {
                // The concrete client is looked up by name only when run executes, so this class
                // does not depend on it at compile time.
                IEchoClient e = (IEchoClient) Class.forName("com.garrarix.owimpl.fw.icvtx.echo.EchoClient").newInstance();

                e.execute(m_backend);

                IElement[] summaryEntries = e.getSummaryEntries();
                IElement[] sectionEntries = e.getSectionEntries();

                return new EchoClientReport(summaryEntries, sectionEntries);
            }
            catch (Throwable exception)
            {
                // Failures are returned as the result rather than thrown, and execute inspects the
                // result's type to tell them apart from a report.
                return exception;
            }
        }

        public String toString()
        {
            return new StringBuffer("EchoClientRunner; m_backend:").append(m_backend).toString();
        }
    }

    //----------------------------------------------------------------
    // MEMBER FUNCTIONS
    //----------------------------------------------------------------

    public ExProcEchoClient(Path classpath)
    {
        m_classpath = classpath.toString();
    }

    // IEchoClient

    public void execute(String backend)
    {
        EchoClientRunnable erunnable = new EchoClientRunnable(backend);
        ObjectRunner erunner = new ObjectRunner();

        final Properties environment = PlatformAbstractor.createPlatformAbstraction().getEnvironment();
        // Sets or replaces CLASSPATH in the environment given to the runner, using the path
        // captured by the constructor.
        environment.put("CLASSPATH", m_classpath);

        final Serializable result = erunner.runObject(erunnable, environment, null);

        // RuntimeException and Error are tested before Throwable so the message names the specific
        // category. Only the message text of the returned throwable is carried into the new
        // exception.
        if (result instanceof RuntimeException)
        {
            RuntimeException re = (RuntimeException) result;
            throw new RuntimeException("RuntimeException in sub-process: " + re.getMessage());
        }

        if (result instanceof Error)
        {
            Error er = (Error) result;
            throw new RuntimeException("Error in sub-process: " + er.getMessage());
        }

        if (result instanceof Throwable)
        {
            Throwable th = (Throwable) result;
            throw new RuntimeException("Throwable in sub-process: " + th.getMessage());
        }

        // m_report is assigned only here, so a failed execute leaves any earlier report in place.
        if (result instanceof EchoClientReport)
            m_report = (EchoClientReport) result;
        else
            throw new RuntimeException("Sub-process returned unexpected type: " + result.getClass().getName());
    }

    public IElement[] getSummaryEntries()
    {
        // m_report stays null until an execute succeeds, so until then either getter throws.
        if (m_report == null)
            throw new IllegalStateException("Execution must be complete before retrieving report elements.");

        return m_report.summaryEntries;
    }

    public IElement[] getSectionEntries()
    {
        if (m_report == null)
            throw new IllegalStateException("Execution must be complete before retrieving report elements.");

        return m_report.sectionEntries;
    }

    //----------------------------------------------------------------
    // MEMBER DATA
    //----------------------------------------------------------------

    private final String                   m_classpath;
    private EchoClientReport               m_report = null;
}
