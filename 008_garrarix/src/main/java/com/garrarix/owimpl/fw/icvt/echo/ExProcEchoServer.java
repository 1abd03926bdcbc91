/*
 * Drives an echo server that lives in a separate process, with one remote step per interface call.
 * A single EchoServerRunnable is reused: each public method sets its action code, and for start
 * also the backend argument, then dispatch sends it through the ObjectRunner and unwraps the
 * result. start must come first, because its init creates the runner and has the other side create
 * and register the server. The returned registry key is kept on the runnable so later actions
 * reach the same instance. clean unregisters that instance, clears the key and stops the runner.
 */
package com.garrarix.owimpl.fw.icvt.echo;

import com.garrarix.owimpl.fw.icvt.html.IElement;
import com.garrarix.owimpl.fw.icvt.objectrun.IRunnableObject;
import com.garrarix.owimpl.fw.icvt.objectrun.ObjectRunner;
import com.garrarix.owimpl.fw.icvt.objectrun.RunObject;
import com.garrarix.owimpl.fw.icvt.pal.IPlatformAbstraction;
import com.garrarix.owimpl.fw.icvt.pal.PlatformAbstractor;
import com.garrarix.owimpl.fw.icvt.path.Path;

import java.io.Serializable;
import java.util.Properties;

public class ExProcEchoServer implements IEchoServer
{
    //----------------------------------------------------------------
    // STATIC MEMBER CLASSES
    //----------------------------------------------------------------

    static private class EchoServerRunnable implements IRunnableObject
    {
        /**
         * Action codes read by the switch in run. m_action starts at -1, which matches none of
         * them and so reaches the default case.
         */
        static final int ACTION_INIT                = 0;
        static final int ACTION_START               = 1;
        static final int ACTION_STOP                = 2;
        static final int ACTION_IS_STOPPED          = 3;
        static final int ACTION_WAIT_FOR_FINISH     = 4;
        static final int ACTION_GET_SUMMARY_ENTRIES = 5;
        static final int ACTION_GET_SECTION_ENTRIES = 6;
        static final int ACTION_CLEAN               = 7;

        private String  m_registryKey = null;
        private int     m_action      = -1;
        private String  m_argument    = null;

        EchoServerRunnable()
        {
            // empty
        }

        void setRegistryKey(String key)
        {
            m_registryKey = key;
        }

        void setAction(int action)
        {
            m_action = action;
        }

        void setArgument(String argument)
        {
            m_argument = argument;
        }

        public Serializable run()
        {
            try
            {
                IEchoServer server = null;

                // When a key is set, the registered server is fetched before the switch so each
                // case can act on it. Without a key, server stays null until ACTION_INIT assigns
                // one.
                if (m_registryKey != null)
                    server = (IEchoServer) RunObject.getObject(m_registryKey);

                switch(m_action)
                {
                    case ACTION_INIT:
                    {
                        server = (IEchoServer) Class.forName("com.garrarix.owimpl.fw.icvtx.echo.EchoServer").newInstance();
                        // Returns the registry key string that init stores with setRegistryKey.
                        return RunObject.registerObject(server);
                    }

                    case ACTION_START:
                    {
                        server.start(m_argument);
                        return null;
                    }

                    case ACTION_STOP:
                    {
                        server.stop();
                        return null;
                    }

                    case ACTION_IS_STOPPED:
                    {
                        final boolean ret = server.isStopped();

                        // Wrapped because run must return a Serializable object, and isStopped
                        // casts the result to Boolean.
                        return new Boolean(ret);
                    }

                    case ACTION_WAIT_FOR_FINISH:
                    {
                        server.waitForFinish();
                        return null;
                    }

                    case ACTION_GET_SUMMARY_ENTRIES:
                    {
                        return server.getSummaryEntries();
                    }

                    case ACTION_GET_SECTION_ENTRIES:
                    {
                        return server.getSectionEntries();
                    }

                    case ACTION_CLEAN:
                    {
                        RunObject.unregisterObject(m_registryKey);
                        return null;
                    }

                    default:
                    {
                        // Caught just below and returned, so an unknown code reaches dispatch as
                        // an Error and surfaces as "Error in sub-process".
                        throw new Error("Unknown action: " + m_action);
                    }
                }
            }
            catch (Throwable e)
            {
                // Returning instead of throwing lets dispatch receive the failure as an ordinary
                // result.
                return e;
            }
        }

        public String toString()
        {
            // Used in the error messages built by dispatch, so they show the key, action code and
            // argument of the failed call.
            StringBuffer stringBuffer = new StringBuffer();

            stringBuffer.append("EchoServerRunner; m_registryKey: ");
            stringBuffer.append(m_registryKey);
            stringBuffer.append(", m_action: ");
            stringBuffer.append(m_action);
            stringBuffer.append(", m_argument: ");
            stringBuffer.append(m_argument);

            return stringBuffer.toString();
        }
    }

    //----------------------------------------------------------------
    // MEMBER FUNCTIONS
    //----------------------------------------------------------------

    public ExProcEchoServer(Path classpath)
    {
        // m_environment is already set here because field initializers run before the constructor
        // body.
        m_environment.put("CLASSPATH", classpath.toString());
    }

    // IEchoServer

    private void init()
    {
        // A new runner is created on each start. init is called only from the synchronized start,
        // so it needs no lock of its own.
        m_runner = new ObjectRunner(m_environment, null);

        m_runnable.setAction(EchoServerRunnable.ACTION_INIT);

        // The ACTION_INIT reply is the registry key, and storing it makes every later action
        // resolve the same server instance.
        String key = (String) dispatch(String.class);
        m_runnable.setRegistryKey(key);
    }

    public synchronized void start(String backend)
    {
        init();

        m_runnable.setAction(EchoServerRunnable.ACTION_START);
        m_runnable.setArgument(backend);
        dispatch(null);
    }

    public synchronized void stop()
    {
        m_runnable.setAction(EchoServerRunnable.ACTION_STOP);
        dispatch(null);
    }

    public synchronized boolean isStopped()
    {
        m_runnable.setAction(EchoServerRunnable.ACTION_IS_STOPPED);
        Boolean result = (Boolean) dispatch(Boolean.class);
        // dispatch has already checked that the result is a Boolean, so this cast cannot fail on a
        // wrong type.
        return result.booleanValue();
    }

    public synchronized void waitForFinish()
    {
        // Polls isStopped once a second. Each wait releases this object's monitor, so another
        // thread can call stop or other synchronized methods between polls. Interrupts are
        // ignored, so the loop ends only when the server reports that it has stopped.
        while (!isStopped())
        {
            try
            {
                wait(1000);
            }
            catch (InterruptedException e)
            {
                // Do nothing.
            }
        }
    }

    public synchronized IElement[] getSummaryEntries()
    {
        m_runnable.setAction(EchoServerRunnable.ACTION_GET_SUMMARY_ENTRIES);
        IElement[] result = (IElement[]) dispatch(IElement[].class);
        return result;
    }

    public synchronized IElement[] getSectionEntries()
    {
        m_runnable.setAction(EchoServerRunnable.ACTION_GET_SECTION_ENTRIES);
        IElement[] result = (IElement[]) dispatch(IElement[].class);
        return result;
    }

    public synchronized void clean()
    {
        m_runnable.setAction(EchoServerRunnable.ACTION_CLEAN);
        dispatch(null);

        // Cleared so a later start creates and registers a fresh server instead of looking up the
        // removed key.
        m_runnable.setRegistryKey(null);

        m_runner.stop();
    }

    private Object dispatch(Class expectedResultType)
    {
        Serializable result = m_runner.runObject(m_runnable);

        if (result instanceof RuntimeException)
        {
            RuntimeException re = (RuntimeException) result;
            throw new RuntimeException("RuntimeException in sub-process (" + m_runnable + "): " + re.getMessage());
        }
        else if (result instanceof Error)
        {
            Error er = (Error) result;
            throw new RuntimeException("Error in sub-process (" + m_runnable + "): " + er.getMessage());
        }
        else if (result instanceof Throwable)
        {
            Throwable th = (Throwable) result;
            throw new RuntimeException("Throwable in sub-process (" + m_runnable + "): " + th.getMessage());
        }

        // With a null type the result is discarded. Otherwise the result must be an instance of
        // that type, for example a Boolean for Boolean.class or an IElement[] for
        // IElement[].class.
        if (expectedResultType == null)
            return null;
        else if (expectedResultType.isAssignableFrom(result.getClass()))
            return result;
        else
            throw new RuntimeException("Sub-process (" + m_runnable + ") returned unexpected type: " + result.getClass().getName());
    }

    //----------------------------------------------------------------
    // MEMBER DATA
    //----------------------------------------------------------------

    private final IPlatformAbstraction  PLATFORM         = PlatformAbstractor.createPlatformAbstraction();
    /**
     * Declared after PLATFORM because field initializers run in declaration order.
     */
    private final Properties            m_environment    = PLATFORM.getEnvironment();
    /**
     * Shared by every call. Because all public methods are synchronized, one call's action cannot
     * be overwritten while another call is dispatching. The argument set by start stays on the
     * runnable for later actions.
     */
    private final EchoServerRunnable    m_runnable       = new EchoServerRunnable();

    /**
     * Null until start runs init, so methods called before start have no runner to dispatch to.
     */
    private ObjectRunner                m_runner;
}
