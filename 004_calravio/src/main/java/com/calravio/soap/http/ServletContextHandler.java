package com.calravio.soap.http;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.calravio.soap.java.IDispatcher;
import com.calravio.soap.java.ManagerException;
import com.calravio.soap.java.ManagerFactory;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;

/**
 * This Servlet Context Listener is responsible for creating and destroying location specific objects.
 * These objects are stored in and retrieved from servlet context attributes.
 */
public class ServletContextHandler implements ServletContextListener {

    // ---------------------------------------------------------------------------------------
    //								Private Constants
    // ---------------------------------------------------------------------------------------
    private static final String LOG_PREFIX = "SOAP-Servlet: ";
    /**
     * Keys are prefixed with this package name, giving e.g.
     * "com.calravio.soap.http.managerFactory", so they do not clash with other attributes in the
     * same servlet context.
     */
    private static final String SCA_MANAGER_FACTORY = ServletContextHandler.class.getPackage().getName() + ".managerFactory";
    private static final String SCA_DISPATCHER = ServletContextHandler.class.getPackage().getName() + ".dispatcher";

	// ---------------------------------------------------------------------------------------
	//							Private Constants
	// ---------------------------------------------------------------------------------------
	private static final ILogger s_logger = LoggerFactory.createLogger(ServletContextHandler.class);
	
	public ServletContextHandler() {
	}


	/**
	 * Nothing is created at startup; the factory and dispatcher are created on first use through
	 * getManagerFactory or getDispatcher.
	 */
	public void contextInitialized(ServletContextEvent servletContextEvent) {
	}

    /**
     * If the ManagerFactory and the IDispatcher were created with this Context,
     * shut it down on contextDestroyed
     */
    public synchronized void contextDestroyed(ServletContextEvent servletContextEvent) {

        ServletContext sc = servletContextEvent.getServletContext();

        // The dispatcher is closed before the factory that created it; its attribute is removed
        // only if close returns normally.
        IDispatcher dispatcher = (IDispatcher) sc.getAttribute(SCA_DISPATCHER);
        if (dispatcher != null) {
            dispatcher.close();

            sc.removeAttribute(SCA_DISPATCHER);
        }

        ManagerFactory mgrFactory = (ManagerFactory) sc.getAttribute(SCA_MANAGER_FACTORY);
        if (mgrFactory != null) {
            try {
                mgrFactory.close();
            } catch (ManagerException exception) {
                ((ILoggerImpl) s_logger).errorMessage("Could not close SOAP ManagerFactory");
                ((ILoggerImpl) s_logger).errorException(exception);
            } finally {
                // Removed in finally so the context never keeps a factory whose close failed.
                sc.removeAttribute(SCA_MANAGER_FACTORY);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    //								Static Methods
    // ---------------------------------------------------------------------------------------
    /**
     * get the ManagerFactory for this webapp
     */
    static synchronized ManagerFactory getManagerFactory(ServletConfig config) throws ServletException {

        ServletContext app = config.getServletContext();

        ManagerFactory mgrFactory = (ManagerFactory) app.getAttribute(SCA_MANAGER_FACTORY);
        if (mgrFactory == null) {
            // Creates and stores both objects, so after a normal return the attribute is set; a
            // failure arrives as ServletException.
            createDispatcherCumAnnex(app);
            mgrFactory = (ManagerFactory) app.getAttribute(SCA_MANAGER_FACTORY);
        }

        return mgrFactory;
    }

    /**
     * get the IDispatcher associated with this webapp
     */
    static synchronized IDispatcher getDispatcher(ServletConfig config) throws ServletException {

        ServletContext sc = config.getServletContext();

        IDispatcher dispatcher = (IDispatcher) sc.getAttribute(SCA_DISPATCHER);
        if (dispatcher == null) {

            // Shares the creation path with getManagerFactory, so the factory and dispatcher are
            // always created as one pair.
            createDispatcherCumAnnex(sc);
            dispatcher = (IDispatcher) sc.getAttribute(SCA_DISPATCHER);
        }

        return dispatcher;
    }

    /**
     * create the ManagerFactory and the IDispatcher and store both in the servlet context
     */
    private static synchronized void createDispatcherCumAnnex(ServletContext sc) throws ServletException {

        IDispatcher dispatcher = null;
        ManagerFactory mgrFactory = null;

        try {
            mgrFactory = ManagerFactory.getManagerFactory();
            // If createDispatcher fails, the factory just obtained is closed below and the error
            // is rethrown, so nothing half-built is stored.
            dispatcher = mgrFactory.createDispatcher();

        } catch (ManagerException exception) {
            if (mgrFactory != null) {
                try {
                    mgrFactory.close();
                } catch (ManagerException closeException) {
                    ((ILoggerImpl) s_logger).errorMessage("Cannot close SOAP Manager");
                    ((ILoggerImpl) s_logger).errorException(closeException);
                }
            }
            throw newServletException("Cannot create SOAP Dispatcher", exception);
        }

        // Both attributes are set only after both calls succeeded, so a failed creation leaves the
        // context unchanged.
        sc.setAttribute(SCA_MANAGER_FACTORY, mgrFactory);
        sc.setAttribute(SCA_DISPATCHER, dispatcher);
    }

    /**
     * log errorException and return ServletException
     */
    private static ServletException newServletException(String text, Throwable cause) {
        ((ILoggerImpl) s_logger).errorMessage(text);
        ((ILoggerImpl) s_logger).errorException(cause);
        // The message and cause are logged here; the caller throws the returned exception.
        return new ServletException(text, cause);
    }

}
