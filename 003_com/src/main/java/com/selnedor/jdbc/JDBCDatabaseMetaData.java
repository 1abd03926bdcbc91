/*
 * Answers java.sql.DatabaseMetaData queries for a JDBCConnection by delegating to the
 * IDatabaseMetaData of its underlying connection and wrapping each returned result in a
 * JDBCResultSet. The constructor fetches that metadata object and stores the connection's
 * Information XML data in the inherited m_xmlData field, once, when JDBCConnection.getMetaData
 * creates the object. Catalog and schema arguments are not passed on; only table, column and type
 * arguments reach the underlying calls. Driver name and version come from
 * JDBCConnectorComponentInfo, and each method that calls the database layer turns
 * DatabaseException into JDBCSQLException.
 */
package com.selnedor.jdbc;

import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.ow.b3.database.IDatabaseMetaData;
import com.garrarix.owimpl.b3.database.Information;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Extends Information, whose m_xmlData field the constructor fills, and implements
 * DatabaseMetaData on top of it.
 */
public class JDBCDatabaseMetaData extends Information implements DatabaseMetaData {
    private static final ILogger s_logger = LoggerFactory.createLogger("com.selnedor.jdbc", "BaanJDBCDatabaseMetaData");
    /**
     * Kept so that product name and version can be read from the underlying connection when asked.
     */
    private JDBCConnection m_connection = null;
    /**
     * Fetched once in the constructor and reused by every result-set query below.
     */
    private IDatabaseMetaData m_databaseMetaData = null;

    JDBCDatabaseMetaData(JDBCConnection pConnection) throws SQLException {
        try {
            m_connection = pConnection;
            // Both reads go through the package-visible m_connection field of JDBCConnection; the
            // metadata object is fetched first, so if that fails m_xmlData is never set.
            m_databaseMetaData = m_connection.m_connection.getDatabaseMetaData();
            // Stores the connection's information XML data in the inherited field, once per
            // metadata object.
            super.m_xmlData = m_connection.m_connection.getInformation().getXMLData();
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }
    
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        try {
            // Only tableNamePattern and columnNamePattern are forwarded; catalog and schemaPattern
            // have no effect on the result.
            return new JDBCResultSet(m_databaseMetaData.getColumns(tableNamePattern, columnNamePattern));
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }
    
    public Connection getConnection() throws SQLException {
        throw new SQLException("Not implemented");
    }
    
    public ResultSet getTableTypes() throws SQLException {
        try {
            // Wraps whatever the database layer returns in a JDBCResultSet without any change
            // here.
            return new JDBCResultSet(m_databaseMetaData.getTableTypes());
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }
    
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        // transform types from string[] to comma-separated string
        String typesString = "";
        // A null or empty types array leaves typesString as the empty string, which is forwarded
        // as it is.
        if (types != null && types.length > 0) {
            StringBuffer typesBuffer = new StringBuffer();
            // Every element but the last gets a trailing comma and the last is appended without
            // one, so {"TABLE", "VIEW"} becomes "TABLE,VIEW" and a one-element array gives just
            // "TABLE", because the loop then does not run.
            for (int i = 0; i < types.length - 1; ++i) {
                typesBuffer.append(types[i]).append(",");
            }
            typesString = typesBuffer.append(types[types.length - 1]).toString();
        }
        try {
            // Only tableNamePattern and the joined types reach the database layer; catalog and
            // schemaPattern are dropped.
            return new JDBCResultSet(m_databaseMetaData.getTables(tableNamePattern, typesString));
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }
    
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        try {
            // Only the table name is forwarded; catalog and schema are dropped.
            return new JDBCResultSet(m_databaseMetaData.getPrimaryKeys(table));
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        try {
            // As with primary keys, the table name alone selects the keys looked up.
            return new JDBCResultSet(m_databaseMetaData.getImportedKeys(table));
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        try {
            return new JDBCResultSet(m_databaseMetaData.getExportedKeys(table));
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
        try {
            // Only parentTable and foreignTable are forwarded, in that order; both catalog and
            // both schema arguments have no influence.
            return new JDBCResultSet(m_databaseMetaData.getCrossReference(parentTable, foreignTable));
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public ResultSet getTypeInfo() throws SQLException {
        try {
            // The database layer is always asked with the fixed argument 0.
            return new JDBCResultSet(m_databaseMetaData.getTypeInfo(0));
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public String getDatabaseProductName() throws SQLException {
        try {
            // Read from the underlying connection on each call, not from the XML data stored by
            // the constructor.
            return m_connection.m_connection.getDatabaseProductName();
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public String getDatabaseProductVersion() throws SQLException {
        try {
            return m_connection.m_connection.getDatabaseProductVersion();
        } catch (DatabaseException databaseException) {
            throw new JDBCSQLException(databaseException);
        }
    }

    public int getDriverMajorVersion() {
        try {
            // getVersion returns null when the build placeholder was not replaced; the
            // NullPointerException that indexOf then throws is caught below and gives 0.
            String version = new JDBCConnectorComponentInfo().getVersion();
            // Takes the text before the first dot: for the version "2.6" held by
            // JDBCConnectorComponentInfo, indexOf gives 1, substring(0, 1) is "2" and the result
            // is 2.
            int major = Integer.parseInt(version.substring(0, version.indexOf(".")));
            return major;
        } catch (Exception e) {
            // Any failure, such as a version with no dot, where substring(0, -1) throws, or a
            // non-numeric major part, yields 0, since this signature declares no SQLException.
            return 0;
        }
    }

    public int getDriverMinorVersion() {
        try {
            String version = new JDBCConnectorComponentInfo().getVersion();
            int firstDot = version.indexOf(".");
            // With "2.6", firstDot is 1 and no second dot is found, so secondDot becomes the
            // length 3, substring(2, 3) is "6" and the result is 6; with "2.6.1" the second dot at
            // index 3 limits it to "6" as well.
            int secondDot = version.indexOf(".", firstDot + 1);
            if (secondDot < 0) {
                secondDot = version.length();
            }
            int minor = Integer.parseInt(version.substring(firstDot+1, secondDot));
            return minor;
        } catch (Exception e) {
            // A null version or a non-numeric minor part falls back to 0.
            return 0;
        }
    }
    
    public String getDriverName() throws SQLException {
        // The same name that JDBCConnectorComponentInfo puts first in its info text.
        return new JDBCConnectorComponentInfo().getComponentName();
    }
    
    
    public String getDriverVersion() throws SQLException {
        // Not passed through the component's filter, so this is null, not "Unknown", when the
        // version placeholder was not replaced; with the shown values it is "2.6".
        return new JDBCConnectorComponentInfo().getVersion();
    }

    public String getURL() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public String getUserName() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public int getJDBCMajorVersion() throws SQLException {
        // Reports JDBC 3.0 as fixed values, independent of the driver version above.
        return 3;
    }

    public int getJDBCMinorVersion() throws SQLException {
        return 0;
    }

    /* ***************************************************************************** */
    /*                       Methods NOT implemented                                 */
    /* ***************************************************************************** */

    public boolean allProceduresAreCallable() throws SQLException {
        // From here on, each method throws SQLException with the same message; none returns a
        // default such as false or an empty result set, so callers must catch it.
        throw new SQLException("Not implemented");
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean deletesAreDetected(int type) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public String getCatalogSeparator() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public String getCatalogTerm() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getCatalogs() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public int getDatabaseMajorVersion() throws SQLException {
        // Both database version numbers throw, while getDatabaseProductVersion above returns the
        // version as text from the underlying connection.
        throw new SQLException("Not implemented");
    }

    public int getDatabaseMinorVersion() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public int getDefaultTransactionIsolation() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public String getProcedureTerm() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public int getResultSetHoldability() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public int getSQLStateType() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public String getSchemaTerm() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getSchemas() throws SQLException {
        // Schemas are not listed, which matches the implemented queries above ignoring their
        // schema arguments.
        throw new SQLException("Not implemented");
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean insertsAreDetected(int type) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean isCatalogAtStart() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean locatorsUpdateCopy() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean othersDeletesAreVisible(int type) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean supportsConvert() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean supportsResultSetType(int type) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean updatesAreDetected(int type) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean usesLocalFilePerTable() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean usesLocalFiles() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getClientInfoProperties() throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        throw new SQLException("Not implemented");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // As in JDBCConnection, unwrap and isWrapperFor throw, so the underlying IDatabaseMetaData
        // cannot be reached through them.
        throw new SQLException("Not implemented");
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        throw new SQLException("Not implemented");
    }
}
