/*
 * Builds and guards one process-wide manager factory that holds the connector's license and WSDL
 * manager. getManagerFactory creates the instance and refuses a second one until close clears the
 * static slot. Creating it obtains the license first, so a missing or expired license aborts
 * creation. Each create or WSDL method first checks that the factory is open, then either builds a
 * Dispatcher or BdeManager around this factory or its shared License, or delegates to the
 * WSDLManager.
 */
package com.calravio.soapimpl.java;

import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.services.licensing.LicenseException;
import com.calravio.soap.java.IBdeManager;
import com.calravio.soap.java.IDispatcher;
import com.calravio.soap.java.IUserSession;
import com.calravio.soap.java.ManagerException;
import com.calravio.soap.java.ManagerFactory;

import java.io.File;

public class ManagerFactoryImpl extends ManagerFactory {
  private static final ILogger s_logger = LoggerFactory.createLogger("com.calravio.soapimpl.java", "ManagerFactory");
  private static final String LOG_PREFIX = "SOAP-Factory: ";
  /**
   * Holds the open instance. Non-null means a factory is open; getManagerFactory fills it and
   * close clears it, and checkClosed reads it.
   */
  private static ManagerFactoryImpl s_ManagerFactory = null;

  private License m_license;

  private WSDLManager m_WSDLManager = null;

  static {
    // Runs once when the class loads, so the application name is set before the first factory is
    // built.
    LoggerFactory.setApplicationName(LoggerFactory.APP_SOAP_CONNECTOR1);
  }

  /**
   * The license is created before the WSDL manager, so a license failure throws before any WSDL
   * work happens and leaves no instance.
   */
  private ManagerFactoryImpl() throws LicenseException, ManagerException {
    ((ILoggerImpl) s_logger).message("SOAP-Factory: Obtain License");

    m_license = new License();

    // Check the license.
    m_license.createLicense();

    m_WSDLManager = new WSDLManager();
  }

  public static ManagerFactory getManagerFactory() throws ManagerException {

    ((ILoggerImpl) s_logger).message("SOAP-Factory: Try to create the instance for the ManagerFactory");
    // A second call without close throws Server.IllegalApiState instead of returning the existing
    // instance.
    if (s_ManagerFactory == null) {
      try {
        s_ManagerFactory = new ManagerFactoryImpl();
      } catch (LicenseException e) {
        // Only LicenseException is wrapped here. The expired-license ManagerException from
        // createLicense passes through unchanged, and in both cases the slot stays null, so a
        // later call can try again.
        throw new ManagerException("Server.License", "Could not obtain license", e, false);
      }
      ((ILoggerImpl) s_logger).message("SOAP-Factory: The instance for the ManagerFactory is created");
      return s_ManagerFactory;
    }
    else {
      ((ILoggerImpl) s_logger)
          .errorMessage("SOAP-Factory: The Instance for the ManagerFactory is already created, close the instance first");
      throw new ManagerException("Server.IllegalApiState",
          "The ManagerFactory needs to be closed before getting a new instance.", false);
    }
  }

  public void close() {
    ((ILoggerImpl) s_logger).message("SOAP-Factory: Close this ManagerFactory and Release the license");
    // The license is released before the slot is cleared; afterwards checkClosed makes the create
    // and WSDL methods throw.
    m_license.releaseLicense();
    s_ManagerFactory = null;
  }

  public String getLicenseInfo() throws ManagerException {
    // Delegates to License, which throws Server.License when its validity flag is false.
    return m_license.getLicenseInfo();
  }

  public IDispatcher createDispatcher() throws ManagerException {
    checkClosed();
    ((ILoggerImpl) s_logger).message("SOAP-Factory: Return new Dispatcher");
    return new Dispatcher(this);
  }

  /**
   * p_session must be the UserSession returned by createUserSession, or the cast fails with
   * ClassCastException. The manager joins the session before initialize runs.
   */
  public IBdeManager createBdeManager(String p_intIdent, IUserSession p_session) throws ManagerException {
    checkClosed();
    ((ILoggerImpl) s_logger).message("SOAP-Factory: Return new Bde Manager");
    BdeManager bdeManager = new BdeManager(m_license);
    if (p_session != null) {
      // The manager will be added to the user session
      ((UserSession) p_session).addManager(bdeManager);
    }
    bdeManager.initialize(p_intIdent);
    return bdeManager;
  }

  /**
   * Same as the session variant, but the manager is not registered with any user session.
   */
  public IBdeManager createBdeManager(String p_intIdent) throws ManagerException {
    checkClosed();
    ((ILoggerImpl) s_logger).message("SOAP-Factory: Return new Bde Manager");
    BdeManager bdeManager = new BdeManager(m_license);

    bdeManager.initialize(p_intIdent);
    return bdeManager;
  }

  public IUserSession createUserSession(String p_userName, String p_password) {

    // Builds the credentials object from the default toolkit. No open-factory check is made here.
    IUserInfo userInfo = BoiToolkit.getDefaultToolkit().createUserInfo();
    userInfo.setPassword(p_password);
    userInfo.setUsername(p_userName);
    return new UserSession(userInfo);
  }

  public File getWSDL(String p_includes) throws ManagerException {
    checkClosed();
    return m_WSDLManager.getWSDLFile(p_includes);
  }

  public String[] getWebServices() throws ManagerException {
    checkClosed();
    return m_WSDLManager.getWebServices();
  }

  public String getWsdlLocation() throws ManagerException {
    checkClosed();
    return m_WSDLManager.getWSDLLocation();
  }

  /**
   * Tests the static slot rather than a field of this instance.
   */
  private void checkClosed() throws ManagerException {
    if (s_ManagerFactory == null) {
      throw new ManagerException("Server.IllegalApiState", "This manager factory is already closed", false);
    }
  }
}
