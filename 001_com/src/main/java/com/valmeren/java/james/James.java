package com.valmeren.java.james;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.server.IParameter;
import com.garrarix.b3.server.ServerException;
import com.garrarix.b3.server.ServerLicenseException;
import com.garrarix.b3.server.ServerRuntimeImpl;
import com.garrarix.b3.server.connection.BusListenerImpl;
import com.garrarix.owimpl.fw.ccf.BusComponentContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.licensing.ILicense;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * James, the Java server of a bus component: it answers each DLL call sent to the component by
 * calling a static Java method. The DLL of the call names the class (e.g.
 * "com.garrarix.owimpl.fw.icvtx.echo.Echo"), the method of the call its method, and the
 * parameters of the call are the arguments, in their order, of the classes DCDType gives for
 * their types and scopes. The method sets the values of its out and in/out parameters in their
 * holders; its return value is the return value of the call, and an exception it throws the
 * application error of the call.
 * <p>
 * The class is resolved through the class loader of James, so that a James loaded by a class
 * loader of its own (as the icvt tool does) calls the classes of that loader, with their state.
 * <p>
 * James holds the server licence of the Java product from its construction until it stops.
 */
public class James extends ServerRuntimeImpl
{
    private static final ILogger s_logger = LoggerFactory.createLogger(
            "com.valmeren.java.james",
            "James");

    private static final String SERVER_TYPE = "James";

    private String          m_busCompId;
    private boolean         m_timeout;
    /** minutes without a request after which the server finishes, 0 for never */
    private int             m_idleMinutes = 0;
    /** the listener of the bus component while the server runs, else null */
    private BusListenerImpl m_listener = null;
    private Middleware      m_middleware = null;

    /**
     * @param busCompId the bus component of the server in the directory
     * @param timeout whether the server finishes by itself when no request came for the server
     * timeout of its bus component (ActivationServerTimeout, in minutes)
     * @throws ServerLicenseException when the server licence is not granted
     */
    public James(String busCompId, boolean timeout) throws ServerLicenseException
    {
        super(ILicense.PRODUCT_ID_JAVA, SERVER_TYPE);
        m_busCompId = busCompId;
        m_timeout = timeout;
    }

    /**
     * Starts serving the bus component.
     */
    public synchronized void start() throws BusException, DirectoryException, OWConfigurationException
    {
        BusComponent component = new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(m_busCompId);
        if (m_timeout)
            m_idleMinutes = BusComponentContext.getInstance().get(m_busCompId).getActivationServerTimeout();
        BusListenerImpl listener = new BusListenerImpl(this, SERVER_TYPE);
        // James exists only with its server licence
        listener.setDefaultLicense(true);
        Middleware middleware = new Middleware(component, listener);
        listener.setMiddleware(middleware);
        middleware.listen();
        m_listener = listener;
        m_middleware = middleware;
        s_logger.message("James serves bus component '" + m_busCompId + "' at "
                + component.getPreferredConnection().getURI());
    }

    /**
     * Stops at once, also when a call is being answered, and gives the licence back.
     */
    public void stop()
    {
        BusListenerImpl listener = listener();
        if (listener != null)
            listener.stop();
        finish();
    }

    /**
     * @return true when the server does not serve (any more)
     */
    public synchronized boolean isStopped()
    {
        return m_listener == null;
    }

    /**
     * Blocks until the server finishes (after finishInBackground, stop or its time-out), then
     * closes its connections and gives the licence back; at once when it does not serve.
     */
    public void waitForFinish()
    {
        BusListenerImpl listener = listener();
        if (listener != null && m_idleMinutes == 0)
            listener.waitForStop(0);
        else if (listener != null)
        {
            // the waiting caller finishes the server once it is idle for its time-out
            while (!listener.waitForStop(60000L))
            {
                if (System.currentTimeMillis() - m_lastRequestTime >= m_idleMinutes * 60000L)
                {
                    s_logger.message("James: no request for " + m_idleMinutes + " minutes, finishing");
                    listener.stopInBackground();
                }
            }
        }
        finish();
    }

    /**
     * Lets the server finish once the call it is answering is answered (a method it calls may
     * ask this), without waiting for it.
     */
    public void finishInBackground()
    {
        BusListenerImpl listener = listener();
        if (listener != null)
            listener.stopInBackground();
    }

    private synchronized BusListenerImpl listener()
    {
        return m_listener;
    }

    private synchronized void finish()
    {
        if (m_middleware != null)
        {
            try
            {
                m_middleware.close();
            }
            catch (BusException e)
            {
                s_logger.errorException(e);
            }
            m_middleware = null;
            m_listener = null;
        }
        stopServerRuntime();
    }

    public String dispatch(String service,
                           String operation,
                           IParameter[] parameters,
                           IParameter result) throws ServerException
    {
        return call(service, operation, parameters, result);
    }

    /**
     * Calls the static method operation of the class service, loaded by the class loader of James.
     * @return the text of the exception the method threw, null when it threw none
     * @throws ServerException when there is no such class or method, or a parameter does not fit
     */
    static String call(String service,
                       String operation,
                       IParameter[] parameters,
                       IParameter result) throws ServerException
    {
        DCDType types = new DCDType();
        Class[] classes = new Class[parameters.length];
        Object[] values = new Object[parameters.length];
        StringBuffer signature = new StringBuffer(service + "." + operation + "(");
        Object output;
        try
        {
            for (int i = 0; i < parameters.length; i++)
            {
                int scope = parameters[i].getScope();
                if (scope == IParameter.SCOPE_IN)
                    classes[i] = types.InputClass(parameters[i].getType());
                else if (scope == IParameter.SCOPE_OUT || scope == IParameter.SCOPE_INOUT)
                    classes[i] = types.OutputClass(parameters[i].getType());
                else
                    throw new ServerException("Unknown scope of parameter '" + parameters[i].getName() + "'");
                signature.append(i == 0 ? "" : ", ").append(classes[i].getTypeName());
                if (classes[i] == Element.class)
                    values[i] = parameters[i].getValueElement();
                else
                    values[i] = ElementObject.ValueObject(classes[i], scope == IParameter.SCOPE_OUT ? "" : parameters[i].getValueString());
            }
            signature.append(")");
            Class handler = Class.forName(service, true, James.class.getClassLoader());
            Method method = handler.getMethod(operation, classes);
            s_logger.flowMessage("James: calling " + signature);
            output = method.invoke(null, values);
        }
        catch (InvocationTargetException e)
        {
            s_logger.message("James: " + signature + " threw " + e.getTargetException());
            return e.getTargetException().toString();
        }
        catch (NoSuchMethodException e)
        {
            throw new ServerException("Function not found: " + signature);
        }
        catch (ServerException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new ServerException(e.toString());
        }
        for (int i = 0; i < parameters.length; i++)
        {
            if (parameters[i].getScope() != IParameter.SCOPE_IN)
                ElementObject.Object2Parameter(values[i], parameters[i]);
        }
        if (result != null)
            ElementObject.Object2Parameter(output, result);
        return null;
    }
}
