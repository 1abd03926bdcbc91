/*
 * Keeps generic UserSession objects under decimal-string ids and serves the "U." calls against
 * them. The toolkit side calls store to register each new session and return its id. The destroy,
 * addManager and getUserName calls then find a session through getImpl using that id. addManager
 * also looks up a manager by id in the manager store the Listener returns, and attaches it to the
 * session.
 */
package com.calravio.bdeimpl.baanerp;

import com.garrarix.baanvm.IBucket;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.baanC.BucketUtils;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class UserSession
{
    final static char HEADER_START = 'U';
	private final static String HEADER_U_DESTROY            = "U.destroy";
	private final static String HEADER_U_ADD_MANAGER        = "U.addManager";
	private final static String HEADER_U_GET_USERNAME       = "U.getUserName";

    /**
     * The static userSessionClass is filled from loadClass on first use, and later instances share
     * it.
     */
    private final ILogger s_logger = LoggerFactory.createLogger(userSessionClass == null ? userSessionClass = loadClass("com.calravio.bdeimpl.baanerp.UserSession") : userSessionClass);
    private static final String LOG_PREFIX = "BaanERP (java) UserSession: ";

    private final static String SEPARATOR = ";";

    /**
     * Maps id strings produced by store to generic UserSession objects.
     */
    private Hashtable m_UserSessions = new Hashtable();
    private Listener m_listener;
	private int m_UserSessionCounter      = 1;
	static Class userSessionClass;

	public UserSession(Listener listener)
	{
		m_listener = listener;
	}

    /**
     * Each call takes a fresh id from the counter, starting at 1. Storing the same session twice
     * gives it two ids.
     */
    int store(com.calravio.bdeimpl.generic.UserSession userSession)
    {
       // store this entry into internal Hashtable
         int UserSessionId = m_UserSessionCounter++;
         m_UserSessions.put(UserSessionId +"", userSession);
         s_logger.flowMessage(LOG_PREFIX + "Store #refs after store = " + m_UserSessions.size());
  	     return UserSessionId;
    }



	/**
	 *	Remove the reference to the UserSession object
	 *
	*/
	IBucket destroy(String strUserSessionId)
	{
        s_logger.flowMessage(LOG_PREFIX + "destroy removing reference with id '" + strUserSessionId + "', # refs = " + m_UserSessions.size());
        // An unknown id leaves the table unchanged, and the reply is still "ok".
        m_UserSessions.remove(strUserSessionId);

        s_logger.flowMessage(LOG_PREFIX + "destroy #refs after removal = " + m_UserSessions.size());
	    return BucketUtils.newMessage("ok");
	}


	/**
	 * Unknown method names return null, as in the toolkit dispatcher.
	 */
	IBucket dispatch(String method, String data) throws Exception
	{
		if (method.equals(HEADER_U_DESTROY))
			return destroy(data);
		if (method.equals(HEADER_U_ADD_MANAGER))
			return addManager(data);
		if (method.equals(HEADER_U_GET_USERNAME))
			return getUserName(data);
		return null;
	}

	/**
	 * Data is "sessionId;managerId". The session is looked up first, so a bad session id fails
	 * before the manager id is checked. A missing token throws NoSuchElementException.
	 */
	IBucket addManager(String data) throws Exception
	{
	     StringTokenizer st = new StringTokenizer(data, SEPARATOR);
	     String UserSessionStreamObjectId = st.nextToken();
	     String ManagerStreamObjectId = st.nextToken();
	     com.calravio.bdeimpl.generic.UserSession userSessionImpl = getImpl(UserSessionStreamObjectId);
         com.calravio.bdeimpl.generic.BdeManager aBdeManager = m_listener.getManager().getBdeManager(ManagerStreamObjectId);
         userSessionImpl.addManager(aBdeManager);
	     return BucketUtils.newMessage("ok");
	}

	/**
	 * Throws an Exception naming the id when no session is stored under it.
	 */
	com.calravio.bdeimpl.generic.UserSession getImpl(String streamObjectId) throws Exception
	{
		com.calravio.bdeimpl.generic.UserSession userSession = (com.calravio.bdeimpl.generic.UserSession) m_UserSessions.get(streamObjectId);
		if (userSession == null)
			throw new Exception("invalid Object ID '" + streamObjectId + "'");
		return userSession;
	}


	IBucket getUserName(String streamObjectId) throws Exception
	{
	     com.calravio.bdeimpl.generic.UserSession userSessionImpl = getImpl(streamObjectId);
	     // The reply message is the session's user name.
	     return BucketUtils.newMessage(userSessionImpl.getUserName());
	 }


    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }



}
