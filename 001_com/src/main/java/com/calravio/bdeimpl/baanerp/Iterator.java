package com.calravio.bdeimpl.baanerp;

import com.garrarix.baanvm.IBucket;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.baanC.BucketUtils;
import com.calravio.bdeimpl.generic.BdeProxy;
import com.calravio.bdeimpl.generic.BdeProxyIterator;

import java.util.Hashtable;

/**
 * Keeps BdeProxyIterator objects in a table and hands out a string
 * ID for each of them, which is passed back in later requests.
 */

public class Iterator
{
    static final char	HEADER_START	= 'I';

    /**
     * The Class object is cached in the static iteratorClass, so the lookup by name only runs
     * while that field is still null.
     */
    private final ILogger s_logger = LoggerFactory.createLogger(Iterator.iteratorClass == null ? (Iterator.iteratorClass = loadClass("com.calravio.bdeimpl.baanerp.Iterator")) : Iterator.iteratorClass);
	private static final String LOG_PREFIX = "BaanERP (java) Iterator: ";
	private static final String SEPARATOR = ";";
    
	/* Service identifiers used by dispatch() */
	private final static String HEADER_I_HAS_MORE_ELEMENTS = "I.hasMoreElements";
	private final static String HEADER_I_DESTROY = "I.destroy";
	private final static String HEADER_I_NEXT_ELEMENT = "I.nextElement";
	
	private Listener	m_listener;
	
	private Hashtable	m_Iterators = null;
	/**
	 * Starts at 1 and only grows. IDs are not reused after destroy, and the counter wraps to
	 * negative values after Integer.MAX_VALUE.
	 */
	private int						m_IteratorCounter = 1;

    public Iterator(Listener ip)
    {
    		this.m_listener = ip;
		m_Iterators = new Hashtable();
    }

	/* Returns the iterator stored under the given ID, or throws
	   if there is none */
	BdeProxyIterator getBdeProxyIterator(String iteratorID) throws Exception
	{
		StringBuffer			strBuf;
        BdeProxyIterator 	bdeProxyIterator;

		bdeProxyIterator = (BdeProxyIterator)m_Iterators.get(iteratorID);
		if (bdeProxyIterator == null) 
		{
			strBuf = new StringBuffer();
			strBuf.append("invalid Object ID '");
			strBuf.append(iteratorID);
			strBuf.append("'");
			throw new Exception(strBuf.toString());
		}
		return bdeProxyIterator;
	}
	/*----------------------------------------------------------------*/
	/* <Service Methods> */
	
	/*
	* Removes the iterator with the given ID.
	* @param iteratorID	ID of the iterator
	* @return  			a bucket containing "ok"
	*/
	IBucket destroy(String iteratorID)
	{
		int listSize;
		
		listSize = m_Iterators.size();
		s_logger.flowMessage(LOG_PREFIX + "destroy removing reference with id '"+iteratorID+"', # refs = "+listSize);
		// Removing an unknown ID changes nothing and still replies "ok". Proxies already stored at
		// the Bde by nextElement are not touched here.
		m_Iterators.remove(iteratorID);
		listSize = m_Iterators.size();
		s_logger.flowMessage(LOG_PREFIX + "destroy #refs after removal = "+listSize);
		return BucketUtils.newMessage("ok");
	}

	/*
	* Check if there are more elements in the underlying iterator.
	*/
	IBucket hasMoreElements(String iteratorID) throws Exception
	{
		BdeProxyIterator bdeProxyIterator = getBdeProxyIterator(iteratorID);
		// The reply is the text "true" or "false".
		return BucketUtils.newMessage("" + bdeProxyIterator.hasMoreElements());
	}

	/*
	* Stores the next proxy of the iterator at the Bde and returns
	* its ID.
	*/
	IBucket nextElement(String iteratorID) throws Exception
	{
		// An unknown iterator ID throws before anything is stored. Each call stores a new proxy at
		// the Bde, and that Bde ID is the reply, not an iterator ID.
		BdeProxy proxy = getBdeProxyIterator(iteratorID).nextProxyElement();
		String proxyId = m_listener.getBde().storeBdeProxy(proxy);

		s_logger.flowMessage(LOG_PREFIX + "new BDE, ID= "+proxyId); 		
		return BucketUtils.newMessage(proxyId);
	}
	/*----------------------------------------------------------------*/
	
	/**
	 * Calls the service method that belongs to the header.
 	 *
	 * @param header		String which contains the Operation Name of service
	 * @param args 			String containing data
 	 * @return  			the result bucket, or null for an unknown header
	 * @exception			exception raised
 	 */
    IBucket dispatch(String header, String args) throws Exception
    {
		// Matching is exact and case-sensitive. A null header throws NullPointerException.
		if (header.equals(HEADER_I_HAS_MORE_ELEMENTS)) 
			return hasMoreElements(args);
		
		else if (header.equals(HEADER_I_NEXT_ELEMENT)) 
			return nextElement(args);

		else if (header.equals(HEADER_I_DESTROY)) 
				return destroy(args);
	
		return null;
    }

	/*----------------------------------------------------------------*/

	/** 
	 * Puts the iterator in the hashtable under the next counter
	 * value and returns that key as a string, so it can be used
	 * in later requests to get the iterator back.
	 * @param	bdeProxyIterator	iterator to store
	 * @return  					String key of the stored iterator
	 */
	String store(BdeProxyIterator bdeProxyIterator)
	{
	    StringBuffer strBuf = new StringBuffer();
		// The first stored iterator gets "1" and the next gets "2".
		int 		 objectId = m_IteratorCounter++;

        strBuf.append(objectId);
		m_Iterators.put(strBuf.toString(), bdeProxyIterator);
		int listSize = m_Iterators.size();
		s_logger.flowMessage(LOG_PREFIX + "store iterator impl, Id='"+objectId+"', # iterators "+(listSize-1)+"->"+listSize);
		return strBuf.toString();
	}
        static Class iteratorClass;
        static Class loadClass(String class_name)
        {
                try
                {
                        return Class.forName(class_name);
                }
                catch(ClassNotFoundException e)
                {
                        throw new NoClassDefFoundError(e.getMessage());
                }
        }
}
