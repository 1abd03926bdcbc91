/*
 * Handles requests whose method names start with "M." by routing each one to a handler that splits
 * its semicolon-separated body, looks up a BdeProxyManager by id, calls one operation on it and
 * wraps the reply text in a bucket message. createManager adds entries to the id table and replies
 * with the id that every later request must carry, and destroy removes that entry. Once an entry
 * is removed, or if it never existed, getBdeManager throws. Handlers that take or return business
 * objects, iterators, filters or selections resolve and store them through the shared Listener
 * under their own ids. So a manager must be created before any other request for it succeeds.
 */
package com.calravio.bdeimpl.baanerp;

import com.garrarix.baanvm.IBucket;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.baanC.BucketUtils;
import com.calravio.bdeimpl.generic.BdeProxy;
import com.calravio.bdeimpl.generic.BdeProxyIterator;
import com.calravio.bdeimpl.generic.BdeProxyManager;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class Manager
{
	/**
	 * Every method-name constant below begins with this character followed by a dot.
	 */
	static final char HEADER_START = 'M';
	
	private static final String HEADER_M_CREATE_MANAGER = "M.createManager";
	private static final String HEADER_M_DESTROY = "M.destroy";
	private static final String HEADER_M_INITIALIZE = "M.initialize";
	private static final String HEADER_M_CLOSE = "M.close";
    private static final String HEADER_M_PING = "M.ping";
    private static final String HEADER_M_GET_TIMEOUT = "M.getTimeout";
    private static final String HEADER_M_SET_TIMEOUT = "M.setTimeout";
    private static final String HEADER_M_GET_ITER_SIZE = "M.getIteratorFetchSize";
    private static final String HEADER_M_SET_ITER_SIZE = "M.setIteratorFetchSize";
	private static final String HEADER_M_LIST = "M.list";
	private static final String HEADER_M_SHOW = "M.show";
	private static final String HEADER_M_CREATE = "M.create";
	private static final String HEADER_M_CHANGE = "M.change";
	private static final String HEADER_M_DELETE = "M.delete";
	private static final String HEADER_M_SPECIFIC = "M.specific";
	private static final String HEADER_M_HAS_INFO = "M.hasInformation";
	private static final String HEADER_M_CLEAR_INFO = "M.clearInformation";
	private static final String HEADER_M_GET_INFO = "M.getInformation";
	private static final String HEADER_M_SUPP_PROC_SCOPE = "M.supportsProcessingScope";
	private static final String HEADER_M_SUPP_REF_INTEGR = "M.supportsReferentialIntegrity";
	private static final String HEADER_M_AUTOMATIC_REF = "M.automaticReferences";
	private static final String HEADER_M_CREATE_REF = "M.createReference";
	private static final String HEADER_M_DELETE_REF = "M.deleteReference";
	private static final String HEADER_M_SET_FILTER = "M.setFilter";
	private static final String HEADER_M_UNSET_FILTER = "M.unsetFilter";
	private static final String HEADER_M_SET_SELECTION = "M.setSelection";
	private static final String HEADER_M_UNSET_SELECTION = "M.unsetSelection";

	
	private final ILogger s_logger = LoggerFactory.createLogger(Manager.class);
	private static final String  LOG_PREFIX = "BaanERP (java) Manager: ";
	private static final String SEPARATOR = ";";
	
	/**
	 * Maps each decimal id string ("1", "2", ...) to its BdeProxyManager; it is filled only by
	 * createManager and emptied only by destroy.
	 */
	private Hashtable m_Managers = null;
	private Listener m_listener = null;
	/**
	 * Starts at 1 and only counts up, so an id freed by destroy is never handed out again.
	 */
	private int m_ManagerCounter = 1;
	
	public Manager(Listener listener)
	{
		m_listener = listener;
		m_Managers = new Hashtable();
	}

	/**
	 * Every handler below looks up its manager here, so a missing or destroyed id surfaces as an
	 * Exception naming the id rather than as a null manager.
	 */
	BdeProxyManager getBdeManager(String matchId) throws Exception
	{
		BdeProxyManager manager = (BdeProxyManager) m_Managers.get(matchId);
		if(manager == null)
		{
			throw new Exception("invalid Object ID '" + matchId + "'" );
		}
		return manager;	
	}
	
	/**
	 * Expects a body of the form "type;url"; the reply body is the new manager's id.
	 */
	IBucket createManager(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String bdeType = (String) st.nextElement();
		// Switching the delimiter to '?' makes this token run from the separator after the type up
		// to the first '?' or the end, so "erp;jdbc:a?x" yields type "erp" and url ";jdbc:a", and
		// the part after '?' is dropped.
		String jdbcUrl = st.nextToken("?");
		BdeProxyManager manager = new BdeProxyManager(jdbcUrl, bdeType);
		// Post-increment takes the current counter value as the id, so the first call gets id 1.
		int i = m_ManagerCounter++;
		m_Managers.put("" + i, manager);
		// Size is read after the put, so the log shows the count before and after, e.g. "0->1" on
		// the first create.
		int preManagerCount = m_Managers.size();
		s_logger.flowMessage(LOG_PREFIX + "create new, Id='"
								+i+"', # managers " + (preManagerCount-1)
								+"->"+preManagerCount);
		
		return BucketUtils.newMessage(""+i);
	}
    
    /**
     * The body is the bare manager id; Hashtable.remove ignores an absent key, so an unknown id
     * still replies "ok". Only the table entry is dropped; close is not called here.
     */
    IBucket destroy(String header) throws Exception
    {
        s_logger.flowMessage(LOG_PREFIX + "destroy removing reference with id '"+header+"', # managers = " + m_Managers.size());
        m_Managers.remove(header);
        s_logger.flowMessage(LOG_PREFIX + "destroy #refs after removal = " + m_Managers.size());
        return BucketUtils.newMessage("ok");
    }
	
	/**
	 * Closes the manager but leaves it in the table, so later requests with this id still find it.
	 */
	IBucket close(String matchId) throws Exception
	{
		s_logger.flowMessage(LOG_PREFIX + "close Id='"+ matchId + "'");
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		manager.close();
		return BucketUtils.newMessage("Ok");
	}

	/**
	 * Expects "id;bcName"; a body with fewer than two tokens makes the tokenizer throw
	 * NoSuchElementException.
	 */
	IBucket initialize(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String matchId = (String) st.nextElement();
		String bcName = st.nextToken();
		
		s_logger.flowMessage(LOG_PREFIX + "initialize Id='"+ matchId + "' BC='" + bcName + "'");
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		manager.initialize(bcName);
		return BucketUtils.newMessage("Ok");
	}
	
	/**
	 * The body is the bare manager id; the timeout is replied as a decimal string.
	 */
	IBucket getTimeout(String matchId) throws Exception
	{
		s_logger.flowMessage(LOG_PREFIX + "getTimeOut Id='"+ matchId + "'");
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		String body = manager.getTimeOut() + "";
		s_logger.flowMessage(LOG_PREFIX + "getTimeOut returning '"+ body +"'");
		return BucketUtils.newMessage(body);
	}	
	
	/**
	 * Expects "id;seconds"; the number is parsed before the lookup, so a non-numeric value fails
	 * with NumberFormatException even for an unknown id.
	 */
	IBucket setTimeout(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String matchId = (String) st.nextToken();
		String timeout = (String) st.nextToken();
		
		s_logger.flowMessage(LOG_PREFIX + "setTimeOut Id='"+ matchId + "', Timeout='" + timeout + "'");
		
		int secs = Integer.parseInt(timeout);
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		manager.setTimeOut(secs);
		return BucketUtils.newMessage("Ok");
	}
	
	/**
	 * The body is the bare manager id; the fetch size is replied as a decimal string.
	 */
	IBucket getIteratorFetchSize(String matchId) throws Exception
	{
		s_logger.flowMessage(LOG_PREFIX + "getIteratorFetchSize Id='"+ matchId +"'");
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		String body = manager.getIteratorFetchSize() + "";
		s_logger.flowMessage(LOG_PREFIX + "getIteratorFetchSize returning '"+ body +"'");
		return BucketUtils.newMessage(body);
	}	

	/**
	 * Expects "id;size", parsed like setTimeout before the manager is looked up.
	 */
	IBucket setIteratorFetchSize(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String matchId = (String) st.nextToken();
		String size = (String) st.nextToken();
		
		s_logger.flowMessage(LOG_PREFIX + "setIteratorFetchSize Id='"+ matchId + "', size='" + size + "'");
		
		int iterSize = Integer.parseInt(size);
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		manager.setIteratorFetchSize(iterSize);
		return BucketUtils.newMessage("Ok");
	}
	
	IBucket ping(String matchId) throws Exception
	{
		s_logger.flowMessage(LOG_PREFIX + "ping Id='"+ matchId + "'");
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		manager.ping();
		return BucketUtils.newMessage("Ok");
	}	

	/**
	 * The reply body is the boolean's text, "true" or "false".
	 */
	IBucket hasInformation(String matchId) throws Exception
	{
		s_logger.flowMessage(LOG_PREFIX + "hasInformation Id='"+ matchId + "'");
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		boolean uwInfo = manager.hasInformation();
		return BucketUtils.newMessage("" + uwInfo);
	}
	
	IBucket clearInformation(String matchId) throws Exception
	{
		s_logger.flowMessage(LOG_PREFIX + "clearInformation Id='"+ matchId + "'");
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		m_listener.getBde();
		manager.clearInformation();
		return BucketUtils.newMessage("OK");
	}	
	
	/**
	 * The reply is not the manager id: the returned iterator is stored in the listener's iterator
	 * store, and the id that store assigns is sent back for later iterator requests.
	 */
	IBucket getInformation(String matchId) throws Exception
	{
		s_logger.flowMessage(LOG_PREFIX + "getInformation Id='"+ matchId + "'");
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		BdeProxyIterator iter = manager.getInformation();
		matchId = m_listener.getIterator().store(iter);
		s_logger.flowMessage(LOG_PREFIX + "Reply bdeMessage (BDE) ID= "+ matchId);
		return BucketUtils.newMessage(matchId);
	}
		
	/**
	 * Expects "managerId;bdeId". The business object is fetched from the listener's store by
	 * bdeId, and the object returned by executeShow is stored again. The reply is the id under
	 * which it was stored.
	 */
	IBucket show(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String matchId = (String) st.nextElement();
		String index = (String) st.nextElement();
		
		s_logger.flowMessage(LOG_PREFIX + "show Id='" + matchId + "', index = '"+ index + "'");
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		BdeProxy bdeMessage = m_listener.getBde().getBdeProxy(index);
		bdeMessage = manager.executeShow(bdeMessage);
		matchId = m_listener.getBde().storeBdeProxy(bdeMessage);
		return BucketUtils.newMessage(matchId);
	}
	
	/**
	 * Expects "managerId;bdeId;scope", with the scope parsed as an int before the lookup; the
	 * reply is "true" or "false".
	 */
	IBucket supportsProcessingScope(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String matchId = (String) st.nextElement();
		String bdeId = (String) st.nextElement();
		String scope = (String) st.nextElement();
		int procscope = Integer.parseInt(scope);
		
		s_logger.flowMessage(LOG_PREFIX + "supportsProcessingScope Id='" + matchId + "', bde='" + bdeId + "', procscope='" + procscope + "'");
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		boolean supported = manager.supportsProcessingScope(bdeId, procscope);
		return BucketUtils.newMessage("" + supported);
	}
	
	/**
	 * Expects "managerId;bdeId"; the reply is "true" or "false".
	 */
	IBucket supportsReferentialIntegrity(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String matchId = (String) st.nextElement();
		String bdeId = (String) st.nextElement();

		s_logger.flowMessage(LOG_PREFIX + "supportsReferentialIntegrity Id='" + matchId + "', bde='" + bdeId + "'");
		
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		boolean supported = manager.supportsReferentialIntegrity(bdeId);
		return BucketUtils.newMessage("" + supported);
	}
	
	/**
	 * Expects "managerId;n". Any nonzero integer switches automatic references on, so "3;0" gives
	 * false and "3;2" gives true. A non-integer n throws before the lookup.
	 */
	IBucket automaticReferences(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String matchId = (String) st.nextElement();
		String automatic = (String) st.nextElement();
		
		s_logger.flowMessage(LOG_PREFIX + "automaticReferences Id='" + matchId + "', auto='" + automatic + "'");
		boolean auto = Integer.parseInt(automatic) != 0;
		
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		manager.automaticReferences(auto);
		return BucketUtils.newMessage("OK");
	}

	/**
	 * Expects "managerId;bdeId"; the bdeId is resolved to a stored business object through the
	 * listener before it is passed to the manager.
	 */
	IBucket createReference(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String matchId = (String) st.nextElement();
		String bdeId = (String) st.nextElement();

		s_logger.flowMessage(LOG_PREFIX + "createReference Id='" + matchId + "', bdeId=" + bdeId + "'");
		
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		manager.createReference(m_listener.getBde().getBdeProxy(bdeId));
		return BucketUtils.newMessage("OK");
	}

	/**
	 * Same "managerId;bdeId" form as createReference; the resolved object is passed to
	 * deleteReference.
	 */
	IBucket deleteReference(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String matchId = (String) st.nextElement();
		String bdeId = (String) st.nextElement();

		s_logger.flowMessage(LOG_PREFIX + "deleteReference Id='" + matchId + "', bdeId=" + bdeId + "'");
		
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		manager.deleteReference(m_listener.getBde().getBdeProxy(bdeId));
		return BucketUtils.newMessage("OK");
	}
	
	/**
	 * Expects "managerId;max". It builds a new iterator over this manager, limited by max and
	 * named by the manager's bde name, stores it in the listener's iterator store and replies with
	 * that store's id.
	 */
	IBucket list(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String matchId = (String) st.nextElement();
		String maximum = (String) st.nextElement();
		int max = Integer.parseInt(maximum);
		
		s_logger.flowMessage(LOG_PREFIX + "list Id='" + matchId + "', max = '"+ max +"'");
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		BdeProxyIterator iter = new BdeProxyIterator(manager, max, manager.getBdeName());
		header = m_listener.getIterator().store(iter);
		return BucketUtils.newMessage(header);
	}	
	
	/**
	 * Same "managerId;bdeId" form; the resolved business object is passed to executeChange.
	 */
	IBucket change(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String matchId = (String) st.nextElement();
		String bdeId = (String) st.nextElement();

		s_logger.flowMessage(LOG_PREFIX + "change Id='" + matchId + "', bdeId=" + bdeId + "'");
		
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		manager.executeChange(m_listener.getBde().getBdeProxy(bdeId));
		return BucketUtils.newMessage("OK");
	}
	
	/**
	 * Same "managerId;bdeId" form; the resolved business object is passed to executeDelete.
	 */
	IBucket delete(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String matchId = (String) st.nextElement();
		String bdeId = (String) st.nextElement();
		
		s_logger.flowMessage(LOG_PREFIX + "delete Id='" + matchId + "', bdeId=" + bdeId + "'");
		
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		manager.executeDelete(m_listener.getBde().getBdeProxy(bdeId));
		return BucketUtils.newMessage("OK");
	}
	
	/**
	 * Expects "managerId;bdeId;specific". Only three tokens are read, so in "4;7;run;x" the
	 * specific text is "run" and everything after the next ';' is ignored.
	 */
	IBucket specific(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String matchId = (String) st.nextElement();
		String bdeId = (String) st.nextElement();
		String specific = (String) st.nextElement();
		
		s_logger.flowMessage(LOG_PREFIX + "specific Id='" + matchId + "', bdeId=" + bdeId + "'");
		
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		manager.executeSpecific(m_listener.getBde().getBdeProxy(bdeId), specific);
		return BucketUtils.newMessage("OK");
	}
	
	/**
	 * Same "managerId;bdeId" form; the resolved business object is passed to executeCreate.
	 */
	IBucket create(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String matchId = (String) st.nextElement();
		String bdeId = (String) st.nextElement();
		
		s_logger.flowMessage(LOG_PREFIX + "create Id='" + matchId + "', bdeId=" + bdeId + "'");
		
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		manager.executeCreate(m_listener.getBde().getBdeProxy(bdeId));
		return BucketUtils.newMessage("OK");
	}
	
	/**
	 * Expects "managerId;filterId"; the filter id is resolved through the listener's filter store,
	 * which supplies the filter object handed to the manager.
	 */
	IBucket setFilter(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String matchId = (String) st.nextElement();
		String filter = (String) st.nextElement();
		
		s_logger.flowMessage(LOG_PREFIX + "setFilter Id='" + matchId + "', filterId=" + filter + "'");
		
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		manager.setFilter(m_listener.getFilter().getBdeFilterImpl(filter));
		return BucketUtils.newMessage("OK");
	}
	
	/**
	 * The whole body is the manager id; passing null to setFilter is how the filter is cleared.
	 */
	IBucket unsetFilter(String header) throws Exception
	{
		String matchId = header;
		
		s_logger.flowMessage(LOG_PREFIX + "unsetFilter Id='" + matchId + "'");
		
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		manager.setFilter(null);
		return BucketUtils.newMessage("OK");
	}

	/**
	 * Expects "managerId;selectionId"; getBdeSelectionImpl throws for an unknown selection id, so
	 * the manager's selection is left unchanged in that case.
	 */
	IBucket setSelection(String header) throws Exception
	{
		StringTokenizer st = new StringTokenizer(header, SEPARATOR);
		String matchId = (String) st.nextElement();
		String selection = (String) st.nextElement();
		
		s_logger.flowMessage(LOG_PREFIX + "setSelection Id='" + matchId + "', selectionId=" + selection + "'");
		
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		Selection s = m_listener.getSelection();
		manager.setSelection(s.getBdeSelectionImpl(selection));
		return BucketUtils.newMessage("OK");
	}

	/**
	 * The whole body is the manager id; passing null to setSelection clears the selection.
	 */
	IBucket unsetSelection(String header) throws Exception
	{
		String matchId = header;
		
		s_logger.flowMessage(LOG_PREFIX + "unsetSelection Id='" + matchId + "'");
		
		BdeProxyManager manager = (BdeProxyManager) getBdeManager(matchId);
		manager.setSelection(null);
		return BucketUtils.newMessage("OK");
	}


	/**
	 * Compares the full method name exactly and passes the body through unchanged. The names are
	 * all distinct, so the order of the checks does not matter. An unknown name returns null
	 * rather than throwing, so callers must handle a null reply.
	 */
	IBucket dispatch(String methodName, String body) throws Exception
	{
		if(methodName.equals(HEADER_M_CREATE_MANAGER))
		{
			return createManager(body);
		}
		if(methodName.equals(HEADER_M_INITIALIZE))
		{
			return initialize(body);
		}
		else if(methodName.equals(HEADER_M_CLOSE))
		{
			return close(body);
		}
        else if(methodName.equals(HEADER_M_PING))
        {
            return ping(body);
        }
        else if(methodName.equals(HEADER_M_GET_TIMEOUT))
        {
            return getTimeout(body);
        }
        else if(methodName.equals(HEADER_M_SET_TIMEOUT))
        {
            return setTimeout(body);
        }
        else if(methodName.equals(HEADER_M_GET_ITER_SIZE))
        {
            return getIteratorFetchSize(body);
        }
        else if(methodName.equals(HEADER_M_SET_ITER_SIZE))
        {
            return setIteratorFetchSize(body);
        }
		else if(methodName.equals(HEADER_M_HAS_INFO))
		{
			return hasInformation(body);
		}
		else if(methodName.equals(HEADER_M_CLEAR_INFO))
		{
			return clearInformation(body);
		}
		else if(methodName.equals(HEADER_M_GET_INFO))
		{
			return getInformation(body);
		}
		else if(methodName.equals(HEADER_M_SUPP_PROC_SCOPE))
		{
			return supportsProcessingScope(body);
		}
		else if(methodName.equals(HEADER_M_SUPP_REF_INTEGR))
		{
			return supportsReferentialIntegrity(body);
		}
		else if(methodName.equals(HEADER_M_AUTOMATIC_REF))
		{
			return automaticReferences(body);
		}
		else if(methodName.equals(HEADER_M_CREATE_REF))
		{
			return createReference(body);
		}
		else if(methodName.equals(HEADER_M_DELETE_REF))
		{
			return deleteReference(body);
		}
        else if(methodName.equals(HEADER_M_DESTROY))
        {
            return destroy(body);
        }
		else if(methodName.equals(HEADER_M_LIST))
		{
			return list(body);
		}
		else if(methodName.equals(HEADER_M_SHOW))
		{
			return show(body);
		}
		else if(methodName.equals(HEADER_M_CHANGE))
		{
			return change(body);
		}
		else if(methodName.equals(HEADER_M_DELETE))
		{
			return delete(body);
		}
		else if(methodName.equals(HEADER_M_SPECIFIC))
		{
			return specific(body);
		}
		else if(methodName.equals(HEADER_M_CREATE))
		{
			return create(body);
		}
		else if(methodName.equals(HEADER_M_SET_FILTER))
		{
			return setFilter(body);
		}
		else if(methodName.equals(HEADER_M_UNSET_FILTER))
		{
			return unsetFilter(body);
		}
		else if(methodName.equals(HEADER_M_SET_SELECTION))
		{
			return setSelection(body);
		}
		else if(methodName.equals(HEADER_M_UNSET_SELECTION))
		{
			return unsetSelection(body);
		}
		else
		{
            return null; // unknown header
		}
	}
}
