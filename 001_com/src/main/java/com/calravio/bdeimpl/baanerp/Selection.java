/*
 * Keeps a table of BdeSelectionImpl objects keyed by decimal id strings and answers requests whose
 * method names start with "S.". createSelection allocates an empty selection and replies with its
 * id, addSelection appends text to it, toString replies with its text and destroy drops it.
 * Manager.setSelection resolves the same ids through getBdeSelectionImpl, so a selection must be
 * created before a manager can use it.
 */
package com.calravio.bdeimpl.baanerp;

import com.garrarix.baanvm.IBucket;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.baanC.BucketUtils;
import com.calravio.bdeimpl.generic.BdeSelectionImpl;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class Selection
{
	/**
	 * Every method-name constant below begins with this character followed by a dot.
	 */
	static final char HEADER_START = 'S';
	private static final String HEADER_S_CREATE_SELECTION = "S.createSelection";
    private static final String HEADER_S_ADD_SELECTION = "S.addSelection";
    private static final String HEADER_S_TOSTRING = "S.toString";
    private static final String HEADER_S_DESTROY = "S.destroy";
	
	private final ILogger s_logger = LoggerFactory.createLogger(Selection.class);
	private static final String  LOG_PREFIX = "BaanERP (java) Selection: ";
	private static final String SEPARATOR = ";";
	
	private Hashtable m_selections = null;
	private Listener m_listener = null;
	private int m_SelectionCounter = 1;
	
	/**
	 * Draws from the same counter as createSelection, so ids from either path never collide; the
	 * id is returned as an int while the table key is its decimal string.
	 */
	int store(BdeSelectionImpl bs)
	{
	    int i = m_SelectionCounter++;
	    m_selections.put(i+"",bs);
	    s_logger.flowMessage(LOG_PREFIX + "Store #refs after store = " + m_selections.size());

	    return i;
	}
	public Selection(Listener listener)
	{
	    m_listener = listener;
	    m_selections = new Hashtable();
	}
	
	/**
	 * Throws an Exception naming the id when it is unknown or has been destroyed.
	 */
	BdeSelectionImpl getBdeSelectionImpl(String matchId) throws Exception
	{
	    BdeSelectionImpl selection = (BdeSelectionImpl) m_selections.get(matchId);
	    if(selection == null)
	    {
	        throw new Exception("invalid Object ID '" + matchId + "'" );
	    }
	    return selection; 
	}
	
	IBucket createSelection(String clientRef)
	{
		// Create a new selection object to hold internal data
		// register the new selection with hashtable and return the id to client.
		BdeSelectionImpl bs = new BdeSelectionImpl();
		int i = m_SelectionCounter++;
		m_selections.put(i+"",bs);
		// Size is read after the put, so the log shows the count before and after, e.g. "0->1" for
		// the first selection.
		int preSelectionCount = m_selections.size();
		s_logger.flowMessage(LOG_PREFIX + "create new, Id='"+i+"', # selections " +	(preSelectionCount-1)+"->"+preSelectionCount);
		return BucketUtils.newMessage(i+"");
	}
	
    /**
     * Expects "selectionId;text"; only two tokens are read, so text after a further ';' is
     * dropped.
     */
    IBucket addSelection(String params) throws Exception
    {
        StringTokenizer st = new StringTokenizer(params,SEPARATOR);
        String selectionId = (String)st.nextElement();
        String selection = (String) st.nextElement();
        BdeSelectionImpl bs = getBdeSelectionImpl(selectionId);
        s_logger.flowMessage(LOG_PREFIX + "Adding Selection '"+selection+"' to selection with Id "+selectionId);
        bs.addSelection(selection);
        return BucketUtils.newMessage("Ok");
    }
    
    IBucket toString(String selectionId) throws Exception
    {
        BdeSelectionImpl bs = getBdeSelectionImpl(selectionId);
        return BucketUtils.newMessage(bs.toString());
    }
    
    /**
     * The body is the bare id; removing an absent key does nothing, so the reply is "ok" either
     * way.
     */
    IBucket destroy(String methodCall)
    {
        s_logger.flowMessage(LOG_PREFIX + "destroy removing reference with id '"+methodCall+"', # refs = "+m_selections.size());
        m_selections.remove(methodCall);
        s_logger.flowMessage(LOG_PREFIX + "destroy #refs after removal = "+m_selections.size());
        return BucketUtils.newMessage("ok");
    }
	
	/**
	 * An unknown method name returns null instead of throwing.
	 */
	IBucket dispatch(String methodName, String methodCall) throws Exception
	{
	    if (methodName.equals(HEADER_S_CREATE_SELECTION))
		{
	        return createSelection(methodCall);
		}
	    if (methodName.equals(HEADER_S_ADD_SELECTION))
		{
		    return addSelection(methodCall);
		}
	    if (methodName.equals(HEADER_S_TOSTRING))
		{
		    return toString(methodCall);
		}
	    if (methodName.equals(HEADER_S_DESTROY))
		{
		    return destroy(methodCall);
		}
		else
		{
		    return null;
		}
	}
}
