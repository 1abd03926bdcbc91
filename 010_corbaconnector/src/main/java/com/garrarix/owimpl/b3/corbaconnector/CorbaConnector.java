package com.garrarix.owimpl.b3.corbaconnector;

import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.boi1.IUserSession;
import com.garrarix.b3.legacydirectory.DirectoryToolkit;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.util.Properties;

import org.omg.CORBA.ORB;

/**
 * Helper for binding orbixWeb objects as CORBA objects and vice versa.
 */
//--------------------------------------------------------------------------------
public class CorbaConnector {
//--------------------------------------------------------------------------------

  // LoggerFactory must do this part !
  private static final ILogger s_logger = LoggerFactory.createLogger(CorbaConnector.class);
  static {
    // Static initializers run in textual order, so this runs after s_logger has been created.
    LoggerFactory.setApplicationName(LoggerFactory.APP_CORBA_CONNECTOR);
  }

  private static String[] m_args = null;

  /**
   * Created on the first initializeBOIWrapper call and shared by every manager whose bus component
   * has no default user session.
   */
  private static IUserSession m_usersession = null;

  private static ORB m_orb = null;

  private static final String ORB_CLASS_PROP = "org.omg.CORBA.ORBClass";
  private static final String ORBIXWEB_ORBCLASS = "IE.Iona.OrbixWeb.CORBA.ORB";
  private static final String SINGLETON_ORB_CLASS_PROP = "org.omg.CORBA.ORBSingletonClass";
  private static final String ORBIXWEB_SINGLETON_ORBCLASS = "IE.Iona.OrbixWeb.CORBA.singletonORB";

  /**
   * Get the vendor ORB factory.
   *
   * The vendor-specific class-name of the ORB singleton.
   *
   * <ul>
   * <li>OrbixWeb = IE.Iona.OrbixWeb.CORBA.singletonORB</li>
   * </ul>
   *
   * The ORB class (if none is found, the vendor ORB classes
   * are asumed).
   *
   * <ul>
   * <li>OrbixWeb = IE.Iona.OrbixWeb.CORBA.ORB</li>
   * </ul>
   *
   * @return Properties, containing the ORB singleton class name and ORB class name,
   *         or null if the ORB class system property is already set
   */
  private static synchronized Properties getVendorORBFactory() {

    // Stays null when the ORB class property is already set, so ORB.init then reads the ORB
    // classes from the system properties.
    Properties props = null;

    String orbClassStr = System.getProperty(ORB_CLASS_PROP);

    if (orbClassStr == null) {

      ((ILoggerImpl) s_logger).message("No ORB class set (see org.omg.CORBA.ORB)");

      String orbName = DirectoryConfig.getProductName();
      props = new Properties();
      // For any product other than OrbixWeb the returned Properties are empty, and ORB.init falls
      // back to its defaults.
      if (orbName.equalsIgnoreCase(DirectoryConfig.ORBIXWEB)) {
        ((ILoggerImpl) s_logger).message("Assuming " + ORB_CLASS_PROP + "=" + ORBIXWEB_ORBCLASS);
        ((ILoggerImpl) s_logger).message("Assuming " + SINGLETON_ORB_CLASS_PROP + "=" + ORBIXWEB_SINGLETON_ORBCLASS);
        props.put(ORB_CLASS_PROP, ORBIXWEB_ORBCLASS);
        props.put(SINGLETON_ORB_CLASS_PROP, ORBIXWEB_SINGLETON_ORBCLASS);
      } else {
        ((ILoggerImpl) s_logger).message("Don't know which ORB class to set for " + orbName);
        ((ILoggerImpl) s_logger).message("Assuming defaults will suffice");
      }
    } else {
      ((ILoggerImpl) s_logger).message("System property for ORB Class found (" + ORB_CLASS_PROP + "=" + orbClassStr + ")");
    }

    return props;
  }

  /**
   * Returns the ORB, initializing it on first use.
   */
  static synchronized ORB orb() {

    // The ORB is created once and then reused; synchronized so that two first calls cannot
    // initialize two ORBs.
    if (m_orb == null) {
      try {

        // Obtain vendor specific ORB factory (VisiBroker, OrbixWeb or other)
        Properties propsORB = getVendorORBFactory();

        // ORB.init(), if you give props, then no need to set system-property
        // "org.omg.CORBA.ORBSingletonClass" nor "org.omg.CORBA.ORBClass".
        m_orb = ORB.init(m_args, propsORB);

      } catch (Exception e) {
        // Something is wrong.
        // Possibly system-property "org.omg.CORBA.ORBClass" is not set (?)
        m_orb = null;
        ((ILoggerImpl) s_logger).errorException(e);
        // m_orb is still null here, so the next call to orb() tries the initialization again.
        throw new ConnectorSystemException(e);
      }
      
      if (m_orb == null) {
        Exception aEx = new ConnectorSystemException("InboundCorbaServer.orb(): failed to intialize CORBA ORB");
        ((ILoggerImpl) s_logger).errorException(aEx);
        throw new ConnectorSystemException("Failed to initialize CORBA ORB");
      }
    }
    return m_orb;
  }

  // --------------------------------------------------------------------------------
  // Returns the CORBA object for the given reference, obtained through the
  // implementation for the configured ORB.
  // --------------------------------------------------------------------------------
  public static synchronized Object getCorbaObject(String aCorbaRefIn, String[] args) {
    ((ILoggerImpl) s_logger).message("Initializing Corba Gateway for outbound");

    // The configured product name selects the vendor implementation; a null result is returned as
    // is, and no IOR is logged.
    org.omg.CORBA.Object corba_object = CorbaObjectFactory.getObjectImpl().getCorbaObject(orb(), aCorbaRefIn, args);

    if (corba_object != null) {
      ((ILoggerImpl) s_logger).message("IOR of bound object is: " + orb().object_to_string(corba_object));
    }

    return corba_object;
  } // end getCorbaObject

  // --------------------------------------------------------------------------------
  // Maps the IOR of the given object to a bus component and initializes
  // the manager with that bus component.
  // --------------------------------------------------------------------------------
  public static synchronized void initializeBOIWrapper(Object aIn, BusinessObjectManager aManager, String aDatabase, String aBusCompName) {

    ((ILoggerImpl) s_logger).message("Initializing Corba Gateway for inbound");

    // Obtain IOR for this controlledobject
    String ior     = CorbaObjectFactory.getObjectImpl().getIOR(orb(), aIn);
    String busComp = null;
    
    try {
      // Tries the IOR first, then server/database/bus component combinations; throws when no
      // mapping matches.
      busComp = DirectoryConfig.getBusComponent(ior, CorbaServerArgs.get(CorbaServerArgs.ARG_CORBASERVER),
                                                aDatabase, aBusCompName);
    } catch (Exception e) {
      ((ILoggerImpl) s_logger).errorException(e);
      throw new ConnectorSystemException(e);
    }
    
    try {
      // Create default usersession, once, with an empty user name and password.
      if (m_usersession == null) {
        // If creation throws, m_usersession stays null and the next call tries again.
        IUserInfo userinfo = BoiToolkit.getDefaultToolkit().createUserInfo();
        userinfo.setUsername("");
        userinfo.setPassword("");
        m_usersession = BoiToolkit.getDefaultToolkit().createUserSession(userinfo);
      }
  	  
      Object defaultUsersession = DirectoryToolkit.getDefaultToolkit().getBusComponent(busComp).getDefaultUserSession();

      // If no default userSession is configured for this buscomponent,
      // add the manager to our own usersession.
      if (defaultUsersession == null) {
        ((ILoggerImpl) s_logger).message("CORBA Connector: Default UserSession not configured, setting UserSession");
        // Every manager added here shares the same session, regardless of bus component.
        m_usersession.addManager(aManager);
      } else {
        ((ILoggerImpl) s_logger).message("CORBA Connector: Default UserSession configured, Not setting UserSession");
      }
      // Runs in both cases, with the bus component name taken from the inbound mapping.
      aManager.initialize(busComp);
    } catch (Exception e) {
      ((ILoggerImpl) s_logger).errorException(e);
      // Failures from the directory lookup, the session or initialize all reach the caller as a
      // CORBA system exception.
      throw new ConnectorSystemException(e);
    }
    
  } // end initializeBOIWrapper
  
} // end class
