package com.valmeren.bdf;

import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.b3impl.connection.Connection;
import com.garrarix.b3impl.connection.ConnectionFactory;
import com.garrarix.owimpl.fw.ccf.AdapterClientConfiguration;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LogEvent;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.CommunicationObject;
import com.valmeren.co.Constructor;
import com.valmeren.co.ContentInfoCo;
import com.valmeren.co.DataSet;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.guid.Guid;
import com.valmeren.services.runtime.Registry;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Exchanges business documents with one backend bus component: initialize takes a connection
 * from the connection factory (for the user session the manager was added to, else the
 * component's default session, else without a session), requests are sent over it and close
 * gives it back.
 */
public class BusinessDocumentManager {

  private static final ILogger s_logger = LoggerFactory.createLogger("com.valmeren.bdf", "BusinessDocumentManager");
  private static ConnectionFactory s_connectionFactory = ConnectionFactory.getInstance();

  /** makes the requests */
  protected BusDocFactory factory = null;
  /** tag name -> business object interface name, for the subclasses that build business objects */
  protected Hashtable tagsToInterfaces = new Hashtable();

  private Connection m_connection = null;
  private UserSession m_userSession = null;
  private ContentInfoCo m_contentInfo = null;
  //the elements added to be synchronized through this manager
  private Vector m_elements = new Vector();
  //the timeout in milliseconds, 0 for none
  private long m_timeOut;
  //the backend used when none is specified
  private String m_defaultBackend;

  /**
   * Timeout and default backend come from the current CCF context; a configuration failure
   * becomes a BusException.
   */
  public BusinessDocumentManager() throws BusException {
    try {
      AdapterClientConfiguration configuration = AdapterClientContext.getCurrent();
      m_timeOut = configuration.getTimeout();
      m_defaultBackend = configuration.getDefaultBackend();
    } catch (OWConfigurationException e) {
      s_logger.errorMessage("Error creating BusinessDocumentManager, " + e.getMessage());
      throw new BusException(e.getMessage());
    }
    factory = new BusDocFactoryImpl();
  }

  /**
   * The requests go for the user of the session; call it before initialize.
   */
  public void addToUserSession(UserSession userSession) throws BusException {
    m_userSession = userSession;
  }

  /**
   * Connects to the bus component; null means the configured default backend. An unknown
   * component is a DirectoryException.
   */
  public void initialize(String busComponent) throws BusException {
    if (busComponent == null || busComponent.equals("")) {
      if (m_defaultBackend == null || m_defaultBackend.equals("")) {
        throw new BusException("No Buscomponent specified, also default backend not configured");
      }
      busComponent = m_defaultBackend;
    }
    s_logger.message("Initializing BusinessDocumentManager for '" + busComponent + "'");

    UserSession userSession = m_userSession;
    if (userSession == null && !s_connectionFactory.isBackendReference(busComponent)) {
      userSession = new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(busComponent).getDefaultUserSession();
    }
    if (userSession != null) {
      m_connection = s_connectionFactory.giveConnection(busComponent, userSession);
    } else if (s_connectionFactory.isBackendReference(busComponent)) {
      m_connection = s_connectionFactory.giveConnectionFromBackendReference(busComponent, null);
    } else {
      m_connection = s_connectionFactory.giveConnection(busComponent, (UserInfo)null);
    }
  }

  public BusDocFactory getFactory() {
    return factory;
  }

  /**
   * The content licence each request brings along.
   */
  public void setContentInfo(ContentInfoCo contentInfo) {
    m_contentInfo = contentInfo;
  }

  public long getTimeOut() {
    return m_timeOut;
  }

  public void setTimeOut(long timeOut) {
    m_timeOut = timeOut;
  }

  /**
   * Asks the backend whether it is there; no answer in time is a BusTimeOutException.
   */
  public void ping() throws BusException {
    connection().sendControlMessage("ping", "", m_timeOut);
  }

  /**
   * Gives the connection back; the manager can be initialized again.
   */
  public void close() throws BusException {
    if (m_connection != null) {
      s_connectionFactory.releaseConnection(m_connection);
      m_connection = null;
    }
  }

  /**
   * The element joins the elements to be synchronized through this manager. Nothing sends
   * them yet; the manager only holds them.
   */
  public void add(BusinessElement element) {
    m_elements.addElement(element);
  }

  /**
   * Makes the elements of the tuples in the answers to this manager's requests while they are
   * parsed; here plain elements, subclasses make their own for the tags they know.
   */
  public BusinessElement createBusinessElement(String tagName) {
    return factory.createBusinessElement(tagName);
  }

  /**
   * Sends the request in a document of its own and returns the data set of the answer, or null
   * when the answer holds none; its tuples are made by createBusinessElement. Errors in the
   * answer are a BusApplicationException.
   */
  public DataSet retrieveData(Constructor request) throws BusException {
    BusDoc requestDoc = factory.createBusDoc();
    requestDoc.addCO(request);
    Guid id = requestDoc.getHeader().getCorrelationId();
    // The log event is kept only when the request fails.
    LogEvent logEvent = LoggerFactory.createLogEvent(id);
    Registry.registerManager(id, null, null, this);
    BusDoc replyDoc;
    try {
      replyDoc = sendAndWaitForAnswer(requestDoc);
    } finally {
      Registry.unRegisterManager(id, null, null);
    }
    ProtocolErrors.seekAndThrowManagerExceptions(replyDoc);
    LoggerFactory.removeLogEvent(logEvent);
    CommunicationObject result = replyDoc.getFirstCO();
    return (result instanceof DataSet) ? (DataSet)result : null;
  }

  /**
   * Sends the document and waits the timeout for its answer.
   */
  public BusDoc sendAndWaitForAnswer(BusDoc request) throws BusException {
    if (m_contentInfo != null) {
      request.setContentInfo(m_contentInfo);
    }
    return connection().sendAndWaitForAnswer(request, m_timeOut);
  }

  private Connection connection() throws BusException {
    if (m_connection == null) {
      throw new BusException("BusinessDocumentManager not initialized");
    }
    return m_connection;
  }
}
