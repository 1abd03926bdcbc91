package com.selnedor.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JDBCDriver implements Driver {

    public  static final String URL           = "jdbc:ssa://";
    public  static final String LOG_PREFIX    = "JDBC : ";
    public  static final int    MAJOR_VERSION = 1;
    public  static final int    MINOR_VERSION = 0;
    private static final boolean JDBC_COMPLIANT = false;

    static {
        try {
            DriverManager.registerDriver(new JDBCDriver());
        } catch (SQLException e) {
            // A failed registration aborts class initialisation, so the class cannot be used
            // without being registered.
            throw new ExceptionInInitializerError(e.getMessage());
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (acceptsURL(url)) {
            String db = url.substring(URL.length());
            String pUser = info.getProperty("user", null);
            String pPassword = info.getProperty("password", null);
            // user and password default to null, variables to the empty string.
            String pArguments = info.getProperty("variables", "");
            return new JDBCConnection(db, pUser, pPassword, pArguments);
        } else
            return null;
    }

    public boolean acceptsURL(String url) throws SQLException {
        return url.startsWith(URL);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return MAJOR_VERSION;
    }
    
    public int getMinorVersion() {
        return MINOR_VERSION;
    }

    public boolean jdbcCompliant() {
        return JDBC_COMPLIANT;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("Not implemented");
    }
}
