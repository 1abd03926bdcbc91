/*
 * Opens a licensed session to a backend server and hands that one session to every statement,
 * metadata and information object it creates. The constructor first obtains a per-connection
 * server license for the requested API type, then builds a user session only when both login and
 * password are given, and opens the backend connection. Product name and version come from a
 * single identify request and are cached together. close releases the license and then closes the
 * backend connection; finalize calls close.
 */
package com.garrarix.owimpl.b3.database;

import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.ow.b3.database.IConnection;
import com.garrarix.ow.b3.database.IDatabaseInformation;
import com.garrarix.ow.b3.database.IDatabaseMetaData;
import com.garrarix.ow.b3.database.IPreparedStatement;
import com.garrarix.ow.b3.database.IStatement;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.bdf.BackendConnection;
import com.valmeren.co.Data;
import com.valmeren.exception.BusException;
import com.valmeren.services.licensing.ILicense;
import com.valmeren.services.licensing.LicenseException;
import com.valmeren.services.licensing.LicenseFactory;

/**
 * Connection to a backend with a specific serverName, login and password.
 */
public class Connection implements IConnection
{
//  logger instance
    private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.b3.database", "DatabaseConnection");
    /**
     * One backend connection per instance, passed as-is to every statement, metadata and
     * information object this class creates, so they all share its session.
     */
    private BackendConnection m_backendConnection = null;
    /**
     * Filled together with m_productVersion by identifyBackend and cached for the life of the
     * connection.
     */
    private String            m_productName       = null;
    private String            m_productVersion    = null;

//  license instance
    private ILicense          m_license           = null;

    /**
     * Runs once when the class loads. Java runs static initializers in text order, so s_logger
     * above is created before this call.
     */
    static
    {
       LoggerFactory.setApplicationName("DB_client");
    }

    /**
     * The license check comes first, so no backend connection is opened when the API type is
     * unknown or the license has expired.
     */
    public Connection(String serverName, String login,String password,String oemcode,int dbAPIType) throws DatabaseException
    {
        //throws DatabaseException when not licensed
        CheckLicense(dbAPIType);

        try
        {
            // Stays null unless both login and password are non-null, and the backend connection
            // is then created without a user session.
            UserSession userInfo = null;
                // Set the User information
            if (login != null && password != null)
            {
                BoiToolkit toolkit  = BoiToolkit.getDefaultToolkit();    
                IUserInfo  userinfo = toolkit.createUserInfo();
                userinfo.setUsername(login);
                userinfo.setPassword(password);
                userInfo = (UserSession)toolkit.createUserSession(userinfo);
            }
            // An int plus a String concatenates, so API type 2 with oemcode "abc" passes "2abc" as
            // the third argument.
            m_backendConnection = new BackendConnection(serverName,userInfo,dbAPIType+oemcode);
        }
        catch (BusException e)
        {
            s_logger.errorMessage("Database client unable to establish connection, " + e.getMessage() + " (possible couse: Database Model not supported by backend)" );  
            throw new DatabaseException("Client unable to establish connection, " + e.getMessage(),"08001", 0);
        }
    }

    // Obtains a per-connection server license for the given API type
    private void CheckLicense(int dbAPIType) throws DatabaseException
    {
        String apiName       = "unknown";
        int   iProductNumber = 0;

        // Types 0 and 1 both request the ODBC product. Any other value throws before a license is
        // requested, so m_license stays null.
        switch (dbAPIType)
        {
        case 0:
        case 1:
            apiName        = "Connector for ODBC";
            iProductNumber = 7067;
            break;
        case 2:
            apiName        = "Connector for JDBC";
            iProductNumber = 7068;

            break;
        case 3:
            apiName = "Connector for OLE DB";
            iProductNumber = 7069;
            break;
        default:
            s_logger.message("Unknown API type '" + dbAPIType + "' passed, cannot obtain a license" );  
            throw new DatabaseException("Unknown API type '" + dbAPIType + "' passed, cannot obtain a license","HY000", 0);
        }

        try
        {
            s_logger.message( "Trying to obtain a machine (server) license for " + apiName + " (per connection)" );
            m_license = LicenseFactory.createServerLicense(iProductNumber, apiName );

            // Negative days left fails the connection with the license's own message. From 0 to 14
            // only the message is logged, so 10 days left logs a warning and carries on. 15 or
            // more passes silently.
            int iDaysLeft = m_license.getDaysLeft();
            if (iDaysLeft < 0)
            {
                throw new DatabaseException(m_license.getMessage(),"HY000", 0);
            }
            else if (iDaysLeft <= 14)
            {
                s_logger.message( "Licensing: " + m_license.getMessage() );
            }
        }
        catch (LicenseException e)
        {
            // License failures reach callers as DatabaseException with SQL state "HY000", the same
            // state as an expired license.
            throw new DatabaseException(e.getMessage(),"HY000", 0);
        }
    }

    /**
     * Return  preparedStatement
     * @return PreparedStatement
     */
    public IPreparedStatement prepareStatement(String sql) throws DatabaseException
    {
        return (new PreparedStatement(m_backendConnection,sql));
    }
    
    /**
     * Return  statement
     * @return Statement
     */
    public IStatement createStatement() throws DatabaseException
    {
        return (new Statement(m_backendConnection));
    }

    /**
     * Return  IDatabaseMetaData
     * @return IDatabaseMetaData
     */
    public IDatabaseMetaData getDatabaseMetaData()
    {
        return (new DatabaseMetaData(m_backendConnection));
    }

    /**
     * Return  IDatabaseInformation
     * @return IDatabaseInformation
     */
    public IDatabaseInformation getInformation() throws DatabaseException
    {
        return (new Information(m_backendConnection));
    }

    /**
     * Return database product name
     * @return String
     */
    public String getDatabaseProductName() throws DatabaseException
    {
        // Either cached value being null triggers one identify request that sets both name and
        // version.
        if (m_productName == null)
        {
            identifyBackend();

        }
        return m_productName;
    }

    /**
     * Return database product version
     * @return String
     */
    public String getDatabaseProductVersion() throws DatabaseException
    {
        if (m_productVersion == null)
        {
            identifyBackend();
        }
        return m_productVersion;
    }

    private void identifyBackend() throws DatabaseException
    {

        try
        {
            Constructor toCompose  = new Constructor();
            
            toCompose.addIdentify();
            
            Data  answer = m_backendConnection.sendAndWaitForAnswer(toCompose);
      
            // The reply carries the product name in its first data element and the version in the
            // element that follows.
            Data data = answer.getFirstData();
            Data nextdata   = data.getNextData();
            m_productName = data.getStringData();  
            m_productVersion = nextdata.getStringData();  
        }
        catch (BusException e)
        {
            throw new DatabaseException(e.getMessage());
        }
    }
    
    /**
     * Close Connection
     * @return Nothing
     */
    public void close() throws DatabaseException
    {
        // The license is released before the backend close is attempted, so it is already released
        // even when that close throws.
        s_logger.message("Releasing license for connection");
        m_license.release();
        try
        {
            m_backendConnection.close();
        }
        catch (BusException e)
        {
            throw new DatabaseException(e.getMessage());
        }

    }

    /**
     * Finalize Connection
     * @return Nothing
     */
    protected void finalize() throws Throwable
    {  
        // Delegates to close, so a connection that is never closed explicitly releases its license
        // and backend connection when it is garbage-collected.
        close();
    }
}
