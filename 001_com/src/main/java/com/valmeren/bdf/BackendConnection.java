/*
 * Pairs a pooled Connection to one backend component with a logical connection inside that
 * backend. Construction reads the timeout and default backend from the current adapter
 * configuration and resolves the backend name and a user session, caching default sessions per
 * backend. It then takes a Connection from the shared ConnectionFactory and sends a
 * CreateConnection control message, whose reply becomes the connection id. sendAndWaitForAnswer
 * wraps a Constructor in a new BusDoc stamped with that id, sends it, and checks the protocol
 * version, manager errors and SQL errors before returning the first reply CO as a DataSet. close
 * sends ReleaseConnection, gives the Connection back to the factory and clears it, so close must
 * be the last call.
 */
package com.valmeren.bdf;

import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.b3impl.connection.BusTimeOutException;
import com.garrarix.b3impl.connection.Connection;
import com.garrarix.b3impl.connection.ConnectionFactory;
import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.owimpl.fw.ccf.AdapterClientConfiguration;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LogEvent;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.Constructor;
import com.valmeren.co.DataSet;
import com.valmeren.co.SQLError;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;

import java.util.Hashtable;

public class BackendConnection {
  /**
   * Control message names: the create message is sent by the constructor and the release message
   * by close.
   */
  public static String CONTROLMESSAGE_CONNECTION_CREATE = "CreateConnection";
  public static String CONTROLMESSAGE_CONNECTION_RELEASE = "ReleaseConnection";

  //the timeout used for backend requests
  private int m_timeout;
  //the backend used when none is specified
  private String m_defaultBackend;
  
  private UserSession m_userSession = null;
  private Connection m_connection = null;
  private String m_connectionID = null;

  /**
   * Keyed by backend name and shared by all instances. Only non-null sessions are stored, so a
   * backend without a default session is looked up in the directory on every construction.
   */
  static Hashtable m_DefaultUserSessions = new Hashtable();
  
  private static final ILogger s_logger = LoggerFactory.createLogger("com.valmeren.bdf", "BackendConnection");
  private static ConnectionFactory s_connectionFactory = ConnectionFactory.getInstance();

  private BusDocFactory m_factory = null;

  /**
   * Runs first from the public constructor; a configuration failure is rethrown as a BusException,
   * so no instance exists without timeout and default backend.
   */
  private BackendConnection() throws BusException {
    s_logger.message("Creating BackendConnection");
    
    try {
        AdapterClientConfiguration configuration = AdapterClientContext.getCurrent();
        m_timeout = configuration.getTimeout();
        m_defaultBackend = configuration.getDefaultBackend();
    } catch (OWConfigurationException e) {
        s_logger.errorMessage("Error creating BackendConnection, " + e.getMessage());
        throw new BusException(e.getMessage());
    }

    m_factory = new BusDocFactoryImpl();
  }
  
  public BackendConnection(String backendName, UserSession userSession, String UserName) throws BusException {
    this(); //call default constructor
    
    // A null backend name falls back to the configured default; with no default either,
    // construction fails.
    if (backendName == null) {
      if (m_defaultBackend == null) {
        throw new BusException("No Buscomponent specified, also default backend not configured");
      } else {
        backendName = m_defaultBackend;
      }
    }

    // Get Default UserSession if no UserSession is specified
    if (userSession == null) {
      try {
        userSession = (UserSession)m_DefaultUserSessions.get(backendName);
        if(userSession == null){
            DirectoryServiceProvider provider = new DirectoryServiceProvider();
            // Asks the directory service for the bus component's default session, used only on a
            // cache miss.
            userSession =  provider.getDirectoryService().retrieveBusComponent(backendName).getDefaultUserSession();
            if (userSession != null) {
              s_logger.message("Using Default UserSession (Configured in BusComponent)");
              m_DefaultUserSessions.put(backendName,userSession);
            }
        }else{
            s_logger.message("Re-use Default UserSession (Configured in BusComponent)");
        }
      } catch(DirectoryException exc) {
        throw new BusException(exc);
      } catch (Exception exc) {
        s_logger.message("An error occured while creating UserSession:"+exc);
      }
    }

    //create the basis for this connection
    if (userSession != null) {
      m_connection = s_connectionFactory.giveConnection(backendName, userSession);
    } else {
      // Without a session, a backend reference name is resolved through the factory's reference
      // path, otherwise a connection is given with no user info.
      if( s_connectionFactory.isBackendReference(backendName) ) {
        m_connection = s_connectionFactory.giveConnectionFromBackendReference(backendName, userSession);
      } else {
        m_connection = s_connectionFactory.giveConnection(backendName, (UserInfo)null);
      }
    }

    //create the logical connection in the backend
    boolean created = false;
    // The created flag in a finally block returns the pooled connection to the factory when the
    // create message throws, while still letting the exception propagate.
    try {
      m_connectionID = m_connection.sendControlMessage(CONTROLMESSAGE_CONNECTION_CREATE, UserName, m_timeout);
      created = true;
    } finally {
      if (!created) {
        s_connectionFactory.releaseConnection(m_connection);
      }
    }
  }

  /**
   * The finally block releases the pooled connection even if the release message fails or times
   * out.
   */
  public void close() throws BusException {
    //release the connection in the backend
    try {
      m_connection.sendControlMessage(CONTROLMESSAGE_CONNECTION_RELEASE, m_connectionID, m_timeout);
    } finally {
      s_connectionFactory.releaseConnection(m_connection);
      m_connection = null;
    }
  }

  public DataSet sendAndWaitForAnswer(Constructor co) throws BusTimeOutException, BusException, DatabaseException {
    // -1 means the configured timeout is used.
    return sendAndWaitForAnswer(co, -1);
  }

  public DataSet sendAndWaitForAnswer(Constructor co, int timeout) throws BusTimeOutException, BusException, DatabaseException {
      // Create requestDoc
      BusDoc requestDoc = m_factory.createBusDoc();
      // Add the constructor to the ROOT element of requestDoc
      requestDoc.addCO( co );
      // The log event is keyed by the request's correlation id; it is removed once the reply
      // passes the checks and emitted on a version mismatch.
      LogEvent logEvent = LoggerFactory.createLogEvent(requestDoc.getHeader().getCorrelationId());
      // Put the connectionID in the bus header
      requestDoc.getHeader().setProcessId( m_connectionID );

      try {
        // New requestDoc is now created, now send the request and wait for answer
        int myTimeout = timeout;
        // A zero or negative timeout selects m_timeout, so -1 waits the configured time, while a
        // positive value such as 5000 is used as given.
        if(timeout <= 0)
        {
            myTimeout = m_timeout;
        }
        BusDoc replyDoc = m_connection.sendAndWaitForAnswer(requestDoc, myTimeout);
        
        if (requestDoc.getVersion() == replyDoc.getVersion())
        {
            // Versions equal, continue...
            s_logger.message("BusDoc Protocols are equal version = " + requestDoc.getVersion());
        }
        else
        {
            // Versions are not equal
            logEvent.storeMessage("BusDoc protocol versions are not equal. request ver.= " + requestDoc.getVersion() + 
                                                              ", reply ver.= " + replyDoc.getVersion());
            s_logger.errorEvent(logEvent);
            logEvent = null;
            throw new BusException("BusDoc protocol versions are not equal. request ver.= " + requestDoc.getVersion() + 
                                                              ", reply ver.= " + replyDoc.getVersion());
        }
        // Manager errors in the reply are raised before the data is examined.
        ProtocolErrors.seekAndThrowManagerExceptions(replyDoc);
        LoggerFactory.removeLogEvent(logEvent);
        // Check for SQL exception in reply.
        DataSet result = (DataSet)replyDoc.getFirstCO();
        // An SQL error carried inside the DataSet becomes a DatabaseException with its message,
        // state and error code.
        SQLError error = result.getSQLError();
        if (error != null) {
          throw new DatabaseException(error.getMessage(), error.getState(), error.getErrorCode());
        }
        return (DataSet)replyDoc.getFirstCO();
      } catch(OutOfMemoryError e) {
        throw new BusException("Out of memory sending/receiving data");
      }
  }

  public int getTimeout() {
        return m_timeout;
  }
}
