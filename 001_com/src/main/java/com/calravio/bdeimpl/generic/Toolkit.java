package com.calravio.bdeimpl.generic;

/**
 * Creates the user sessions, filters and selections of the generic implementation.
 */
public class Toolkit {

    public UserSession createUserSession() {
        return new UserSession();
    }

    public UserSession createUserSession(String userName, String password) {
        return new UserSession(userName, password);
    }

    public BdeFilterImpl createBdeFilter() {
        return new BdeFilterImpl();
    }

    public BdeSelectionImpl createBdeSelection() {
        return new BdeSelectionImpl();
    }
}
