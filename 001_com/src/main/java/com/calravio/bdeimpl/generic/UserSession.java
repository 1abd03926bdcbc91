package com.calravio.bdeimpl.generic;

import com.garrarix.b3impl.boi1.UserInfo;

/**
 * The user session of the generic implementation: the managers added to it send their requests
 * for its user.
 */
public class UserSession {

    private com.garrarix.b3impl.boi1.UserSession m_userSession;

    /**
     * A session without user: its requests go without user info.
     */
    public UserSession() {
        m_userSession = new com.garrarix.b3impl.boi1.UserSession(null);
    }

    public UserSession(String userName, String password) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUsername(userName);
        userInfo.setPassword(password);
        m_userSession = new com.garrarix.b3impl.boi1.UserSession(userInfo);
    }

    /**
     * Add the manager to this session; call it before the manager is initialized.
     */
    public void addManager(BdeManager manager) throws BdeImplCommunicationException {
        manager.addToUserSession(m_userSession);
    }

    public String getUserName() {
        return m_userSession.getUserName();
    }
}
