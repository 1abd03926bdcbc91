package com.calravio.bdeimpl.baanerp;

import com.garrarix.baanvm.IBucket;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.baanC.BucketUtils;
import com.calravio.bdeimpl.generic.BdeImplCommunicationException;
import com.calravio.bdeimpl.generic.BdeImplException;
import com.calravio.bdeimpl.generic.BdeImplResultException;
import com.calravio.bdeimpl.generic.BdeProxy;

/**
 * Answers the "X." requests about the Throwable last given to setException. Every answer is a
 * bucket. With no exception set, the answers are "false" or an empty string rather than an error,
 * except for getBdeMessage.
 */
class BaanErpException 
{
	/* exception header names: */
	static final char HEADER_START = 'X';
	/**
	 * Header names are the prefix character followed by the method name, for example
	 * "X.getMessage"; dispatch compares whole strings.
	 */
	static final String HEADER_X_HASEXCEPTION					= HEADER_START + ".hasException";
	static final String HEADER_X_HASBDECOMMEXCEPTION			= HEADER_START + ".hasBdeCommunicationException";
	static final String HEADER_X_HASBDERESULTEXCEPTION			= HEADER_START + ".hasBdeResultException";
	static final String HEADER_X_HASBDEEXCEPTION				= HEADER_START + ".hasBdeException";
	static final String HEADER_X_TOSTRING						= HEADER_START + ".toString";
	static final String HEADER_X_GETMESSAGE						= HEADER_START + ".getMessage";
	static final String HEADER_X_GETBDEMESSAGE					= HEADER_START + ".getBdeMessage";

	/* tracer variable and class name: */
	private final ILogger s_logger = LoggerFactory.createLogger(BaanErpException.loggerClass == null ? (BaanErpException.loggerClass = BaanErpException.loadClass("com.calravio.bdeimpl.baanerp.BaanErpException")) : BaanErpException.loggerClass);

	private static final String LOG_PREFIX = "BaanERP (java) BaanErpException: ";

	private Listener m_listener;
	
	/* the reference to the exception */
	private Throwable m_exception;
	
	public BaanErpException(Listener listener)
	{
		m_listener = listener;
	}
	
	/******************************************************************************************/
	
	/*
	 * Dispatch the call to the appropriate method.
	 */
	IBucket dispatch(String header, String args) throws Exception  {
		// Unknown headers, including those with other prefixes, yield null rather than an error
		// bucket.
		if (header.equals(HEADER_X_HASEXCEPTION)) 				{ return hasException(args); } 
		else if (header.equals(HEADER_X_HASBDECOMMEXCEPTION)) 	{ return hasBdeCommunicationException(args); }
		else if (header.equals(HEADER_X_HASBDERESULTEXCEPTION)) { return hasBdeResultException(args); }
		else if (header.equals(HEADER_X_HASBDEEXCEPTION))		{ return hasBdeException(args); }
		else if (header.equals(HEADER_X_TOSTRING)) 				{ return toString(args); }
		else if (header.equals(HEADER_X_GETMESSAGE)) 			{ return getMessage(args); }
		else if (header.equals(HEADER_X_GETBDEMESSAGE)) 		{ return getBdeMessage(args); }
		else
		return null; // That header is not for this object...
	}

	/**
	 * Clear all reference to the exception
	 */
	void clearException() {
		m_exception = null;
	}

	void setException(Throwable t) {
		m_exception = t;
	}

	/**
	 * Reports whether an exception is set.
	 * @param args
	 * @return
	 * @throws Exception
	 */
	IBucket hasException(String args) throws Exception
	{
		s_logger.message(LOG_PREFIX + "hasException(" + args + ")");
		// Booleans travel as the text "true" or "false".
		boolean bValue 	= (m_exception != null);
		s_logger.message(LOG_PREFIX + "hasException value='" + bValue + "'");
		return BucketUtils.newMessage("" + bValue);
	}

	/**
	 * java.lang.Exception.toString()
	 * @param args
	 * @return
	 * @throws Exception
	 */
	IBucket toString(String args) throws Exception
	{
		s_logger.message(LOG_PREFIX + "toString(" + args + ")");
		// With no exception set the answer is an empty string, never "null".
		String sValue 	= m_exception == null ? "" : m_exception.toString();
		s_logger.message(LOG_PREFIX + "toString value='" + sValue + "'");
		return BucketUtils.newMessage(sValue);
	}

	/**
	 * java.lang.Exception.getMessage()
	 * @param args
	 * @return
	 * @throws Exception
	 */
	IBucket getMessage(String args) throws Exception
	{
		s_logger.message(LOG_PREFIX + "getMessage(" + args + ")");
		String sValue 	= null;
		if (m_exception != null)
			sValue		= m_exception.getMessage();
		// Throwables without a message also answer with an empty string.
		if (sValue == null)
			sValue = "";
		s_logger.message(LOG_PREFIX + "getMessage value='" + sValue + "'");
		return BucketUtils.newMessage(sValue);
	}

	/**
	 * Reports whether the exception is a BdeImplCommunicationException.
	 * @param args
	 * @return
	 */
	IBucket hasBdeCommunicationException(String args)
	{
		s_logger.message(LOG_PREFIX + "hasBdeCommunicationException(" + args + ")");
		// instanceof is false for null, so with no exception set this answers "false".
		boolean bValue 	= m_exception instanceof BdeImplCommunicationException;
		s_logger.message(LOG_PREFIX + "hasBdeCommunicationException value='" + bValue + "'");
		return BucketUtils.newMessage("" + bValue);
	}

	/**
	 * Reports whether the exception is a BdeImplResultException.
	 * @param args
	 * @return
	 */
	IBucket hasBdeResultException(String args)
	{
		s_logger.message(LOG_PREFIX + "hasBdeResultException(" + args + ")");
		boolean bValue 	= m_exception instanceof BdeImplResultException;
		s_logger.message(LOG_PREFIX + "hasBdeResultException value='" + bValue + "'");
		return BucketUtils.newMessage("" + bValue);
	}

	/**
	 * Reports whether the exception is a BdeImplException.
	 * @param args
	 * @return
	 */
	IBucket hasBdeException(String args)
	{
		s_logger.message(LOG_PREFIX + "hasBdeException(" + args + ")");
		boolean bValue 	= m_exception instanceof BdeImplException;
		s_logger.message(LOG_PREFIX + "hasBdeException value='" + bValue + "'");
		return BucketUtils.newMessage("" + bValue);
	}

	/**
	 * Stores the BDE message of a BdeImplResultException and returns its Id.
	 * @param args
	 * @return
	 * @throws Exception
	 */
	IBucket getBdeMessage(String args) throws Exception
	{
		s_logger.message(LOG_PREFIX + "getBdeMessage(" + args + ")");
		IBucket bucket;
		String sId 			= null;
		if (m_exception instanceof BdeImplResultException)
		{
			BdeProxy bdeProxy = ((BdeImplResultException)m_exception).getBdeMessage();
			// The proxy gets a fresh Id in the Bde table and stays there until removed through the
			// B.destroy header. Each call stores it again under a new Id.
			sId = m_listener.getBde().storeBdeProxy(bdeProxy);
			s_logger.message(LOG_PREFIX +"getMessage value='" + sId + "'");
			bucket =  BucketUtils.newMessage(sId );
		}
		else
			bucket = BucketUtils.newError("No current BdeResultException");

	    return bucket;
	}

	///////////////////////////////////////////////////////////////////////////////////////
	//java.lang.Class methods for initializing a static class variable to hold
	//the corresponding java.lang.Class object
	static Class loggerClass;
	/**
	 * Turns the checked ClassNotFoundException into an Error because the logger field initializer
	 * that calls this method cannot throw a checked exception.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch(ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////
}
