package com.garrarix.b3.aps;

import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.b3impl.connection.Connection;
import com.garrarix.b3impl.connection.IPoolPolicy;
import com.garrarix.b3impl.connection.PoolPoliciesImpl;
import com.garrarix.b3impl.connection.PooledConnection;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.Activation;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;

import java.util.Hashtable;

/**
 * Singleton class providing connections to XEO Servers
 */
public class ConnectionFactory {

  private Directory m_directoryService = null;

  /**
   * Created when the class loads, so the directory lookup in the constructor happens once.
   */
  private static ConnectionFactory s_instance = new ConnectionFactory();

  private ConnectionPool m_connectionPool = new ConnectionPool();

  /**
   * Singleton class
   */
  public static ConnectionFactory getInstance() {
    return s_instance;
  }

  /**
   * Constructor of the ConnectionFactory
   * This class is a Singleton and should only be instantiated from the getInstance method
   */
  public ConnectionFactory() {
    try {
      m_directoryService = new DirectoryServiceProvider().getDirectoryService();
    } catch (DirectoryException de) {
      // With no directory, every giveConnection throws a BusException.
      m_directoryService = null;
    }

  }

  /**
   * Provide a BaanConnection object, using a pool
   *
   * @param buscName  The busccomponent to connect to
   * @param session   The Boi Usersession
   * @return The connection with serverBusc component
   * @throws BusException
   */
  public Connection giveConnection(String buscName, UserSession session) throws BusException {
    return giveConnection(buscName, session, true);
  }

  /**
   * As giveConnection above; firstTime allows one retry after a failed ping of this request.
   */
  private Connection giveConnection(String buscName, UserSession session, boolean firstTime) throws BusException {

    // Locks per user session: one user's requests run one at a time, others proceed, and the retry
    // below re-enters the same monitor.
    synchronized(session) {
       //Variables to hold the results
       PooledConnection rpc = null;
       Connection ref = null;

       //The avaibility of the directory is required
       if (m_directoryService == null)
          throw new BusException("Initializing/loading of the directory failed.");

       //Look for the busc in the directory
       BusComponent buscComp = null;
       try {
         buscComp = m_directoryService.retrieveBusComponent(buscName);
       } catch (DirectoryException de) {
         throw new BusException(de);
       }

       //Patch The Activation to the correct instance
       Activation a = buscComp.getActivation();

       // resetAPSComponent is called only when an APS bus component is registered.
       if (a!=null) {

            //get the servicereference to the activation component (pooling policy set in this busc)
            if (a.getAPSBusComponent()!=null) //it is possible not to have a APSBusc registered
            {
                String servicereference = a.getServiceReference();
                String busc_type = a.getType();
                LogAndPrint.message("Patch Activation to '" + busc_type + "', with service ref '" +servicereference+"'");

                //reset the activation to correct instance!
                a.resetAPSComponent();
                LogAndPrint.message("Pooling Policy in use = '" + a.getPolicy() + "'");
            }
       }

      //If a pooled connection already exists for this user and busc, ask its policy for a reference
      rpc = m_connectionPool.getPooledConnection(session,buscName);

      //An instance already exists, use this one
      if (rpc != null) {
          LogAndPrint.message("Ask the policy to return a new reference (can be pooled)");
          // The policy may return an existing connection inside rpc or a new one; its count is
          // logged as before -> after, for example 2 -> 3.
          ref = rpc.getPolicy().GetReference(rpc);

          int index = rpc.getIndex(ref);
          int refCount = rpc.getNrReferences(index);

          LogAndPrint.message("References to Connection " +  (refCount - 1) + " -> " + refCount);

          //Store the pooled connection for this reference if not yet stored
          if (m_connectionPool.getPooledConnection(ref)==null)
          {
             m_connectionPool.putPooledConnection(session,buscName,rpc,ref);
          }

          long ping_value = ActivationPoolingService.getBackendPingTimeout();

          // -1 means no -ping was given, so the backend is not checked.
          if ( ping_value != -1 )
          {
              try {
                  ref.sendControlMessage ( "ping", "" , ping_value);
              }
              catch (BusException bex)
              {

                  LogAndPrint.error("Pooled Connection refers to a server that is unavailable or is already closed: (" +
                    ref.getServerComponentId() + "). Trying to delete the connection from the pool. " +
                    "Deactivating clients which are refering to the closed connection can give multiple exceptions in the logfile.");



                 // Forced releases continue until no client holds the dead reference; a forced
                 // release keeps the pool entry, so it is removed explicitly after the loop.
                 while (rpc.getNrReferences(index) > 0 )
                 {
                     releaseConnection(ref,true); //just in case there are multiple clients referencing the closed connection
                 }

                  //Remove the dead connection from the pool
                  m_connectionPool.removePooledConnection(ref);

                  // A second failed ping inside the retry gives up instead of recursing again.
                  if (firstTime == false)
                  {
                      throw new BusException ("Unable to create a new Backend reference");
                  }

                  // The recursive call gets false, so at most one new backend is tried per
                  // request.
                  //Create a new policy/connection to the server, the old one is not available anymore
                  ref = giveConnection(buscName, session, false);
              }
          }
      }
      //The pooled connection instance doesn't exist. Create and store it.
      else {
        LogAndPrint.message("Create a new Backend, and return a reference");

        //If a connection doesn't exist yet, we can create one.
        IPoolPolicy policy = PoolPoliciesImpl.getInstance(buscComp,false);

        // Replaces the per-bus-component entry for this session when stored below.
        rpc = new PooledConnection(buscComp,session,policy);



        //Get the reference
        ref = policy.GetReference(rpc);

        int refCount = rpc.getNrReferences(rpc.getIndex(ref));

        LogAndPrint.message("References to Connection " +  (refCount - 1) + " -> " + refCount);

        m_connectionPool.putPooledConnection(session,buscName,rpc,ref);
      }

     return ref;
    } // synchronized end
  }

  /**
   * Releases the local reference to the connection (not necessarily the connection itself)
   * Calls the specific policy method to close the connection/ destroy this reference.
   */
  public synchronized void releaseConnection(Connection connection, boolean force) throws BusException {

    if (connection != null) {
      PooledConnection rpc = m_connectionPool.getPooledConnection(connection);

      if (rpc != null) {
          LogAndPrint.message("Ask the policy to release this reference");

          boolean close = rpc.getPolicy().ReleaseReference(rpc,connection,force);
          int refCount = rpc.getNrReferences(rpc.getIndex(connection));

          // The count is not logged when it is -1.
          if (refCount != -1)
            LogAndPrint.message("References to Connection " +  (refCount + 1) + " -> " + refCount);

          // Forced releases leave the mapping for the caller to remove; otherwise it is dropped
          // only when the policy reports a close.
          if (close && !force)
            m_connectionPool.removePooledConnection(connection);
      }
    }
  }


  /**
   * Class managing the connection pool of references to the server
   * Products with different User or Buscname credentials are handled separately
   *
   * Hashtable structure
   *  Key: Usersession
   *  Value: Key:Buscname, Val:PoolConnection
   *
   *  Key: Connection, Val: PoolConnection (for ReleaseConnection)
   */
  private class ConnectionPool {

      private Hashtable m_userSessions;
      /**
       * Scratch field overwritten by each lookup; it is meaningful only inside one synchronized
       * call.
       */
      private Hashtable m_pooledConnectionsPerBusComponentId = null;
      private Hashtable m_pooledConnectionsPerConnection = null;

      ConnectionPool() {
          m_userSessions = new Hashtable();
          m_pooledConnectionsPerConnection = new Hashtable();
     }

      /** Retrieve the pooled connection based on connection instance  */
     synchronized PooledConnection getPooledConnection (Connection ref)
      {
          if (ref != null)
             return (PooledConnection)m_pooledConnectionsPerConnection.get(ref);

          return null;
      }

     /** Based on user and bc name returns the pooled connection instance */
      synchronized PooledConnection getPooledConnection (UserSession session, String buscName)
      {
          m_pooledConnectionsPerBusComponentId = (Hashtable)m_userSessions.get(session);

          if (m_pooledConnectionsPerBusComponentId != null)
            return (PooledConnection)m_pooledConnectionsPerBusComponentId.get(buscName);

          return null;
      }

      synchronized void putPooledConnection (UserSession session, String buscName, PooledConnection rpc, Connection ref)
      {
          m_pooledConnectionsPerBusComponentId = (Hashtable)m_userSessions.get(session);

          if (m_pooledConnectionsPerBusComponentId == null)
          {
              m_pooledConnectionsPerBusComponentId = new Hashtable();
              m_userSessions.put(session,m_pooledConnectionsPerBusComponentId);
          }

          //Store the Pooledconnection instance based on buscomponentname
          m_pooledConnectionsPerBusComponentId.put(buscName,rpc);
          //Store the Pooledconnection instance based on Connection instance
          m_pooledConnectionsPerConnection.put(ref, rpc);
      }

      synchronized void removePooledConnection(Connection ref)
      {
          // Only the per-connection map changes; the session and bus component entry still points
          // at rpc and is reused by the next giveConnection.
          m_pooledConnectionsPerConnection.remove(ref);
      }
  }

}
