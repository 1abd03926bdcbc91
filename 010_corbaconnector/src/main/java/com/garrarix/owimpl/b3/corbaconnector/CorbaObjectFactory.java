package com.garrarix.owimpl.b3.corbaconnector;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;

/**
 * A factory for obtaining the correct CORBA implementation (Orbix, Visibroker etc)
 */
//--------------------------------------------------------------------------------
public class CorbaObjectFactory {
//--------------------------------------------------------------------------------

  private static final ILogger s_logger = LoggerFactory.createLogger(CorbaObjectFactory.class);

  /**
   * The one and only instance of this factory.
   */
  private static ICorbaObject m_objectImpl = null;

  /**
   * Unused method with the class's name; it is not a constructor.
   */
  private void CorbaObjectFactory() {
  };

  /**
   * Get an ICorbaObject instance appropriate for the CORBA Orb being used.
   * The implementation depends on the type of ORB.
   * @return ICorbaObject ICorbaObject instance.
   */
  static synchronized ICorbaObject getObjectImpl() {
    // m_objectImpl :: ICorbaObject
    // Implementation of ControlledObject, which is different for
    // VisiBroker to OrbixWeb, or any other vendorimplementation of ORB
    // Singleton !!

    // check if this function is called more than ones.
    if (m_objectImpl != null) {
      // The choice is fixed after the first successful call; a later change of the configured
      // product has no effect.
      return m_objectImpl;
    }

    // Comes from the general section of owcorba.cfg and defaults to OrbixWeb.
    String strORBName = DirectoryConfig.getProductName();
    if (strORBName == null) {
      ConnectorSystemException aEx = new ConnectorSystemException("Cannot retrieve ORB product name");
      ((ILoggerImpl) s_logger).errorException(aEx);
      throw aEx;
    }

    ((ILoggerImpl) s_logger).message("ORB name is: " + strORBName);

    // Matching ignores case, so "visibroker" selects VisiBroker. An unknown name caches nothing,
    // so every call throws again.
    if (strORBName.equalsIgnoreCase(DirectoryConfig.VISIBROKER)) {
      m_objectImpl = new VisiBrokerObjectImpl();
    } else if (strORBName.equalsIgnoreCase(DirectoryConfig.ORBIXWEB)) {
      m_objectImpl = new OrbixWebObjectImpl();
    } else {
      ConnectorSystemException aEx = new ConnectorSystemException("CORBA orb: " + strORBName + " not implemented");
      ((ILoggerImpl) s_logger).errorException(aEx);
      throw aEx;
    }
    return m_objectImpl;
  }
  
} // end class
