package com.calravio.bdeimpl.baanerp;

import com.garrarix.baanvm.IBucket;
import com.garrarix.baanvm.IQueueListener;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.baanC.BucketUtils;
import com.calravio.bdeimpl.generic.BdeImplException;

/**
 * Listens to bshell messages and diverts them to other, more dedicated listeners
 *
 */
public class Listener implements IQueueListener
{
	private final ILogger s_logger = LoggerFactory.createLogger(Listener.class);
	public static final String LOG_PREFIX_PREFIX = "BaanERP (java) ";
	private static final String LOG_PREFIX = LOG_PREFIX_PREFIX + "Listener: ";

	private int m_toBVMQ; ///< The queue to write messages to the BaanERP VM
	private int m_toJVMQ; ///< The queue to read messages from the BaanERP VM
	private Toolkit m_toolkit; ///< Listener for messages with header starting with 'T'
	private Manager m_manager; ///< Listener for messages with header starting with 'M'
	private Bde m_bde; ///< Listener for messages with header starting with 'B'
	private Iterator m_iterator; ///< Listener for messages with header starting with 'I'
	private Selection m_selection; ///< Listener for messages with header starting with 'S'
	private Filter m_filter; ///< Listener for messages with header starting with 'F'
	private UserSession m_usersession; ///< Listener for messages with header starting with 'U'
	private BaanErpException m_exception; ///< Listener for messages with header starting with 'X'


	public Listener(int toBVMQ, int toJVMQ)
	{
		m_toolkit = null;
		m_manager = null;
		m_bde = null;
		m_iterator = null;
		m_selection = null;
		m_filter = null;
		m_usersession = null;
		m_exception = null;

		// The queues are set before the sub-listeners are built, so the fields already hold their
		// values when this listener is handed to them.
		m_toBVMQ = toBVMQ;
		m_toJVMQ = toJVMQ;
		m_toolkit = new Toolkit(this);
		m_manager = new Manager(this);
		m_bde = new Bde(this);
		m_iterator = new Iterator(this);
		m_filter = new Filter(this);
		m_selection = new Selection(this);
		m_usersession = new UserSession(this);
		m_exception = new BaanErpException(this);

		s_logger.message(LOG_PREFIX + "Listener up and running, using ToBVMQ: " + m_toBVMQ + " and ToJVMQ: " + m_toJVMQ);
	}

	public Manager getManager() { return m_manager; }
	public Bde getBde() { return m_bde; }
	public Selection getSelection() { return m_selection; }
	public Filter getFilter() { return m_filter; }
	public UserSession getUserSession() { return m_usersession; }

	Iterator getIterator() { return m_iterator; }

	/**
	 * Overrides base class.
	 * onReceive is called every time a new IBucket is received from BaanC through the queue.
	 * @param bucket The actual ibucket received from BaanC
	 */
	public void onReceive(IBucket bucket)
	{
		// A missing bucket is only logged; nothing is sent back on the outgoing queue for it.
		if( bucket == null )
		{
			s_logger.message(LOG_PREFIX + "onReceive without parameters");
			return;
		}

		String header = bucket.getHeader();
		if( header == null )
		{
			s_logger.message(LOG_PREFIX + "Received bucket, but no header containing the function to be executed. Bucket will be ignored");
			return;
		}

		// Clear the last registered exception for every call,
		// except for X functions
		boolean trackException = (header.charAt(0) != 'X');
		// X requests skip the clear, so they can still read the exception recorded by the previous
		// failed call.
		if( trackException ) m_exception.clearException();

		IBucket response = null;
		try
		{
			// The parameter is the bucket's string form with surrounding whitespace trimmed.
			String parameter = bucket.toString().trim();
			s_logger.flowMessage(LOG_PREFIX + "Calling " + header + "(" + parameter + ")");

			if (header.charAt(0) == 'T')
			{
				// Redirect message to the Toolkit listener
				response = m_toolkit.dispatch(header, parameter);
			}
			else if (header.charAt(0) == 'U')
			{
				// Redirect message to the UserSession listener
				response = m_usersession.dispatch(header, parameter);
			}
			else if (header.charAt(0) == 'B')
			{
				// Redirect message to the BDE listener
				response = m_bde.dispatch(header, parameter);
			}
			else if (header.charAt(0) == 'M')
			{
				// Redirect message to the Manager listener
				response = m_manager.dispatch(header,parameter);
			}
			else if (header.charAt(0) == 'I')
			{
				// Redirect message to the Iterator listener
				response = m_iterator.dispatch(header, parameter);
			}
			else if (header.charAt(0) == 'S')
			{
				// Redirect message to the Selection listener
				response = m_selection.dispatch(header, parameter);
			}
			else if (header.charAt(0) == 'F')
			{
				// Redirect message to the Filter listener
				response = m_filter.dispatch(header, parameter);
			}
			else if (header.charAt(0) == 'X')
			{
				// Redirect message to the BaanErpException listener
				// Exceptions do not participate in registering
				// new exceptions
				response = m_exception.dispatch(header, parameter);
			}

			// Unknown header letters fall through with a null response, so they end up here and
			// then in the catch block as an error bucket.
			if (response == null)
			{
				// Reached for an unknown header letter or when a listener
				// returned no response
				String msg = "Request could not be handled, header='" + header + "' parameter='" + parameter + "'";
				throw new BdeImplException(msg);
			}

			// Each handled bucket gets exactly one reply on the outgoing queue: this response on
			// success, or the error bucket from the catch block.
			BucketUtils.send(m_toBVMQ, response);
		}
		catch (Throwable t)
		{
			// Catch any remaining exception and send it back to BaanERP as an error bucket
			if( trackException ) m_exception.setException(t);
			// Throwable is caught so that even errors become an error reply instead of escaping
			// into the queue callback.
			s_logger.errorException(t);

			// The reply carries the throwable's string form, which includes its class name and
			// message.
			IBucket errorBucket = BucketUtils.newError("Internal Error: " + t);
			BucketUtils.send(m_toBVMQ, errorBucket);
		}
	}
}
