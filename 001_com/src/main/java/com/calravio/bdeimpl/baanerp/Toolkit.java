/*
 * Routes named calls such as "T.create" to handlers that create generic Toolkit objects and keep
 * them in a table under decimal-string ids. The other calls look a toolkit up by that id and use
 * it to build a user session, filter or selection. Each new object is handed to the matching store
 * the Listener returns, and the reply carries the id that store gives out. A toolkit must be
 * created before any call that names its id. Every reply is wrapped in an IBucket message through
 * BucketUtils.newMessage.
 */
package com.calravio.bdeimpl.baanerp;

import com.garrarix.baanvm.IBucket;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.baanC.BucketUtils;
import com.calravio.bdeimpl.generic.BdeFilterImpl;
import com.calravio.bdeimpl.generic.BdeSelectionImpl;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class Toolkit
{


	/**
	 * Prefix character shared by every header constant below.
	 */
	final static char HEADER_START = 'T';

	private final static String HEADER_T_CREATE= "T.create";
	private final static String HEADER_T_DESTROY= "T.destroy";
	private final static String HEADER_T_CREATE_USERSESSION= "T.createUserSession";
	private final static String HEADER_T_CREATE_USERSESSION_X= "T.createUserSessionX";
	private final static String HEADER_T_CREATE_FILTER= "T.createFilter";
	private final static String HEADER_T_CREATE_SELECTION= "T.createSelection";
	private final static String SEPARATOR = ";";

    /**
     * The first instance loads the class by name and caches it in the static toolkitClass; later
     * instances reuse the cached Class when creating their logger.
     */
    private final ILogger s_logger = LoggerFactory.createLogger(toolkitClass == null ? toolkitClass = loadClass("com.calravio.bdeimpl.baanerp.Toolkit") : toolkitClass);
	private final static String LOG_PREFIX = "BaanERP (java) Toolkit: ";

	private Listener m_listener; // the listener that stores the created UserSession, Filter and Selection objects
	/**
	 * Maps the id string handed out by create to its generic Toolkit. Keys are compared as
	 * strings, so "1" and "01" are different ids.
	 */
	private Hashtable m_toolkits = null;
	/**
	 * Post-incremented in create, so toolkits get ids 1, 2, 3 in the order they are created.
	 */
	private int m_ToolkitCounter = 1;
	static Class toolkitClass;

	public Toolkit(Listener listener)
	{
		m_listener = listener;
		m_toolkits = new Hashtable();
	}


	/**
	 * Matches the method name exactly and case-sensitively. An unrecognised name returns null
	 * rather than throwing, so the caller has to handle a null reply. A null method throws
	 * NullPointerException.
	 */
	IBucket dispatch(String method, String data) throws Exception
	{
		if (method.equals(HEADER_T_CREATE))
			return create(data);
		else if (method.equals(HEADER_T_DESTROY))
			return destroy(data);
		else if (method.equals(HEADER_T_CREATE_USERSESSION))
			return createUserSession(data);
		else if (method.equals(HEADER_T_CREATE_USERSESSION_X))
			return createUserSessionX(data);
		else if (method.equals(HEADER_T_CREATE_FILTER))
			return createFilter(data);
		else if (method.equals(HEADER_T_CREATE_SELECTION))
			return createSelection(data);
		return null;
	}

	/**
	 * Every call that takes a toolkit id goes through here, so an id never created, or already
	 * destroyed, fails with an Exception naming that id.
	 */
	com.calravio.bdeimpl.generic.Toolkit getImpl(String streamObjectId) throws Exception
	{
		com.calravio.bdeimpl.generic.Toolkit tool = (com.calravio.bdeimpl.generic.Toolkit) m_toolkits.get(streamObjectId);
		if (tool == null)
			throw new Exception("invalid Object ID '" + streamObjectId + "'");
		return tool;
	}

	/**
	 *	Instantiate a Toolkit and return its ID
	 *
	*/
	IBucket create(String data)
	{
         // the Toolkit description 'data' is not used
         com.calravio.bdeimpl.generic.Toolkit toolkit = new com.calravio.bdeimpl.generic.Toolkit();
         // The returned id is the value before incrementing, so the first toolkit gets id 1.
         int toolkitID = m_ToolkitCounter ++;
         m_toolkits.put(toolkitID+"", toolkit);
         int numT = m_toolkits.size();
         // Logs the count before and after the put, for example "# toolkits 0->1" for the first
         // toolkit.
         s_logger.flowMessage(LOG_PREFIX + "create new, Id='" + toolkitID + "', # toolkits " + (numT-1) + "->" + numT);
	     return BucketUtils.newMessage(toolkitID + "");
	}

	/**
	 *	Remove the reference to the Toolkit
	 *
	*/
	IBucket destroy(String strToolkitId)
	{
        s_logger.flowMessage(LOG_PREFIX + "destroy removing reference with id '" + strToolkitId + "', # refs = " + m_toolkits.size());
    	// Removing an id that is not in the table leaves it unchanged, and the reply is still
    	// "ok". Sessions, filters and selections already built from this toolkit stay in the
    	// Listener's stores.
    	m_toolkits.remove(strToolkitId);
        s_logger.flowMessage(LOG_PREFIX + "destroy #refs after removal = " + m_toolkits.size());
	    return BucketUtils.newMessage("ok");
	}

	IBucket createUserSession(String streamObjectId) throws Exception
	{
        com.calravio.bdeimpl.generic.UserSession userSessionImpl = getImpl(streamObjectId).createUserSession();
        // let the Listener store the new UserSession and hand out its id
        int userSessionStreamObjectId = m_listener.getUserSession().store(userSessionImpl);
	    return BucketUtils.newMessage(userSessionStreamObjectId  + "");
	}


	/**
	 * Expects data of the form "toolkitId;userName;password", for example "3;user;pw".
	 * StringTokenizer skips empty fields, so an empty name shifts the password into its place.
	 * Fewer than three tokens throws NoSuchElementException.
	 */
	IBucket createUserSessionX(String data) throws Exception
	{
	     StringTokenizer st = new StringTokenizer(data, SEPARATOR);
	     String streamObjectId = st.nextToken();
	     String userName = st.nextToken();
	     String userPassword = st.nextToken();
         com.calravio.bdeimpl.generic.UserSession userSessionImpl = getImpl(streamObjectId).createUserSession(userName, userPassword);
         int userSessionStreamObjectId = m_listener.getUserSession().store(userSessionImpl);
	     return BucketUtils.newMessage(userSessionStreamObjectId  + "");
	}



	IBucket createFilter(String streamObjectId) throws Exception
	{
        com.calravio.bdeimpl.generic.BdeFilterImpl filterImpl = getImpl(streamObjectId).createBdeFilter();
        // let the Listener store the new Filter and hand out its id
        int filterStreamObjectId = m_listener.getFilter().store(filterImpl);
	    return BucketUtils.newMessage(filterStreamObjectId  + "");
	}


	/**
	 * The reply carries the id from the Listener's selection store, not the toolkit id.
	 */
	IBucket createSelection(String streamObjectId) throws Exception
	{
        com.calravio.bdeimpl.generic.BdeSelectionImpl selImpl = getImpl(streamObjectId).createBdeSelection();
        // let the Listener store the new Selection and hand out its id
        int stringObjectId = m_listener.getSelection().store(selImpl);
	    return BucketUtils.newMessage(stringObjectId  + "");
	}


    /**
     * Turns the checked ClassNotFoundException into an Error, so the method can be called from the
     * logger field initializer.
     */
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
