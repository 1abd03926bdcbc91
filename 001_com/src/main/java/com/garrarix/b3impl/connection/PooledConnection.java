package com.garrarix.b3impl.connection;

import com.garrarix.b3impl.boi1.UserSession;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.BusComponent;

import java.util.Hashtable;
import java.util.Vector;

public class PooledConnection {

		private IPoolPolicy m_poolPolicy = null;
		private Vector m_connections = new Vector();
		private Vector m_nrReferences = new Vector();
		private BusComponent m_busComponent = null;
		private UserSession m_UserSession = null;
		/**
		 * m_connections and m_nrReferences are parallel: index i in both describes one slot, and
		 * slots are never removed.
		 */
		private Hashtable m_hTimerStore = null; // not null if Policy is limited connection


		public int getNrConnectionsManaged() {
			// return the size of the connections vector
			return m_connections.size();
		}

		public PooledConnection(BusComponent component, UserSession userSession, IPoolPolicy poolPolicy) {
			m_busComponent = component;
			m_UserSession = userSession;
			m_poolPolicy = poolPolicy;
		}
		
		public IPoolPolicy getPolicy()
		{
			return m_poolPolicy;
		}
		
	 
		
		// add a new connection
		public void addConnection(int index) throws BusException {
			// Appends only when the index equals the size; a smaller index replaces the slot's
			// connection and resets its count to 0. A larger index makes setElementAt throw.
			if (m_connections.size() == index) {
				Connection con = new Connection(m_busComponent, m_UserSession);
				if (con != null) {
					m_connections.insertElementAt(con, index);
					m_nrReferences.insertElementAt(new Integer(0), index);
				}
			}
			else
			{
				// change a connection slot
				Connection con = new Connection(m_busComponent, m_UserSession);
				m_connections.setElementAt(con,index);
				m_nrReferences.setElementAt(new Integer(0), index);
			
			}
		}

		// returns the total number of references
		public int TotalNoReferences() {
			int totalCons = 0;
			for (int i = 0; i < getNrConnectionsManaged(); i++) {
				// Negative counts mark closed or absent slots and are skipped, so counts [2,-1,0]
				// give 2.
				if (getNrReferences(i) >= 0) {
					totalCons += getNrReferences(i);
				}
			}
			return totalCons;
		}

		// release complete connection
		public void ReleaseConnection(int index) throws BusException{
			
			// Closes the connection but leaves it and its count in the slot, so getIndex still
			// finds it.
			if (index < m_connections.size())
			{
				// get connection and close
				Connection con = (Connection) m_connections.elementAt(index);
				try {
					con.close();
				}
				catch (Exception e) {
					throw new BusException();
				}
			}
		}

		// gets the index of a connection
		public int getIndex(Connection con) {
			
			return m_connections.indexOf(con);
			
		}

		// get the number of references on a connection
		public int getNrReferences(int index) {
			if (index < m_connections.size()) {
				return ((Integer) m_nrReferences.elementAt(index)).intValue();
			}
			// -1 means no such slot; incNrReferences ignores such an index.
			return -1;
		}

		// Increase the reference count
		public void incNrReferences(int index) {
			int iNrReferences = getNrReferences(index);
			if (iNrReferences != -1) {
				m_nrReferences.setElementAt(
					new Integer(iNrReferences + 1),
					index);
			}
		}

		// decrease reference count
		public void decNrReferences(int index) {
			if (index < m_connections.size()) {
				int iNrReferences = getNrReferences(index);
				m_nrReferences.setElementAt(
					new Integer(iNrReferences-1),
					index);
			}
		}

		// get a connection
		public Connection getConnection(int index) {
			return (Connection) m_connections.elementAt(index);
		}

		// set a new timer
		public void setTimer(int index, PoolPoliciesImpl.Timer timer) {
			if (m_hTimerStore == null) {
				m_hTimerStore = new Hashtable();
			}
			m_hTimerStore.put(new Integer(index), timer);
		}

		// get a timer and remove it from the store
		public PoolPoliciesImpl.Timer getTimer(int index) {
			if (m_hTimerStore != null) {
				PoolPoliciesImpl.Timer timer = (PoolPoliciesImpl.Timer) m_hTimerStore.get(new Integer(index));
				// Removed on read, so each timer is handed out once; null when none was stored.
				m_hTimerStore.remove(new Integer(index));
				return timer;
				
			}
			return null;
		}

	}
