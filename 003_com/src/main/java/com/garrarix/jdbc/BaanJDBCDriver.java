package com.garrarix.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The driver for jdbc:baan://&lt;backend&gt;, a bus component of an ERP backend with DAS support.
 * Properties: user, password, timeoutfirstrequest (ms).
 */
public class BaanJDBCDriver implements Driver
{
	public static final String URL = "jdbc:baan://";
	/**
	 * In step with the driver version that BaanJDBCDatabaseMetaData reports.
	 */
	public static final int MAJOR_VERSION = 1;
	public static final int MINOR_VERSION = 0;

	static {
		// Loading this class registers an instance with DriverManager.
		try {
			DriverManager.registerDriver(new BaanJDBCDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e.getMessage());
		}
	}

	/**
	 * Other URLs give null, so DriverManager tries the other drivers.
	 */
	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		return new BaanJDBCConnection(url, info == null ? new Properties() : info);
	}

	public boolean acceptsURL(String url) throws SQLException
	{
		return url != null && url.startsWith(URL);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return MAJOR_VERSION;
	}

	public int getMinorVersion()
	{
		return MINOR_VERSION;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException("getParentLogger(): Not implemented");
	}
}
