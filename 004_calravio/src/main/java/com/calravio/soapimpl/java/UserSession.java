package com.calravio.soapimpl.java;

import com.garrarix.b3.boi1.IUserInfo;
import com.valmeren.exception.BusException;
import com.calravio.soap.java.IUserSession;
import com.calravio.soap.java.ManagerException;

/**
 * Session that BdeManagers join when ManagerFactoryImpl.createBdeManager is given one.
 */
class UserSession extends com.garrarix.b3impl.boi1.UserSession implements IUserSession {
  /**
   * Constructor used by ManagerFactoryImpl class.
   * 
   * @param p_userInfo
   *                   user info object containing the username and password
   */
  UserSession(IUserInfo p_userInfo) {
    super(p_userInfo);
  }

  /**
   * Used to add a manager to the user session by the ManagerFactory class when
   * a manager is created.
   * 
   * @param p_manager
   *                  concrete manager being created
   */
  void addManager(BdeManager p_manager) throws ManagerException {
    if (p_manager == null) {
      throw new IllegalArgumentException("p_manager must not be null");
    }
    try {
      // A BusException becomes a ManagerException with code Server.Session, keeping its message
      // and the cause.
      p_manager.getImpl().addToUserSession(this);
    } catch (BusException busException) {
      throw new ManagerException("Server.Session", busException.getMessage(), busException, false);
    }
  }

}
