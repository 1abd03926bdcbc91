package com.garrarix.owimpl.b3.database;

import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.ow.b3.database.IDatabaseMetaData;
import com.garrarix.ow.b3.database.IResultSet;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.bdf.BackendConnection;
import com.valmeren.co.Data;
import com.valmeren.exception.BusException;

/**
 * Basic metadata of Database
 */
public class DatabaseMetaData implements IDatabaseMetaData
{
    /**
     * Borrowed from the owning connection; this class never closes it.
     */
    private BackendConnection m_backendConnection = null; 
   // logger instance
    private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.b3.database","DatabaseMetaData");
    
    // Class constants
    public static final String    GET_TABLES           = "@getTables";
    /**
     * These names are passed as the function argument of addDatabaseMetaData and select which
     * catalog query is run.
     */
    public static final String    GET_TABLE_TYPES      = "@getTableTypes";
    public static final String    GET_COLUMNS          = "@getColumns";
    public static final String    GET_PRIMARY_KEYS     = "@getPrimaryKeys";
    public static final String    GET_IMPORTED_KEYS    = "@getImportedKeys";
    public static final String    GET_EXPORTED_KEYS    = "@getExportedKeys";
    public static final String    GET_CROSS_REFERENCE  = "@getCrossReference";
    public static final String    GET_TYPE_INFO        = "@getTypeInfo";

    /**
     * Create a new Database meta data instance
     */
    public DatabaseMetaData(BackendConnection backendConnection)
    {
        m_backendConnection = backendConnection;
    }
    
    /**
     * Returns, at least, a list of all the regular, user tables in the database. 
     * Uses twice the connection timeout.
     * @param catalogName A catalog name
     * @param schemaNamePattern Criterion to select tables on
     * @return The result of a SQL SELECT on the system catalog, stored in a ResultSet 
     * @throws DatabaseException
     */

    public IResultSet getTables(String catalogName, String schemaNamePattern) throws DatabaseException
    {
        // Parameters are positional: catalog first, schema pattern second.
        String[] strings = new String[2];
        strings[0] = catalogName;
        strings[1] = schemaNamePattern;

        // Only this call overrides the timeout, using twice the connection timeout, e.g. 30
        // becomes 60. All other calls pass -1 for the default.
        return (getDBMetaData(GET_TABLES, strings, m_backendConnection.getTimeout() * 2));
    }

    /**
     * Returns, at least, the table types supported by the database.
     * @return The result of a SQL SELECT on the system catalog, stored in a ResultSet 
     * @throws DatabaseException
     */

    public IResultSet getTableTypes() throws DatabaseException
    {
        // No parameters are needed, so null is passed instead of an empty array.
        return (getDBMetaData(GET_TABLE_TYPES, null, -1));
    }

    /**
     * Returns, at least, a description of table columns available in the specified catalog.
     * @param catalogName A catalog name
     * @param schemaNamePattern Criterion to select columns on
     * @return The result of a SQL SELECT on the system catalog, stored in a ResultSet 
     * @throws DatabaseException
     */
  
    public IResultSet getColumns(String catalogName, String schemaNamePattern) throws DatabaseException
    {
        String[] strings = new String[2];
        strings[0] = catalogName;
        strings[1] = schemaNamePattern;
  
        return (getDBMetaData(GET_COLUMNS, strings, -1));
    }
    
    /**
     * Returns, at least, a description of one Primary Table.
     * @param primaryTableName Criterion to select Primary Tables on
     * @return The result of a SQL SELECT on the system catalog, stored in a ResultSet 
     * @throws DatabaseException
     */

    public IResultSet getPrimaryKeys(String primaryTableName) throws DatabaseException
    {
        String[] strings = new String[1];
        strings[0] = primaryTableName;
        
        return (getDBMetaData(GET_PRIMARY_KEYS, strings, -1));
    }
    
    /**
     * Returns, at least, a description of Primary Tables Keys.
     * @param foreignTableName Criterion to select Foreign Table on
     * @return The result of a SQL SELECT on the system catalog, stored in a ResultSet 
     * @throws DatabaseException
     */

    public IResultSet getImportedKeys(String foreignTableName) throws DatabaseException
    {
        String[] strings = new String[1];
        strings[0] = foreignTableName;

        return (getDBMetaData(GET_IMPORTED_KEYS, strings, -1));
    }
    
    /**
     * Returns, at least, a description of the exported keys of a table.
     * @param primaryTableName Criterion to select Foreign Table on
     * @return The result of a SQL SELECT on the system catalog, stored in a ResultSet 
     * @throws DatabaseException
     */
    
    public IResultSet getExportedKeys(String primaryTableName)  throws DatabaseException
    {
        String[] strings = new String[1];
        strings[0] = primaryTableName;

        return (getDBMetaData(GET_EXPORTED_KEYS, strings, -1));
    }

    /**
     * Returns, at least, a description of all the foreign keys in 
     * parentTableName table which reference the primary key of the foreign table.
     * @param primaryTable Criterion to select Primary Tables on
     * @param foreignTable Criterion to select Foreign Tables on
     * @return The result of a SQL SELECT on the system catalog, stored in a ResultSet 
     * @throws DatabaseException
     */

    public IResultSet getCrossReference(String primaryTable, String foreignTable)  throws DatabaseException
    {
        String[] strings = new String[2];
        strings[0] = primaryTable;
        strings[1] = foreignTable;
        // Order matters: the primary table goes in slot 0 and the foreign table in slot 1.
        return (getDBMetaData(GET_CROSS_REFERENCE, strings, -1));
    }
    
    /**
     * Returns, at least, a description of all the standard SQL types supported by the database.
     * @param dataType The SQL type
     * @return The result of a SQL SELECT on the system catalog, stored in a ResultSet 
     * @throws DatabaseException
     */

    public IResultSet getTypeInfo(int dataType) throws DatabaseException
    {
        String[] strings = new String[1];
        // The type code is sent as decimal text, e.g. 4 becomes "4".
        strings[0]       = String.valueOf(dataType);
  
        return (getDBMetaData(GET_TYPE_INFO, strings, -1));
    }
    
    /**
     * Sends a getDataBaseMetaData message with the default IResultSet format into the NCI,
     * receives the univeral data document from the B3 server and converts it
     * into the result containing both the Resultset and the ResultSetMetaData.
     * @param function type of function call
     * @param parameters value of parameters
     * @param timeout timeout for the answer, -1 for the default
     * @return The result of a SQL SELECT on the system catalog, stored in a ResultSet
     * @throws DatabaseException
     */

    private IResultSet getDBMetaData(String function, String[] parameters, int timeout) throws DatabaseException
    {
        // The rows and their column metadata both arrive in this one answer, so the backend is not
        // asked again while the result is read.
        try
        {
        	s_logger.message("get DataBaseMetaData for function'" + function + "'");
            Constructor toCompose  = new Constructor();
            
            toCompose.addDatabaseMetaData(function, parameters);
            
            Data answer = m_backendConnection.sendAndWaitForAnswer(toCompose,timeout);
            Data data = answer.getFirstData();
            // This result set has no backend connection, so its close sends no statement reset.
            ResultSet rs = new com.garrarix.owimpl.b3.database.ResultSet(new RowSet(data.getFirstNodeData()));
            // Metadata is attached here because a result set without a connection cannot fetch its
            // own metadata.
            rs.setMetaData(new com.garrarix.owimpl.b3.database.ResultSetMetaData(data.getNextData().getFirstNodeData()));
            return rs;
        }
        catch (BusException e)
        {
            s_logger.errorMessage("Error, DataBaseMetaData "+ e.getMessage());
            // "08S01" is the standard SQLSTATE for a communication link failure.
            throw new DatabaseException("Communication link failure, Error get DataBaseMetaData "+ e.getMessage(),"08S01", 0 );
        }

    }

}
