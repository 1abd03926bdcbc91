package com.garrarix.b3impl.connection;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.Activation;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.BusComponent;

// factory for the IPoolPolicy implementations.
public class PoolPoliciesImpl {
	// general logger
	private final static ILogger s_logger = LoggerFactory.createLogger(
			"com.garrarix.b3impl.connection", "PoolPoliciesImpl");
	// loggers for logging message from the different methods of the different policies
	private final static ILogger s_sharedPolicyLogger = LoggerFactory.createLogger(
			"com.garrarix.b3impl.connection.PoolPoliciesImpl", "SharedPolicy");
	private final static ILogger s_limSharedPolicyLogger = LoggerFactory.createLogger(
			"com.garrarix.b3impl.connection.PoolPoliciesImpl", "LimitedSharedPolicy");	


	// One reference-counted connection, shared by all clients.
	private static String POLICY_SHARED_ID = "shared";
	// Reference-counted connections, each shared by up to a maximum number of references.
	// A new connection is opened when all connections have reached that maximum.
	private static String POLICY_LIMITEDSHARED_ID = "limitedshared";
	// A limited number of connections, each with a maximum number of references.
	// A released connection is kept alive for a keep-alive time before it is closed.
	private static String POLICY_LIMITEDCONNECTION_ID = "limitedconnection";
	// There is only one shared policy instance, it has no connection parameters.
	private static PoolPoliciesImpl s_instance = new PoolPoliciesImpl();
	/**
	 * Must stay declared after s_instance, because static initializers run in textual order and
	 * SharedPolicy is an inner class that needs the enclosing instance. This single object serves
	 * every component on the shared policy, so its synchronized methods serialize all of them.
	 */
	private static IPoolPolicy s_instance_SharedPolicy = s_instance.createSharedPolicy();

	// creates the pooling policy for a BusComponent from its activation.
	// If APS (asynchronous processing services) is used, a limited shared policy
	// with 1 reference per connection is used.
	public static synchronized IPoolPolicy getInstance(BusComponent component,
			boolean bRunningOnAPS) throws BusException {

		// Checked before the activation is read, so on APS every reference gets its own connection
		// whatever policy is configured.
		if (bRunningOnAPS == true) {
			s_logger.message(
					"Bypass the local pooling policy for BusComponent when running with APS");
			return s_instance.createLimitedSharedPolicy(1);
		}
		
		Activation act=null;
		try {
			act=component.getActivation();
			// A missing activation, whether null or not specified, falls back to the shared policy
			// instead of failing.
			if (act==null)
			{
				// use default policy if activation is not available
				s_logger.message(
						"Trying to create Pooling policy for BusComponent without Activation, using default policy");
				return s_instance_SharedPolicy;
			}
		} catch (AttributeNotSpecifiedException ex) {
			// Activation is not specified
			s_logger.message(
				"Trying to create Pooling policy for BusComponent without Activation, using default policy");
			return s_instance_SharedPolicy;
		}

		String pool_policy = act.getPolicy();
		s_logger.message(
					"create Pooling policy code for policy :'" + pool_policy + "'.");

		// Names match ignoring case, so "Shared" selects the shared policy; any other name reaches
		// the BusException below.
		if (pool_policy.equalsIgnoreCase(POLICY_SHARED_ID)) {
			return s_instance_SharedPolicy;
		} else if (pool_policy.equalsIgnoreCase(POLICY_LIMITEDSHARED_ID)) {
			// get maximum number of references from activation
			int connectionLimit = act.getMaxReferences();
			// Each call builds a new policy object, so each component gets its own lock and its
			// own limit.
			return s_instance.createLimitedSharedPolicy(connectionLimit);
		} else if (pool_policy.equalsIgnoreCase(POLICY_LIMITEDCONNECTION_ID)) {
			// get limited connection number parameters from activation
			int maxconnections = act.getMaxConnections();
			int limitedConReferences = act.getMaxReferences();
			int timeout = act.getKeepAliveTime();
			// The keep-alive time is in seconds; Timer converts it to milliseconds.
			return s_instance.createLimitedConnectionPolicy(maxconnections,
					limitedConReferences, timeout);
		}
		// invalid policy
		throw new BusException("Invalid pooling policy '" + pool_policy + "', check your BusComponent Configuration.");
	}

	// create instance of SharedPolicy 
	IPoolPolicy createSharedPolicy() {
		return new SharedPolicy();
	}

	// create instance of LimitedSharedPolicy
	IPoolPolicy createLimitedSharedPolicy(int connectionLimit) {
		return new LimitedSharedPolicy(connectionLimit);
	}

	// create instance of LimitedConnectionPolicy
	IPoolPolicy createLimitedConnectionPolicy(int maxconnections, int ref,
			int timeout) {
		return new LimitedConnectionPolicy(maxconnections, ref, timeout);
	}

	class LimitedSharedPolicy implements IPoolPolicy {
		// limit of number of references per connection
		private int m_limit;
		// String to prefix a trace
		public String LOGPREFIX=null;
		
		// constructor
		public LimitedSharedPolicy(int connectionLimit) {
			m_limit=connectionLimit;
			LOGPREFIX= new StringBuffer().append("Policy(").append(POLICY_LIMITEDSHARED_ID).append("(").append(m_limit).append(")): ").toString();
		}

		public synchronized Connection GetReference(PooledConnection pooledConnection)
				throws BusException {
			// With a limit of 2 and counts [2,1], slot 1 is reused; with [2,2] a third slot is
			// appended at index 2. A limit of 0 or less never reuses a slot, so every call
			// appends.
			int iNrConnectionsManaged = pooledConnection.getNrConnectionsManaged();
			// iterate over already managed connections. When a managed connection
			// already has m_limit references ignore it. When NrReferences is
			// smaller than m_limit: use this connection as a reference.
			for (int i = 0;i<iNrConnectionsManaged; i++)
			{
				int iNrReferences = pooledConnection.getNrReferences(i); 
				s_limSharedPolicyLogger.message(new StringBuffer().append(LOGPREFIX).append("GetReference, NrConnections = ").append(iNrConnectionsManaged).append(", NrReferences = ").append(iNrReferences).toString());
				//! if and only if the limit is reached, we may not re-use the connection
				if (iNrReferences < m_limit)
				{
					s_limSharedPolicyLogger.message(new StringBuffer().append(LOGPREFIX).append("GetReference, using slot ").append(i).toString());
					// A slot at count 0 had its connection closed on its last release, so a fresh
					// connection replaces it in the same slot; addConnection resets the count to 0
					// before the increment.
					if (pooledConnection.getNrReferences(i) == 0) {
						// the connection of this slot was released, open a new one
						s_limSharedPolicyLogger.message(new StringBuffer().append(LOGPREFIX).append("GetReference, Creating new Connection").toString());
						pooledConnection.addConnection(i);
					}
					else
					{
						s_limSharedPolicyLogger.message(new StringBuffer().append(LOGPREFIX).append("GetReference, Reusing Connection NrRefs ").append(iNrReferences).append("->").append(iNrReferences+1).toString());
					}
					// increment number of references
					pooledConnection.incNrReferences(i);
					return pooledConnection.getConnection(i);
				}
			}
			// create new connection
			pooledConnection.addConnection(iNrConnectionsManaged);
			// The index equals the current size, so addConnection appended a new slot whose count
			// starts at 0.
			pooledConnection.incNrReferences(iNrConnectionsManaged);
			return pooledConnection.getConnection(iNrConnectionsManaged);
			

		}

		public synchronized boolean ReleaseReference(PooledConnection pooledConnection, Connection con, boolean forceClose)
				throws BusException {
			// number of connections managed by this policy
			int iNrConnectionsManaged = pooledConnection.getNrConnectionsManaged();
			// get index of managed connection
			int index = pooledConnection.getIndex(con);		
			s_limSharedPolicyLogger.message(new StringBuffer().append(LOGPREFIX).append("ReleaseReference, NrConnections = ").append(iNrConnectionsManaged).append(", Releasing reference on connection ").append(index).toString());
			// A connection this pool does not manage yields -1; nothing is decremented and only
			// the total is checked.
			if (index != -1)
			{
				int nrReferences = pooledConnection.getNrReferences(index);
				s_limSharedPolicyLogger.message(new StringBuffer().append(LOGPREFIX).append("NrReferences ").append(nrReferences).append("->").append(nrReferences-1).toString());
				if (nrReferences > 1)
				{ 
					// more than 1 reference, do not close
					pooledConnection.decNrReferences(index);
				}
				else
				{
					// last reference on connection. close
					s_limSharedPolicyLogger.message(new StringBuffer().append(LOGPREFIX).append("Last reference, releasing connection").toString());
					pooledConnection.decNrReferences(index);
					try {
						// A failed close is logged and swallowed, so the decrement stands. The
						// slot keeps the closed connection at count 0 until GetReference replaces
						// it.
						pooledConnection.ReleaseConnection(index);
					}
					catch (Exception e) {
						s_limSharedPolicyLogger.errorMessage(
							"Policy(limited shared): Close connection failed, because the connection to the backend is already closed! previous error can be ignored!");
					}

				}
			}
			// True only when no slot holds a reference; slots at 0 or below add nothing.
			if (pooledConnection.TotalNoReferences() == 0) {
				// No more references left.
				return true;
			}
			return false;
		}

	}

	private class SharedPolicy implements IPoolPolicy {
		// constructor
		public SharedPolicy() {
		}

		public synchronized Connection GetReference(PooledConnection pooledConnection)
				throws BusException {
			// Only slot 0 is used. The count is -1 before any connection exists and 0 after the
			// last release; both open a connection, which addConnection appends in the first case
			// and puts in place of slot 0 in the second.
			int nrReferences = pooledConnection.getNrReferences(0);
			s_sharedPolicyLogger.message("Policy(shared): GetReference, NrReferences = " + nrReferences);
			if (nrReferences <= 0) {
				// this is the first instance.
				s_sharedPolicyLogger.message("Policy(shared): GetReference, First time, creating connection.");
				pooledConnection.addConnection(0);
				pooledConnection.incNrReferences(0);
				return pooledConnection.getConnection(0);
			}
			s_sharedPolicyLogger.message("Policy(shared): GetReference, Pooling, NrReferences = "+ nrReferences + "->"+(nrReferences+1));
			pooledConnection.incNrReferences(0);
			return pooledConnection.getConnection(0);
		}

		public synchronized boolean ReleaseReference(PooledConnection pooledConnection, Connection con, boolean forceClose)
				throws BusException {
			int nrReferences = pooledConnection.getNrReferences(0);
			s_sharedPolicyLogger.message("Policy(shared): ReleaseReference, nr references = " + nrReferences);
			// Only a count of exactly 1 closes the connection and reports that no references
			// remain.
			if (nrReferences == 1) {
				s_sharedPolicyLogger.message("Policy(shared): ReleaseReference, Last Reference, releasing Connection. ");
				pooledConnection.decNrReferences(0);
				try {
					pooledConnection.ReleaseConnection(0);
				}
				catch (Exception e) {
					s_sharedPolicyLogger.errorMessage(
						"Policy(shared): Close connection failed, because the connection to the backend is already closed! previous error can be ignored!");
				}				
				
				return true;
			}
			s_sharedPolicyLogger.message("Policy(shared): ReleaseReference, decreasing nrReferences "+ nrReferences+"->" + (nrReferences -1));
			pooledConnection.decNrReferences(0);
			return false;

		}
	}

	/**
	 * A slot is appended only when getConnectionToUse returns -1, which happens only below
	 * m_ConnectionLimit, so the slot count never grows past that limit.
	 */
	public class LimitedConnectionPolicy implements IPoolPolicy {

		private int m_ConnectionLimit; 
		private int m_timeout;
		private int m_ManagerTresshold;
		public String LOGPREFIX=null;

		public LimitedConnectionPolicy(int maxconnections, int ref,
				int timeout) {
			m_ConnectionLimit = maxconnections;
			m_timeout = timeout;
			m_ManagerTresshold = ref;
			LOGPREFIX= new StringBuffer().append("Activation PoolingPolicy(").append(POLICY_LIMITEDCONNECTION_ID).append("(con=").append(m_ConnectionLimit).append(", ref=").append(m_ManagerTresshold).append(", time=").append(timeout).append(")): ").toString();
		}

		public synchronized Connection GetReference(PooledConnection pooledConnection)
				throws BusException {
			int iNrConnectionsManaged = pooledConnection.getNrConnectionsManaged();
			s_logger.message(new StringBuffer().append(LOGPREFIX).append("GetReference, NrConnections = ").append(iNrConnectionsManaged).toString());
			// -1 means below the connection limit with no slot under the reference threshold; a
			// new slot is then appended at the end.
			int m_nrConnection = getConnectionToUse(pooledConnection);
			if (m_nrConnection < 0) {
				pooledConnection.addConnection(iNrConnectionsManaged);
				pooledConnection.incNrReferences(iNrConnectionsManaged);
				return pooledConnection.getConnection(iNrConnectionsManaged);
			}
			int iNrRef = pooledConnection.getNrReferences(m_nrConnection);
			s_logger.message(new StringBuffer().append(LOGPREFIX).append("GetReference, using slot/connection ").append(m_nrConnection).append(" ref(").append(iNrRef).append(")").toString());


			// A positive count means the connection is open and in use.
			if (iNrRef > 0) {
				s_logger.message(new StringBuffer().append(LOGPREFIX).append("GetReference, Reusing Connection(").append(m_nrConnection).append("), NrRefs ").append(iNrRef).append("->").append(iNrRef+1).toString());
				// incr number of references
				pooledConnection.incNrReferences(m_nrConnection);
				return pooledConnection.getConnection(m_nrConnection);
			}
			// get timer of this connection to pause
			if (iNrRef == 0) {
				// stop timer, reset timer connection
				PoolPoliciesImpl.Timer timer = pooledConnection.getTimer(m_nrConnection);
				// A count of 0 means the last release started a keep-alive Timer; taking it from
				// the store and interrupting it keeps the still-open connection.
				s_logger.message(new StringBuffer().append(LOGPREFIX).append("GetReference, Timer is running, stopping timer, re-using connection(").append(m_nrConnection).append(")").toString());
				timer.stopTimer();
				// incr number of references
				pooledConnection.incNrReferences(m_nrConnection);
				return pooledConnection.getConnection(m_nrConnection);
			}

			// create a new connection
			s_logger.message(new StringBuffer().append(LOGPREFIX).append("GetReference, Creating new Connection(").append(m_nrConnection).append(")").toString());
			// Reached only for a negative count, which marks a slot closed by a forced close or an
			// expired Timer; addConnection replaces the closed connection in place.
			pooledConnection.addConnection(m_nrConnection);
			// incr number of references
			pooledConnection.incNrReferences(m_nrConnection);
			return pooledConnection.getConnection(m_nrConnection);

		}

		/**
		 * Also called by Timer on expiry with forceClose false and a count of 0; that call takes
		 * the closing branch and leaves the count at -1. Synchronized on this policy, so it never
		 * interleaves with GetReference here.
		 */
		public synchronized boolean ReleaseReference(PooledConnection pooledConnection, Connection con, boolean forceClose)
				throws BusException {
			// a Timer stopped while waiting for this lock must leave the re-used connection alone
			if (Thread.currentThread() instanceof PoolPoliciesImpl.Timer && Thread.currentThread().isInterrupted()) {
				return false;
			}
			// number of connections managed by this policy
			int iNrConnectionsManaged = pooledConnection.getNrConnectionsManaged();
			// get index of managed connection
			int index = pooledConnection.getIndex(con);		
			s_logger.message(new StringBuffer().append(LOGPREFIX).append("ReleaseReference, on Connection(").append(index).append(") (total slots = ").append(iNrConnectionsManaged).append(")").toString());
			if (index != -1) {
				// get number of connection references
				int nrReferences = pooledConnection.getNrReferences(index);
				if (nrReferences > 0) {
					s_logger.message(new StringBuffer().append(LOGPREFIX).append("Connection(").append(index).append("), NrReferences ").append(nrReferences).append("->").append(nrReferences-1).toString());
				}
				if (nrReferences > 1) {
					// more than 1 reference, do not close
					pooledConnection.decNrReferences(index);
				} else if (nrReferences == 1 && forceClose == false) {
					// last one, start timer
					s_logger.message(new StringBuffer().append(LOGPREFIX).append("Releasing Last reference to connection(").append(index).append("), starting timer").toString());
					// The connection stays open; the Timer closes it after m_timeout seconds
					// unless GetReference takes it back first.
					pooledConnection.decNrReferences(index);	
					PoolPoliciesImpl.Timer timer = new PoolPoliciesImpl.Timer(this, pooledConnection,
							con, m_timeout);
					// save the current timer
					pooledConnection.setTimer(index, timer);
				} else {
					s_logger.message(new StringBuffer().append(LOGPREFIX).append("Closing connection(").append(index).append(")").toString());
					// close original connection
					pooledConnection.decNrReferences(index);
					try {
						pooledConnection.ReleaseConnection(index);
					}
					catch (Exception e) {
						s_logger.errorMessage(
							"Policy(limited connection): Close connection failed, because the connection to the backend is already closed! previous error can be ignored!");
					}

					// on a forced close, decrease the reference count once more
					if (forceClose == true) {
						// A forced close of the last reference goes 1 to 0 to -1, so the slot
						// reads as closed; TotalNoReferences ignores the -1.
						pooledConnection.decNrReferences(index);
					}
				}
			}
			if (pooledConnection.TotalNoReferences() == 0) {
				// No more references left.
				return true;
			}
			return false;

		}

		private int getConnectionToUse(PooledConnection pooledConnection) {
			int nrref = -1;
			int iNrConnectionsManaged = pooledConnection.getNrConnectionsManaged();
			// When full: the first slot with 0 < count < threshold, else the first slot at 0 (idle
			// under a Timer), else the slot with the fewest references, which may already be at or
			// over the threshold. With threshold 3 and counts [3,5], slot 0. Below the limit: the
			// first slot under the threshold, idle or closed ones included.
			if (iNrConnectionsManaged == m_ConnectionLimit) {

				int min = Integer.MAX_VALUE;
				int minRef = 0;
				int iZeroRef = -1;
				for (int i = 0; i < iNrConnectionsManaged; i++) {
					int ref = pooledConnection.getNrReferences(i);
					if (ref < m_ManagerTresshold && ref > 0) {
						// connection in use and below the reference limit
						nrref = i;
						break;
					}
					// remember the first unused connection and the lowest number of references
					if (min > ref || ref == 0) {
						if (ref == 0 && iZeroRef == -1) {
							iZeroRef = i;
						} else {
							min = ref;
							minRef = i;
						}
					}
				}

				if (nrref == -1) {
					if (iZeroRef == -1) {
						nrref = minRef;
					} else {
						nrref = iZeroRef;
					}
				}
			} else {
				for (int i = 0; i < iNrConnectionsManaged; i++) {
					// first connection below the reference limit
					if (pooledConnection.getNrReferences(i) < m_ManagerTresshold) {
						nrref = i;
						break;
					}
				}

			}
			return nrref;
		}

	}

	// Timer class thread which will excute ReleaseReference() if the timeout expires.
	static class Timer extends Thread {

		private int m_iTime;
		private IPoolPolicy m_cCallBack;
		private PooledConnection m_PooledConnection;
		private Connection m_Connection;

		// constructor
		public Timer(IPoolPolicy policy, PooledConnection pooledConnection, Connection con,
				int timeout) {
			m_cCallBack = policy;
			// Seconds to milliseconds for Thread.sleep, e.g. 30 gives 30000. The thread starts in
			// the constructor, so creating a Timer starts the countdown.
			m_iTime = timeout * 1000;
			m_PooledConnection = pooledConnection;
			m_Connection = con;
			this.setName("PoolPolicyTimer");
			start();
			s_logger.message(new StringBuffer().append(this.getName()).append(": Timer is Started").toString());
		}

		// Stops the timer, this method is called when someone wants to re-use the already released connection
		public void stopTimer() {
			// The interrupt ends run through the InterruptedException branch, or makes a pending
			// ReleaseReference return at once, so the connection is not released.
			this.interrupt();
		}

		// this thread sleeps the timeout length.
		public void run() {
			try {
				Thread.sleep(m_iTime);
				s_logger.message(new StringBuffer().append(this.getName()).append(": Timer is expired, calling ReleaseReference").toString());
				// forceClose is false; at count 0 ReleaseReference takes the closing branch.
				m_cCallBack.ReleaseReference(m_PooledConnection, m_Connection, false);
			} catch (InterruptedException ex) {
				// Timer is interrupted when someone wants to re-use the connection
			} catch (BusException ex) {
				s_logger.message(new StringBuffer().append("BusException in waiting thread of pooling policy:").append(ex.toString()).toString());
			}
		}
	}

}
