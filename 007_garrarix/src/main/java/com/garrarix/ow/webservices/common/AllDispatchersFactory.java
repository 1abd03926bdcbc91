package com.garrarix.ow.webservices.common;

import com.garrarix.ow.xmlconnector.dispatcher.IDispatcher;
import com.garrarix.owimpl.xmlconnector.dispatcher.DispatcherImpl;

/**
 * Creates dispatchers for the web services tools. Every dispatcher targets the BOI backend,
 * whatever backend ID the caller passes.
 */
public class AllDispatchersFactory {

    private static final String BAAN_ERP_BOI = "BAAN.ERP.BOI";


    /**
     * Get an instance of a dispatcher for a backend
     * @param backend The backend ID (not used; the BOI backend is always used)
     * @param user The user name under which the front and backend processes run
     * @param host The host at which the backend runs
     * @param impersonateUser The user to be used in the XML SignOn message to the backend
     * @return The dispatcher
     */
    public static IDispatcher getDispatcher(String backend, String user, String host,
                                            String impersonateUser) {
        // The backend argument is ignored, so a caller asking for BOL or DAO still gets a BOI
        // dispatcher.
        return new DispatcherImpl(BAAN_ERP_BOI, user, host, impersonateUser);
    }
}
