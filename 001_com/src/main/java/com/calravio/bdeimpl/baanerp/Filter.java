/*
 * Holds filters and their expressions in two tables keyed by decimal string IDs, and serves text
 * requests that dispatch routes by header name, such as "F.createComparisonEqual". A client first
 * gets a filter ID from createFilter. It then builds comparison expressions through that filter
 * and may join two of them with createLogicalAnd or createLogicalOr. Each of these calls returns a
 * new expression ID, and setExpression attaches an expression to the filter. Filter and expression
 * IDs come from separate counters, so the same string can name one of each. Removing a filter
 * leaves the expressions made through it in their table until removeExpression is called for each.
 */
package com.calravio.bdeimpl.baanerp;

import com.garrarix.baanvm.IBucket;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.baanC.BucketUtils;
import com.calravio.bdeimpl.generic.BdeFilterImpl;
import com.calravio.bdeimpl.generic.BdeFilterImpl.ComparisonExpressionImpl;
import com.calravio.bdeimpl.generic.BdeFilterImpl.ExpressionImpl;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class Filter
{
    /**
     * Every header constant below starts with this character.
     */
    static final char	HEADER_START	= 'F';

	// Service identifiers
	private final static String HEADER_F_CREATE_FILTER = "F.createFilter";
	private final static String HEADER_F_SET_EXPRESSION = "F.setExpression";
	private final static String HEADER_F_TOSTRING = "F.toString";
	private final static String HEADER_F_REMOVE = "F.removeFilter";
	private final static String HEADER_F_REMOVE_EXPRESSION = "F.removeExpression";
	
	private final static String HEADER_F_CREATE_LOG_AND = 
				"F.createLogicalAnd";
	private final static String HEADER_F_CREATE_LOG_OR = 
				"F.createLogicalOr";
	private final static String HEADER_F_CREATE_COMP_EQUAL = 
				"F.createComparisonEqual";
	private final static String HEADER_F_CREATE_COMP_NOT_EQUAL = 
				"F.createComparisonNotEqual";
	private final static String HEADER_F_CREATE_COMP_LESS = 
				"F.createComparisonLess";
	private final static String HEADER_F_CREATE_COMP_LESS_OR_EQUAL = 
				"F.createComparisonLessOrEqual";
	private final static String HEADER_F_CREATE_COMP_GREATER = 
				"F.createComparisonGreater";
	private final static String HEADER_F_CREATE_COMP_GREATER_OR_EQUAL = 
				"F.createComparisonGreaterOrEqual";
	private final static String HEADER_F_CREATE_ATTR_COMP_EQUAL = 
				"F.createAttributeComparisonEqual";
	private final static String HEADER_F_CREATE_ATTR_COMP_NOT_EQUAL = 
				"F.createAttributeComparisonNotEqual";
	private final static String HEADER_F_CREATE_ATTR_COMP_LESS = 
				"F.createAttributeComparisonLess";
	private final static String HEADER_F_CREATE_ATTR_COMP_LESS_OR_EQUAL = 
				"F.createAttributeComparisonLessOrEqual";
	private final static String HEADER_F_CREATE_ATTR_COMP_GREATER = 
				"F.createAttributeComparisonGreater";
	private final static String HEADER_F_CREATE_ATTR_COMP_GREATER_OR_EQUAL = 
				"F.createAttributeComparisonGreaterOrEqual";
	/**
	 * Operator codes passed to createComparisonExpression and createAttributeComparisonExpression.
	 * The two logical services pass the literals "and" and "or" instead.
	 */
	private final static String EQUAL = "eq";
	private final static String NOT_EQUAL = "ne";
	private final static String LESS = "lt";
	private final static String LESS_OR_EQUAL = "le";
	private final static String GREATER = "gt";
	private final static String GREATER_OR_EQUAL = "ge";

	/**
	 * Despite the prefix, this is an instance field. The Class object is looked up once through
	 * loadClass and cached in the static filterClass field, which later instances reuse.
	 */
	private final ILogger s_logger = 
            LoggerFactory.createLogger(Filter.filterClass == null ? (Filter.filterClass = loadClass("com.calravio.bdeimpl.baanerp.Filter")) : Filter.filterClass);

	private static final String LOG_PREFIX = "BaanERP (java) Filter: ";
	private static final String SEPARATOR = ";";
    private Listener          m_listener;
	/**
	 * Maps a decimal string ID to a BdeFilterImpl. createFilter and store add entries, and
	 * removeFilter deletes them.
	 */
	private Hashtable	m_filters = null;
	/**
	 * Maps a decimal string ID to an ExpressionImpl. Entries are added only through
	 * storeExpression and deleted only by removeExpression.
	 */
	private Hashtable	m_expressions = null;
	/**
	 * Both counters start at 1 and are read before they are incremented, so "0" is never issued
	 * and a removed ID is not handed out again. After Integer.MAX_VALUE increments the int wraps
	 * to negative numbers.
	 */
	private int			m_FilterCounter = 1;
	private int			m_ExpressionCounter = 1;
    
    /**
     * Registers a filter built elsewhere and returns its ID as an int rather than in a bucket. It
     * shares m_FilterCounter with createFilter, so IDs never clash: if createFilter gave "1", the
     * next store returns 2.
     */
    int store(BdeFilterImpl bdeProxySet)
	{
        StringBuffer strBuf;
		int objectId;
		
		objectId = m_FilterCounter++;
        strBuf = new StringBuffer();
        strBuf.append(objectId);

		m_filters.put(strBuf.toString(),bdeProxySet);
		s_logger.flowMessage(LOG_PREFIX + "Store #refs after store = "+m_filters.size());		
		return objectId;
	}

	public Filter(Listener listener) 
	{
		this.m_listener = listener;
		m_filters = new Hashtable();
		m_expressions = new Hashtable();
    }

    /**
     * Throws an Exception with the text "invalid Object ID '<id>'" for any ID that was never
     * issued or was removed, so callers never receive null.
     */
    BdeFilterImpl getBdeFilterImpl(String objectID) throws Exception 
	{
		StringBuffer strBuf;
        BdeFilterImpl 	bdeFilterImpl;

		bdeFilterImpl = (BdeFilterImpl)m_filters.get(objectID);
		if (bdeFilterImpl == null) 
		{
			strBuf = new StringBuffer();
			strBuf.append("invalid Object ID '");
			strBuf.append(objectID);
			strBuf.append("'");
			throw new Exception(strBuf.toString());
		}
		return bdeFilterImpl;
	}

	/**
	 * Throws for "0" and for any other unknown or removed ID, so callers never get null.
	 */
	private ExpressionImpl getExpressionImpl(String expressionID) throws Exception 
	{
		StringBuffer strBuf;
        ExpressionImpl 	expressionImpl;

		if ("0".equals(expressionID) || !m_expressions.containsKey(expressionID)){
			strBuf = new StringBuffer();
			strBuf.append("invalid Object ID '");
			strBuf.append(expressionID);
			strBuf.append("'");
			throw new Exception(strBuf.toString());
		}
		expressionImpl = (ExpressionImpl)m_expressions.get(expressionID);

		return expressionImpl;
	}

    /**
     * args is ignored. A new empty filter is stored, and the reply carries its ID, for example "1"
     * on the first call.
     */
    IBucket createFilter(String args) 
	{
        BdeFilterImpl	bdeFilterImpl;
        String 		objectID;
		int			objectIDcounter;
        int         listSize;

    	bdeFilterImpl = new BdeFilterImpl();

		objectIDcounter = m_FilterCounter++;
        objectID = "" + objectIDcounter;
		m_filters.put(objectID,bdeFilterImpl);
        listSize = m_filters.size();
        // The before count is size minus one because the fresh counter value is always a new key,
        // so the put always grows the table by exactly one.
        s_logger.flowMessage(LOG_PREFIX + "create new, Id='"+objectIDcounter+"', # filters "+(listSize-1)+"->"+listSize);
		return BucketUtils.newMessage(objectID);
    }

	/**
	 * Every comparison and logical service sends its result through here, so their replies carry
	 * an expression ID, never a filter ID.
	 */
	private String storeExpression(ExpressionImpl expImpl)
	{
		String expressionID;
		int	listSize;


        expressionID = "" + m_ExpressionCounter++;
		m_expressions.put(expressionID, expImpl);
        listSize = m_expressions.size();
        s_logger.flowMessage(LOG_PREFIX + "new Expression, Id='"+expressionID+"', # expressions "+(listSize-1)+"->"+listSize);

    	return expressionID;
	}
    
	/**
	 * args is "filterID;propName;value", for example "1;name;abc". With filter "1" present and no
	 * earlier expressions, the reply is "1". StringTokenizer skips empty tokens, so "1;;abc"
	 * yields only two tokens and the third nextElement throws NoSuchElementException. A value that
	 * contains ';' is cut at the first one, and extra tokens are ignored. An unknown filter ID
	 * throws before storeExpression, so the expression counter does not advance.
	 */
	IBucket createComparisonEqual(String args) throws Exception
	{
		StringTokenizer st = new StringTokenizer(args, SEPARATOR);

		String filterID =	(String)st.nextElement();
		String propName =	(String)st.nextElement();
		String value	=	(String)st.nextElement();
		
		return BucketUtils.newMessage( storeExpression(
			getBdeFilterImpl(filterID).createComparisonExpression(EQUAL, propName, value)));
	}

	/**
	 * This method and the next four repeat createComparisonEqual with a different operator code.
	 * Any change to the parsing has to be made in all six.
	 */
	IBucket createComparisonNotEqual(String args) throws Exception
	{
		StringTokenizer st = new StringTokenizer(args, SEPARATOR);

		String filterID =	(String)st.nextElement();
		String propName =	(String)st.nextElement();
		String value	=	(String)st.nextElement();
		
		return BucketUtils.newMessage( storeExpression(
			getBdeFilterImpl(filterID).createComparisonExpression(NOT_EQUAL, propName, value)));
	}

	IBucket createComparisonLess(String args) throws Exception
	{
		StringTokenizer st = new StringTokenizer(args, SEPARATOR);

		String filterID =	(String)st.nextElement();
		String propName =	(String)st.nextElement();
		String value	=	(String)st.nextElement();
		
		return BucketUtils.newMessage( storeExpression(
			getBdeFilterImpl(filterID).createComparisonExpression(LESS , propName, value)));
	}
	
	IBucket createComparisonLessOrEqual(String args) throws Exception
	{
		StringTokenizer st = new StringTokenizer(args, SEPARATOR);

		String filterID =	(String)st.nextElement();
		String propName =	(String)st.nextElement();
		String value	=	(String)st.nextElement();
		
		return BucketUtils.newMessage( storeExpression(
			getBdeFilterImpl(filterID).createComparisonExpression(LESS_OR_EQUAL, propName, value)));
	}
	
	IBucket createComparisonGreater(String args) throws Exception
	{
		StringTokenizer st = new StringTokenizer(args, SEPARATOR);

		String filterID =	(String)st.nextElement();
		String propName =	(String)st.nextElement();
		String value	=	(String)st.nextElement();
		
		return BucketUtils.newMessage( storeExpression(
			getBdeFilterImpl(filterID).createComparisonExpression(GREATER, propName, value)));
	}
	
	IBucket createComparisonGreaterOrEqual(String args) throws Exception
	{
		StringTokenizer st = new StringTokenizer(args, SEPARATOR);

		String filterID =	(String)st.nextElement();
		String propName =	(String)st.nextElement();
		String value	=	(String)st.nextElement();
		
		return BucketUtils.newMessage( storeExpression(
			getBdeFilterImpl(filterID).createComparisonExpression(GREATER_OR_EQUAL, propName, value)));
	}

	/**
	 * Parses the same "filterID;propName;value" layout as createComparisonEqual but builds the
	 * expression through createAttributeComparisonExpression. The five methods that follow differ
	 * only in the operator code.
	 */
	IBucket createAttributeComparisonEqual(String args) throws Exception
	{
		StringTokenizer st = new StringTokenizer(args, SEPARATOR);

		String filterID =	(String)st.nextElement();
		String propName =	(String)st.nextElement();
		String value	=	(String)st.nextElement();
		
		return BucketUtils.newMessage( storeExpression(
			getBdeFilterImpl(filterID).createAttributeComparisonExpression(EQUAL, propName, value)));
	}

	IBucket createAttributeComparisonNotEqual(String args) throws Exception
	{
		StringTokenizer st = new StringTokenizer(args, SEPARATOR);

		String filterID =	(String)st.nextElement();
		String propName =	(String)st.nextElement();
		String value	=	(String)st.nextElement();
		
		return BucketUtils.newMessage( storeExpression(
			getBdeFilterImpl(filterID).createAttributeComparisonExpression(NOT_EQUAL, propName, value)));
	}

	IBucket createAttributeComparisonLess(String args) throws Exception
	{
		StringTokenizer st = new StringTokenizer(args, SEPARATOR);

		String filterID =	(String)st.nextElement();
		String propName =	(String)st.nextElement();
		String value	=	(String)st.nextElement();
		
		return BucketUtils.newMessage( storeExpression(
			getBdeFilterImpl(filterID).createAttributeComparisonExpression(LESS , propName, value)));
	}

	IBucket createAttributeComparisonLessOrEqual(String args) throws Exception
	{
		StringTokenizer st = new StringTokenizer(args, SEPARATOR);

		String filterID =	(String)st.nextElement();
		String propName =	(String)st.nextElement();
		String value	=	(String)st.nextElement();
		
		return BucketUtils.newMessage( storeExpression(
			getBdeFilterImpl(filterID).createAttributeComparisonExpression(LESS_OR_EQUAL, propName, value)));
	}

	IBucket createAttributeComparisonGreater(String args) throws Exception
	{
		StringTokenizer st = new StringTokenizer(args, SEPARATOR);

		String filterID =	(String)st.nextElement();
		String propName =	(String)st.nextElement();
		String value	=	(String)st.nextElement();
		
		return BucketUtils.newMessage( storeExpression(
			getBdeFilterImpl(filterID).createAttributeComparisonExpression(GREATER, propName, value)));
	}
	
	IBucket createAttributeComparisonGreaterOrEqual(String args) throws Exception
	{
		StringTokenizer st = new StringTokenizer(args, SEPARATOR);

		String filterID =	(String)st.nextElement();
		String propName =	(String)st.nextElement();
		String value	=	(String)st.nextElement();
		
		return BucketUtils.newMessage( storeExpression(
			getBdeFilterImpl(filterID).createAttributeComparisonExpression(GREATER_OR_EQUAL, propName, value)));
	}

	/**
	 * args is "filterID;expr1;expr2". Both expressions are looked up before the filter, so a bad
	 * expression ID is reported ahead of a bad filter ID. Each operand must be a
	 * ComparisonExpressionImpl, or the cast throws ClassCastException. The operands stay in
	 * m_expressions, and the result gets its own ID: "1;1;2" after two comparisons replies "3".
	 * The same ID may be given twice.
	 */
	IBucket createLogicalAnd(String args) throws Exception
	{
		StringTokenizer st = new StringTokenizer(args, SEPARATOR);

		String filterID =	(String)st.nextElement();
		String expr1 	=	(String)st.nextElement();
		String expr2 	=	(String)st.nextElement();

		ComparisonExpressionImpl expression1 = (ComparisonExpressionImpl)getExpressionImpl(expr1);
		ComparisonExpressionImpl expression2 = (ComparisonExpressionImpl)getExpressionImpl(expr2);
			
		return BucketUtils.newMessage( storeExpression(
			getBdeFilterImpl(filterID).createLogicalExpression("and", expression1, expression2)));
	}

	/**
	 * Same parsing, lookup order and cast rules as createLogicalAnd; only the "or" operator
	 * differs.
	 */
	IBucket createLogicalOr(String args) throws Exception
	{
		StringTokenizer st = new StringTokenizer(args, SEPARATOR);

		String filterID =	(String)st.nextElement();
		String expr1 	=	(String)st.nextElement();
		String expr2 	=	(String)st.nextElement();

		ComparisonExpressionImpl expression1 = (ComparisonExpressionImpl)getExpressionImpl(expr1);
		ComparisonExpressionImpl expression2 = (ComparisonExpressionImpl)getExpressionImpl(expr2);


		return BucketUtils.newMessage( storeExpression(
			getBdeFilterImpl(filterID).createLogicalExpression("or", expression1, expression2)));
	}

	/**
	 * args is "filterID;exprID". The filter is checked first. An unknown expression ID throws
	 * and nothing is set. The reply is "Ok", which differs from the "ok" the remove
	 * services return.
	 */
	IBucket setExpression(String args) throws Exception
	{
		StringTokenizer st = new StringTokenizer(args, SEPARATOR);

		String filterID =	(String)st.nextElement();
		String expr 	=	(String)st.nextElement();

		BdeFilterImpl fi = getBdeFilterImpl(filterID);
		// No cast is applied here, so any stored ExpressionImpl can be set, including one returned
		// by a logical service.
		ExpressionImpl expression = getExpressionImpl(expr);
		fi.setExpression(expression);
		return BucketUtils.newMessage( "Ok");
	}

	
    /**
     * An overload that takes a parameter, not an override of Object.toString(). The reply holds
     * the filter's own toString text, and an unknown ID throws.
     */
    IBucket toString(String objectID) throws Exception 
	{
		BdeFilterImpl bdeFilterImpl = getBdeFilterImpl(objectID);
		return BucketUtils.newMessage(bdeFilterImpl.toString());
	}

	/**
	 * An unknown or already-removed ID is not an error: the table is unchanged and the reply is
	 * still "ok". Expressions created through this filter stay in m_expressions.
	 */
	IBucket removeFilter(String objectID)
	{
		int listSize;
		
		listSize = m_filters.size();
		s_logger.flowMessage(LOG_PREFIX + "removeFilter removing reference with id '"+objectID+"', # refs = "+listSize);
		m_filters.remove(objectID);
		listSize = m_filters.size();
		s_logger.flowMessage(LOG_PREFIX + "removeFilter #refs after removal = "+listSize);
		return BucketUtils.newMessage("ok");
	}

	/**
	 * Only the table entry is dropped. A filter or logical expression that already holds this
	 * object is not changed, but the ID can no longer be used in later requests.
	 */
	IBucket removeExpression(String objectID)
	{
		int listSize;
		
		listSize = m_expressions.size();
		s_logger.flowMessage(LOG_PREFIX + "removeExpression removing reference with id '"+objectID+"', # refs = "+listSize);
		m_expressions.remove(objectID);
		listSize = m_expressions.size();
		s_logger.flowMessage(LOG_PREFIX + "removeExpression #refs after removal = "+listSize);
		return BucketUtils.newMessage("ok");
	}
	
    /**
     * Matches the header exactly and case-sensitively against each constant and passes args
     * through unchanged. An unknown header returns null, which the caller must handle. Exceptions
     * from the services propagate to the caller.
     */
    IBucket dispatch(String header, String args) throws Exception
    {
		if (header.equals(HEADER_F_CREATE_FILTER)) 
			return createFilter(args);

		else if (header.equals(HEADER_F_SET_EXPRESSION)) 
			return setExpression(args);

		else if (header.equals(HEADER_F_TOSTRING)) 
			return toString(args);
		
		else if (header.equals(HEADER_F_CREATE_LOG_AND))
			return createLogicalAnd(args);

		else if (header.equals(HEADER_F_CREATE_LOG_OR))
			return createLogicalOr(args);

		else if (header.equals(HEADER_F_CREATE_COMP_EQUAL))
			return createComparisonEqual(args);

		else if (header.equals(HEADER_F_CREATE_COMP_NOT_EQUAL))
			return createComparisonNotEqual(args);

		else if (header.equals(HEADER_F_CREATE_COMP_LESS))
			return createComparisonLess(args);

		else if (header.equals(HEADER_F_CREATE_COMP_LESS_OR_EQUAL))
			return createComparisonLessOrEqual(args);

		else if (header.equals(HEADER_F_CREATE_COMP_GREATER))
			return createComparisonGreater(args);

		else if (header.equals(HEADER_F_CREATE_COMP_GREATER_OR_EQUAL))
			return createComparisonGreaterOrEqual(args);

		else if (header.equals(HEADER_F_REMOVE))
			return removeFilter(args);

		else if (header.equals(HEADER_F_REMOVE_EXPRESSION))
			return removeExpression(args);

		else if (header.equals(HEADER_F_CREATE_ATTR_COMP_EQUAL))
			return createAttributeComparisonEqual(args);

		else if (header.equals(HEADER_F_CREATE_ATTR_COMP_NOT_EQUAL))
			return createAttributeComparisonNotEqual(args);

		else if (header.equals(HEADER_F_CREATE_ATTR_COMP_LESS))
			return createAttributeComparisonLess(args);

		else if (header.equals(HEADER_F_CREATE_ATTR_COMP_LESS_OR_EQUAL))
			return createAttributeComparisonLessOrEqual(args);

		else if (header.equals(HEADER_F_CREATE_ATTR_COMP_GREATER))
			return createAttributeComparisonGreater(args);

		else if (header.equals(HEADER_F_CREATE_ATTR_COMP_GREATER_OR_EQUAL))
			return createAttributeComparisonGreaterOrEqual(args);

		else return null;
    }

        /**
         * Shared by all instances. It stays null until the first instance's logger field runs
         * loadClass.
         */
        static Class filterClass;

        /**
         * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
         * call can be made from a field initializer.
         */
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
