package com.garrarix.owimpl.b3.database;

import com.garrarix.b3.server.IDBParameterMetaData;
import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.ow.b3.database.IParameterMetaData;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.bdf.BackendConnection;
import com.valmeren.co.Data;
import com.valmeren.exception.BusException;

/**
 * Represent ParameterMetaData in an  IResultSet   
 * The ParmeterMetaData contains all information
 * about the parameters of a PreparedStatement
 */

public class ParameterMetaData extends XMLRowSetHelper implements IParameterMetaData , IDBParameterMetaData
{

    private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.b3.database","ParameterMetaData");
    /**
     * Creates an empty ParameterMetaData
     */
    public ParameterMetaData()
    {
        // Empty instance, filled row by row through addParameterMetaDataRow.
        super("ParamMD");
    }
    
    /**
     * Creates a new ParameterMetaData, based on a statementID.
     * Sends a ParameterMetaData message with the default format into the NCI,
     * receives the universal data document from the B3 server and converts it
     * into a ParameterMetaData.
     * @param backendConnection backend connection
     * @param statementID Identification number of the prepared statement
     * @throws DatabaseException
     */
    public ParameterMetaData(BackendConnection backendConnection, String statementID) throws DatabaseException
    {
        // Every construction makes one backend round trip, and nothing is cached here.
        try
        {
            s_logger.message("Get Parameter MetaData with statementID='" + statementID + "'");

            Constructor toCompose  = new Constructor();
            
            toCompose.addParameterMetaData(statementID);
            
            Data answer = backendConnection.sendAndWaitForAnswer(toCompose);
            Data data = answer.getFirstData();
            // The first node of the first answer data holds one row per statement parameter.
            setXMLData(data.getFirstNodeData());
        }
        catch (BusException e)
        {
            s_logger.errorMessage("Error, Get Parameter MetaData with statementID='" + statementID + "' : "+ e.getMessage());
            throw new DatabaseException("Communication link failure, getting parameter MetaData "+e.getMessage(),"08S01", 0 );
        }
    }

    public int getParameterCount() throws DatabaseException
    {
        // Each parameter is one row, so the parameter count equals the row count.
        return getRowCount();
    }

    public int getParameterMode(int index) throws DatabaseException
    {
        return getIntValue(index, "ParameterMode"); 
    }

    public int getParameterType(int index) throws DatabaseException
    {
        return getIntValue(index, "ParameterType");
    }

    public String getParameterTypeName(int index) throws DatabaseException
    {
        return getStringValue(index, "ParameterTypeName");
    }

    public int getPrecision(int index) throws DatabaseException
    {
        return getIntValue(index, "Precision");
    }

    public int getScale(int index) throws DatabaseException
    {
        return getIntValue(index, "Scale");
    }

    public int isNullable(int index) throws DatabaseException
    {
        return getIntValue(index, "Nullable");
    }

    public boolean isSigned(int index) throws DatabaseException
    {
        return getBoolValue(index, "Signed");
    }
    
    /**
     * Field names must match the names the getters read. Numbers and booleans are stored as text,
     * e.g. precision 10 becomes "10" and signed true becomes "true". Call order fixes each
     * parameter's index.
     */
    public  void addParameterMetaDataRow(int pmode, int ptype, String ptypeName, int precision, int scale, int nullable, boolean signed)
    {
        addRow();
        addField("ParameterMode",     ""+pmode);
        addField("ParameterType",     ""+ptype);
        addField("ParameterTypeName", ptypeName);
        addField("Precision",         ""+precision);
        addField("Scale",             ""+scale);
        addField("Nullable",          ""+nullable);
        addField("Signed",            ""+signed);
    }
}
