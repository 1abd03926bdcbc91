package com.garrarix.b3.server;

import com.garrarix.b3.server.connection.BusListenerImpl;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.licensing.ILicense;
import com.valmeren.services.licensing.LicenseException;
import com.valmeren.services.licensing.LicenseFactory;

import java.util.Vector;

/**
 * The generic server: the runtime of a Java server on the bus. A subclass implements dispatch,
 * which handles the DLL calls that come in, and may implement executeQuery for SQL queries and
 * checkUserIdentity for the users of the requests.
 * <p>
 * The runtime holds the server licence of its product for as long as it runs: the constructor
 * requests it and throws ServerLicenseException when it is not granted. Each bus component it
 * serves is started under a handle, from 1 on, with a BusListenerImpl listening at the first
 * connection point of the component.
 */
public abstract class ServerRuntimeImpl implements IServerRuntime
{
    private static final ILogger s_logger = LoggerFactory.createLogger(
            "com.garrarix.b3.server",
            "ServerRuntimeImpl");

    /** the SAX1 parser of the JDK, for BusListenerImpl's parser factory */
    private static final String SAX_PARSER = "com.sun.org.apache.xerces.internal.parsers.SAXParser";

    static
    {
        if (System.getProperty("org.xml.sax.parser") == null)
            System.setProperty("org.xml.sax.parser", SAX_PARSER);
    }

    private String   m_type;
    private ILicense m_license = null;
    /** handle - 1 -> the Middleware of a started component, null once it is stopped */
    private Vector   m_middlewares = new Vector();
    /** handle - 1 -> the BusListenerImpl of a started component */
    private Vector   m_listeners = new Vector();

    /** when the last request was handed to the server code */
    protected long   m_lastRequestTime = System.currentTimeMillis();

    /**
     * Requests the server licence of the product.
     * @param productId the product of the licence
     * @param type the name of the server, e.g. "myServer"
     * @throws ServerLicenseException when the licence is not granted
     */
    public ServerRuntimeImpl(int productId, String type) throws ServerLicenseException
    {
        m_type = type;
        s_logger.message("Server '" + type + "' requests the server license of product " + productId);
        try
        {
            m_license = LicenseFactory.createServerLicense(productId, type);
        }
        catch (LicenseException e)
        {
            s_logger.errorMessage("Server '" + type + "': " + e.getMessage());
            throw new ServerLicenseException(e.getMessage());
        }
        int daysLeft = m_license.getDaysLeft();
        if (daysLeft < 0)
        {
            String message = m_license.getMessage();
            m_license.release();
            m_license = null;
            s_logger.errorMessage("Server '" + type + "': " + message);
            throw new ServerLicenseException(message);
        }
        else if (daysLeft <= 14)
        {
            s_logger.message("Licensing: " + m_license.getMessage());
        }
    }

    /**
     * Handles a DLL call.
     * @param service the DLL
     * @param operation the method
     * @param parameters the parameters, whose values the method may set
     * @param result the return value, null when the method returns none
     * @return the text of an application error, null or "" when there is none
     */
    public abstract String dispatch(String service,
                                    String operation,
                                    IParameter[] parameters,
                                    IParameter result) throws ServerException;

    /**
     * Answers an SQL query; this server does not know any.
     */
    public void executeQuery(DataReplyImpl reply, QueryImpl query) throws ServerException
    {
        throw new ServerException("SQL queries are not supported by server '" + m_type + "'");
    }

    /**
     * @return true when the user may use the server; this server lets every user in
     */
    public boolean checkUserIdentity(String userName, String password)
    {
        return true;
    }

    /**
     * Called when a request is handed to the server code.
     */
    public void ResetTimer()
    {
        m_lastRequestTime = System.currentTimeMillis();
    }

    public int startComponent(String busComponentId)
    {
        try
        {
            return start(retrieve(busComponentId));
        }
        catch (Exception e)
        {
            s_logger.errorMessage("Cannot start bus component '" + busComponentId + "': " + e.getMessage());
            return -1;
        }
    }

    public int startActivationComponent(String busComponentId, ServerActivationCallBack callBack)
    {
        BusComponent component;
        int handle;
        try
        {
            component = retrieve(busComponentId);
            handle = start(component);
        }
        catch (Exception e)
        {
            s_logger.errorMessage("Cannot start bus component '" + busComponentId + "': " + e.getMessage());
            callBack.setActivationError("Cannot start bus component '" + busComponentId + "': " + e.getMessage());
            return -1;
        }
        callBack.setStartedComponent(component);
        return handle;
    }

    public synchronized boolean stopComponent(int handle)
    {
        Middleware middleware = (handle < 1 || handle > m_middlewares.size()) ? null : (Middleware) m_middlewares.elementAt(handle - 1);
        if (middleware == null)
        {
            s_logger.errorMessage("No bus component started under handle " + handle);
            return false;
        }
        m_middlewares.setElementAt(null, handle - 1);
        ((BusListenerImpl) m_listeners.elementAt(handle - 1)).stop();
        try
        {
            middleware.close();
        }
        catch (BusException e)
        {
            s_logger.errorException(e);
            return false;
        }
        s_logger.message("Server '" + m_type + "' stopped the bus component of handle " + handle);
        return true;
    }

    public synchronized void stopServerRuntime()
    {
        for (int handle = 1; handle <= m_middlewares.size(); handle++)
        {
            if (m_middlewares.elementAt(handle - 1) != null)
                stopComponent(handle);
        }
        if (m_license != null)
        {
            m_license.release();
            m_license = null;
        }
        s_logger.message("Server '" + m_type + "' stopped");
    }

    private static BusComponent retrieve(String busComponentId) throws DirectoryException
    {
        return new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(busComponentId);
    }

    /**
     * Listens at the component's first connection point.
     * @return the handle
     */
    private synchronized int start(BusComponent component) throws BusException
    {
        BusListenerImpl listener = new BusListenerImpl(this, m_type);
        // the runtime exists only with its server licence
        listener.setDefaultLicense(true);
        Middleware middleware = new Middleware(component, listener);
        listener.setMiddleware(middleware);
        middleware.listen();
        m_middlewares.addElement(middleware);
        m_listeners.addElement(listener);
        s_logger.message("Server '" + m_type + "' serves bus component '" + component.getIdentifier()
                + "' at " + component.getPreferredConnection().getURI() + " (handle " + m_middlewares.size() + ")");
        return m_middlewares.size();
    }
}
