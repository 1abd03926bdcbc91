/*
 * Implements the JDBC DatabaseMetaData interface for a connection. Most capability questions get
 * fixed values, and a few catalogue lookups go to the server as special "SELECT @@..." queries.
 * The constructor opens one Statement from the given connection. That single statement is shared
 * by isReadOnly and by every lookup that returns a ResultSet rather than throwing (tables,
 * columns, keys, cross references, type and index information), and finalize closes it. The
 * lookups build their query text by concatenating caller arguments, ignore catalog and schema
 * arguments, and run the text through the statement's executeQueryMeta. Unsupported features throw
 * SQLException, and most methods write a log line with a shared prefix first.
 */
package com.garrarix.jdbc;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * An instance is bound to one connection and one statement for its whole life; neither field is
 * reassigned after construction, so another connection needs its own instance.
 */
public class BaanJDBCDatabaseMetaData implements DatabaseMetaData {
	/**
	 * Shared by all instances; every log call casts it to ILoggerImpl to reach message, so the
	 * factory must hand back an object of that type.
	 */
	private final static ILogger s_logger = LoggerFactory
			.createLogger("com.garrarix.jdbc", "BaanJDBCDatabaseMetaData");
	/**
	 * Prepended to every log message, giving lines such as "JDBC :  DatabaseMetaData,
	 * supportsGroupBy = TRUE" (note the two spaces after the colon); the text after the prefix
	 * repeats the returned value, so changing a return value means changing its log text too.
	 */
	private final static String LOG_PREFIX = "JDBC :  DatabaseMetaData, ";

	/**
	 * The connection given to the constructor, handed back unchanged by getConnection.
	 */
	private BaanJDBCConnection m_connection;
	/**
	 * The one statement every metadata query runs on; the lookup methods downcast it to
	 * BaanJDBCStatement to reach executeQueryMeta, so the connection's createStatement must return
	 * that type, or the first lookup fails with ClassCastException.
	 */
	private Statement m_statement;

	/**
	 * Creating the statement here means a failure in createStatement propagates as SQLException
	 * and no metadata object is made; a null connection fails here with NullPointerException, so
	 * m_connection is never null in a constructed instance.
	 */
	public BaanJDBCDatabaseMetaData(BaanJDBCConnection connection)
			throws SQLException {
		m_connection = connection;
		m_statement = m_connection.createStatement();
	}

	/**
	 * Runs only when the garbage collector finalizes the object, so the statement stays open until
	 * then; an exception from close is discarded because a finalizer has no caller to receive it.
	 */
	protected void finalize() {
		try {
			m_statement.close();
		} catch (SQLException sqle) {
		}
	}

	/**
	 * Together with supportsStoredProcedures returning false and getProcedures throwing, this
	 * tells callers that no procedures can be called.
	 */
	public boolean allProceduresAreCallable() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "allProceduresAreCallable = FALSE");
		return false;
	}

	public boolean allTablesAreSelectable() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "allTablesAreSelectable = TRUE");
		return true;
	}

	/**
	 * Throws instead of returning null, so a caller that only wants to display the URL must catch
	 * SQLException.
	 */
	public String getURL() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getURL not supported");
		throw new SQLException("getURL not supported");
	}

	/**
	 * Returns a fixed string, whichever user the connection belongs to; nothing is read from
	 * m_connection.
	 */
	public String getUserName() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getUserName not supported");
		return "BaanERP user";
	}

	/**
	 * Asks the server on every call instead of caching, so the answer follows the current state of
	 * the connection; result starts as true and is only replaced by the value read from the query.
	 */
	public boolean isReadOnly() throws SQLException {
		ResultSet r;
		boolean result = true;

		// Runs on the shared statement; only the first row of the result is read.
		if ((r = m_statement.executeQuery("SELECT @@IsReadOnly()")) != null) {
			// An empty result is treated as an error rather than falling back to the default of
			// true.
			if (!r.next())
				throw new SQLException(
						"Error executing BaanJDBCDatabaseMetaData.isReadOnly()");
			// The answer is read by the column label READONLY, so the server's result must use
			// exactly that label.
			result = r.getBoolean("READONLY");
		}
		// Closes the result before returning so that the shared statement is not left with this
		// result open when the next metadata call reuses it.
		r.close();
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "isReadOnly returned " + result);		
		return result;
	}

	/**
	 * All four null-ordering methods answer false, so a caller cannot tell from this driver where
	 * NULL values sort.
	 */
	public boolean nullsAreSortedHigh() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "nullsAreSortedHigh = FALSE");
		return false;
	}

	public boolean nullsAreSortedLow() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "nullsAreSortedLow = FALSE");
		return false;
	}

	public boolean nullsAreSortedAtStart() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "nullsAreSortedAtStart = FALSE");
		return false;
	}

	public boolean nullsAreSortedAtEnd() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "nullsAreSortedAtEnd = FALSE");
		return false;
	}

	/**
	 * Product name and version are both empty strings rather than null, so callers that print them
	 * get no text but no NullPointerException.
	 */
	public String getDatabaseProductName() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getDatabaseProductName = ''");
		return "";
	}

	public String getDatabaseProductVersion() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getDatabaseProductVersion = ''");
		return "";
	}

	/**
	 * The driver reports version "1.0", matching getDriverMajorVersion returning 1 and
	 * getDriverMinorVersion returning 0; a version change must update all three methods.
	 */
	public String getDriverName() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getDriverName = 'Connector for JDBC'");
		return "Connector for JDBC";
	}

	public String getDriverVersion() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getDriverVersion = 1.0");
		return "1.0";
	}

	/**
	 * Declared without throws, as the interface declares it, so this method and
	 * getDriverMinorVersion cannot report errors through SQLException.
	 */
	public int getDriverMajorVersion() {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "DriverMajorVersion = 1");
		return 1;
	}

	public int getDriverMinorVersion() {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "DriverMinorVersion = 0");
		return 0;
	}

	public boolean usesLocalFiles() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "usesLocalFiles = FALSE");
		return false;
	}

	public boolean usesLocalFilePerTable() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "usesLocalFilePerTable = FALSE");
		return false;
	}

	/**
	 * Among the eight identifier-case methods, only storesLowerCaseIdentifiers and
	 * storesLowerCaseQuotedIdentifiers answer true, so callers are told that names are kept in
	 * lower case whether quoted or not.
	 */
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsMixedCaseIdentifiers = FALSE");
		return false;
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "storesUpperCaseIdentifiers = FALSE");
		return false;
	}

	/**
	 * Callers that adjust the case of table or column names before passing them to getTables or
	 * getColumns may rely on this answer being true.
	 */
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "storesLowerCaseIdentifiers = TRUE");
		return true;
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "storesMixedCaseIdentifiers = FALSE");
		return false;
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsMixedCaseQuotedIdentifiers = FALSE");
		return false;
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "storesUpperCaseQuotedIdentifiers = FALSE");
		return false;
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "storesLowerCaseQuotedIdentifiers = TRUE");
		return true;
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "storesMixedCaseQuotedIdentifiers = FALSE");
		return false;
	}

	/**
	 * Callers that quote identifiers will wrap them in single quotes.
	 */
	public String getIdentifierQuoteString() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getIdentifierQuoteString = '");
		return "'";
	}

	/**
	 * A comma-separated list of ten words with no spaces; the log text repeats the same list, so
	 * both must be edited together.
	 */
	public String getSQLKeywords() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getSQLKeywords = 'REFERS,TO,TEXT,USE,LANGUAGE,AS,PREPARED,SET,WITH,ROWS'");
		return "REFERS,TO,TEXT,USE,LANGUAGE,AS,PREPARED,SET,WITH,ROWS";
	}

	/**
	 * The numeric, string and system function lists are all empty, so callers are told no such
	 * functions are available.
	 */
	public String getNumericFunctions() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getNumericFunctions = ''");
		return "";
	}

	public String getStringFunctions() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getStringFunctions = ''");
		return "";
	}

	public String getSystemFunctions() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getSystemFunctions = ''");
		return "";
	}

	/**
	 * Three comma-separated entries; as with the other lists, the log text repeats the return
	 * value.
	 */
	public String getTimeDateFunctions() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getTimeDateFunctions = 'd,t,ts'");
		return "d,t,ts";
	}

	/**
	 * With no escape string advertised, a caller has no way to escape '_' or '%' in a pattern;
	 * getTables and getColumns paste their patterns into the query unchanged in any case.
	 */
	public String getSearchStringEscape() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getSearchStringEscape = ''");
		return "";
	}

	/**
	 * Four characters, '^', '$', '[' and ']', are reported as usable in unquoted names besides
	 * letters, digits and underscore.
	 */
	public String getExtraNameCharacters() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getExtraNameCharacters = '^$[]'");
		return "^$[]";
	}

	/**
	 * ALTER TABLE is reported as supporting neither added nor dropped columns.
	 */
	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsAlterTableWithAddColumn = FALSE");
		return false;
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsAlterTableWithDropColumn = FALSE");
		return false;
	}

	/**
	 * Column aliasing and both forms of table correlation names answer true.
	 */
	public boolean supportsColumnAliasing() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsColumnAliasing = TRUE");
		return true;
	}

	public boolean nullPlusNonNullIsNull() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "nullPlusNonNullIsNull = FALSE");
		return false;
	}

	/**
	 * Both supportsConvert overloads answer false; the two-argument form only logs its type codes
	 * and never inspects them.
	 */
	public boolean supportsConvert() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsConvert = FALSE");
		return false;
	}

	public boolean supportsConvert(int fromType, int toType)
			throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX + "supportsConvert("
				+ fromType + "," + toType + ") = FALSE");
		return false;
	}

	public boolean supportsTableCorrelationNames() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsTableCorrelationNames = TRUE");
		return true;
	}

	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsDifferentTableCorrelationNames = TRUE");
		return true;
	}

	/**
	 * ORDER BY is reported as accepting neither expressions nor columns missing from the select
	 * list.
	 */
	public boolean supportsExpressionsInOrderBy() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsExpressionsInOrderBy = FALSE");
		return false;
	}

	public boolean supportsOrderByUnrelated() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsOrderByUnrelated = FALSE");
		return false;
	}

	/**
	 * GROUP BY is allowed, but supportsGroupByUnrelated and supportsGroupByBeyondSelect both
	 * answer false, which a caller reads as GROUP BY columns having to appear in the select list.
	 */
	public boolean supportsGroupBy() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsGroupBy = TRUE");
		return true;
	}

	public boolean supportsGroupByUnrelated() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsGroupByUnrelated = FALSE");
		return false;
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsGroupByBeyondSelect = FALSE");
		return false;
	}

	/**
	 * LIKE is reported as accepting an ESCAPE clause even though getSearchStringEscape advertises
	 * no escape string for metadata patterns.
	 */
	public boolean supportsLikeEscapeClause() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsLikeEscapeClause = TRUE");
		return true;
	}

	/**
	 * Only one result set per execution and one transaction at a time are reported.
	 */
	public boolean supportsMultipleResultSets() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsMultipleResultSets = FALSE");
		return false;
	}

	public boolean supportsMultipleTransactions() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsMultipleTransactions = FALSE");
		return false;
	}

	/**
	 * NOT NULL column constraints are reported as unsupported.
	 */
	public boolean supportsNonNullableColumns() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsNonNullableColumns = FALSE");
		return false;
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsMinimumSQLGrammar = FALSE");
		return false;
	}

	public boolean supportsCoreSQLGrammar() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsCoreSQLGrammar = FALSE");
		return false;
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsExtendedSQLGrammar = FALSE");
		return false;
	}

	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsANSI92EntryLevelSQL = TRUE");
		return true;
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsANSI92IntermediateSQL = TRUE");
		return true;
	}

	public boolean supportsANSI92FullSQL() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsANSI92FullSQL = TRUE");
		return true;
	}

	/**
	 * Integrity enhancement is reported as unsupported.
	 */
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsIntegrityEnhancementFacility = FALSE");
		return false;
	}

	public boolean supportsOuterJoins() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsOuterJoins = TRUE");
		return true;
	}

	public boolean supportsFullOuterJoins() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsFullOuterJoins = FALSE");
		return false;
	}

	public boolean supportsLimitedOuterJoins() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsLimitedOuterJoins = FALSE");
		return false;
	}

	/**
	 * Schema and procedure terms are empty strings, while getCatalogTerm returns "database".
	 */
	public String getSchemaTerm() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getSchemaTerm = ''");
		return "";
	}

	public String getProcedureTerm() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getProcedureTerm = ''");
		return "";
	}

	public String getCatalogTerm() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getCatalogTerm = ''");
		return "database";
	}

	/**
	 * Catalog position and separator are answered even though every catalog-related supports
	 * method below answers false.
	 */
	public boolean isCatalogAtStart() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "isCatalogAtStart = FALSE");
		return false;
	}

	public String getCatalogSeparator() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getCatalogSeparator = ''");
		return "";
	}

	/**
	 * Schema and catalog names are reported as usable in no statement kind, matching the lookups
	 * below, which ignore their catalog and schema arguments.
	 */
	public boolean supportsSchemasInDataManipulation() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsSchemasInDataManipulation = FALSE");
		return false;
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsSchemasInProcedureCalls = FALSE");
		return false;
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsSchemasInTableDefinitions = FALSE");
		return false;
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsSchemasInIndexDefinitions = FALSE");
		return false;
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsSchemasInPrivilegeDefinitions = FALSE");
		return false;
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsCatalogsInDataManipulation = FALSE");
		return false;
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsCatalogsInProcedureCalls = FALSE");
		return false;
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsCatalogsInTableDefinitions = FALSE");
		return false;
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsCatalogsInIndexDefinitions = FALSE");
		return false;
	}

	public boolean supportsCatalogsInPrivilegeDefinitions()
			throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsCatalogsInPrivilegeDefinitions = FALSE");
		return false;
	}

	/**
	 * Positioned DELETE and UPDATE and SELECT FOR UPDATE all answer false, consistent with
	 * supportsResultSetConcurrency accepting only read-only results.
	 */
	public boolean supportsPositionedDelete() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsPositionedDelete = FALSE");
		return false;
	}

	public boolean supportsPositionedUpdate() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsPositionedUpdate = FALSE");
		return false;
	}

	public boolean supportsSelectForUpdate() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsSelectForUpdate = FALSE");
		return false;
	}

	public boolean supportsStoredProcedures() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsStoredProcedures = FALSE");
		return false;
	}

	/**
	 * All five subquery forms answer true, while UNION and UNION ALL below answer false.
	 */
	public boolean supportsSubqueriesInComparisons() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsSubqueriesInComparisons = TRUE");
		return true;
	}

	public boolean supportsSubqueriesInExists() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsSubqueriesInExists = TRUE");
		return true;
	}

	public boolean supportsSubqueriesInIns() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsSubqueriesInIns = TRUE");
		return true;
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsSubqueriesInQuantifieds = TRUE");
		return true;
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsCorrelatedSubqueries = TRUE");
		return true;
	}

	public boolean supportsUnion() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsUnion = FALSE");
		return false;
	}

	public boolean supportsUnionAll() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsUnionAll = FALSE");
		return false;
	}

	/**
	 * All four answers are false, so callers should expect cursors and statements to need
	 * reopening after a commit or rollback.
	 */
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsOpenCursorsAcrossCommit = FALSE");
		return false;
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsOpenCursorsAcrossRollback = FALSE");
		return false;
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsOpenStatementsAcrossCommit = FALSE");
		return false;
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsOpenStatementsAcrossRollback = FALSE");
		return false;
	}

	/**
	 * Under the JDBC rules for these getMax methods, 0 means no limit or an unknown limit.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxBinaryLiteralLength = 0");
		return 0;
	}

	public int getMaxCharLiteralLength() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxCharLiteralLength = 1");
		return 1;
	}

	/**
	 * Column, cursor and table names are limited to 16 characters, and schema, procedure, catalog
	 * and user names to 256.
	 */
	public int getMaxColumnNameLength() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxColumnNameLength = 16");
		return 16;
	}

	/**
	 * GROUP BY and ORDER BY accept up to 64 columns each, a select list up to 256, and a table up
	 * to 512.
	 */
	public int getMaxColumnsInGroupBy() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxColumnsInGroupBy = 64");
		return 64;
	}

	public int getMaxColumnsInIndex() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxColumnsInIndex = 16");
		return 16;
	}

	public int getMaxColumnsInOrderBy() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxColumnsInOrderBy = 64");
		return 64;
	}

	public int getMaxColumnsInSelect() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxColumnsInSelect = 256");
		return 256;
	}

	public int getMaxColumnsInTable() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxColumnsInTable = 512");
		return 512;
	}

	/**
	 * Connections, statements and tables per select are each limited to 256.
	 */
	public int getMaxConnections() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxConnections = 256");
		return 256;
	}

	public int getMaxCursorNameLength() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxCursorNameLength = 16");
		return 16;
	}

	public int getMaxIndexLength() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxIndexLength = 256");
		return 256;
	}

	public int getMaxSchemaNameLength() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxSchemaNameLength = 256");
		return 256;
	}

	public int getMaxProcedureNameLength() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxProcedureNameLength = 256");
		return 256;
	}

	public int getMaxCatalogNameLength() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxCatalogNameLength = 256");
		return 256;
	}

	/**
	 * The literal equals Integer.MAX_VALUE - 8, i.e. 2147483647 - 8 = 2147483639, the same value
	 * getMaxStatementLength computes.
	 */
	public int getMaxRowSize() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxRowSize = 2147483639");
		return 2147483639;
	}

	/**
	 * False means the row size limit above does not count BLOB data.
	 */
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "doesMaxRowSizeIncludeBlobs = FALSE");
		return false;
	}

	/**
	 * Computed rather than written as a literal: 2147483647 - 8 = 2147483639, which is the number
	 * the log text states.
	 */
	public int getMaxStatementLength() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxStatementLength = 2147483639");
		return Integer.MAX_VALUE - 8;
	}

	public int getMaxStatements() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxStatements = 256");
		return 256;
	}

	public int getMaxTableNameLength() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxTableNameLength = 16");
		return 16;
	}

	public int getMaxTablesInSelect() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxTablesInSelect = 256");
		return 256;
	}

	public int getMaxUserNameLength() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getMaxUserNameLength = 256");
		return 256;
	}

	/**
	 * 0 is the value of Connection.TRANSACTION_NONE, matching supportsTransactions returning false
	 * and supportsTransactionIsolationLevel accepting only 0.
	 */
	public int getDefaultTransactionIsolation() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getDefaultTransactionIsolation = /*TRANSACTION_NONE*/0");
		return 0;
	}

	public boolean supportsTransactions() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsTransactions = FALSE");
		return false;
	}

	/**
	 * Only level 0 is accepted; for example 0 gives true, while
	 * Connection.TRANSACTION_READ_COMMITTED (2) gives false.
	 */
	public boolean supportsTransactionIsolationLevel(int level)
			throws SQLException {
		boolean supported = false;
		if (level == 0)
			supported = true;

		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsTransactionIsolationLevel(" + level + ") = "
				+ supported);
		return supported;
	}

	/**
	 * Neither mixed DDL and DML transactions nor DML-only transactions are reported as supported.
	 */
	public boolean supportsDataDefinitionAndDataManipulationTransactions()
			throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsDataDefinitionAndDataManipulationTransactions = FALSE");
		return false;
	}

	public boolean supportsDataManipulationTransactionsOnly()
			throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsDataManipulationTransactionsOnly = FALSE");
		return false;
	}

	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "dataDefinitionCausesTransactionCommit = FALSE");
		return false;
	}

	/**
	 * The one true answer among the transaction questions: data definition statements inside a
	 * transaction are reported as ignored.
	 */
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "dataDefinitionIgnoredInTransactions = TRUE");
		return true;
	}

	/**
	 * Procedure lookups throw rather than returning an empty result, so tools that list procedures
	 * must catch SQLException.
	 */
	public ResultSet getProcedures(String catalog, String schemaPattern,
			String procedureNamePattern) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getProcedures not supported");
		throw new SQLException("getProcedures():not supported");
	}

	public ResultSet getProcedureColumns(String catalog,
			String schemaPattern, String procedureNamePattern,
			String columnNamePattern) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getProcedureColumns not supported");
		throw new SQLException("getProcedureColumns():not supported");
	}

	/**
	 * Translates the requested type names into a bit mask and asks the server for matching tables;
	 * catalog and schemaPattern are not used.
	 */
	public ResultSet getTables(String catalog, String schemaPattern,
			String tableNamePattern, String[] types) throws SQLException {
		// Bit mask of the requested table types
		int typesValue = 0;

		// A null types array leaves the mask at 0 and still sends the query; names other than the
		// three recognised ones add nothing.
		if (types != null) {
			for (int i = 0; i < types.length; i++) {
				// The names are compared case-insensitively; TABLE adds 1, SYSTEM TABLE adds 2 and
				// VIEW adds 4, so {"table", "VIEW"} gives 1 + 4 = 5.
				if (types[i].equalsIgnoreCase("TABLE"))
					typesValue += 1;
				else if (types[i].equalsIgnoreCase("SYSTEM TABLE"))
					typesValue += 2;
				else if (types[i].equalsIgnoreCase("VIEW"))
					typesValue += 4;
			}

		}

		// The pattern is pasted into the query text without quoting, so tableNamePattern "abc"
		// with mask 5 sends "SELECT @@GetTables(abc,5)"; a null pattern becomes the text "null"
		// through string concatenation.
		return ((BaanJDBCStatement) m_statement).executeQueryMeta(
				"SELECT @@GetTables(" + tableNamePattern + ',' + typesValue
						+ ")", true);
	}

	/**
	 * Schema, catalog and table type listings all throw; callers must know the three type names
	 * that getTables accepts without asking for them.
	 */
	public ResultSet getSchemas() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getSchemas not supported");
		throw new SQLException("getSchemas():not supported");
	}

	public ResultSet getCatalogs() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getCatalogs not supported");
		throw new SQLException("getCatalogs():not supported");
	}

	public ResultSet getTableTypes() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getTableTypes not supported");
		throw new SQLException("getTableTypes():not supported");
	}

	/**
	 * Builds a single argument from the table and column patterns and asks the server for column
	 * descriptions; catalog and schemaPattern are not used.
	 */
	public ResultSet getColumns(String catalog, String schemaPattern,
			String tableNamePattern, String columnNamePattern)
			throws SQLException {
		String tablesValue = "";

		// With a non-empty column pattern, the argument is "table.column", e.g. table "abc" and
		// column "x" give "abc.x"; a missing or empty table pattern throws in both branches, so a
		// column pattern alone is never sent.
		if (columnNamePattern != null && columnNamePattern.length() > 0) {
			if (tableNamePattern != null && tableNamePattern.length() > 0)
				tablesValue = tableNamePattern + '.' + columnNamePattern;
			else
				throw new SQLException(
						"GetColumns, no table specified, table name pattern is mandatory.");
		} else {
			// With no column pattern, only the table pattern is sent, e.g. "abc", which asks for
			// the columns of that table.
			if (tableNamePattern != null && tableNamePattern.length() > 0)
				tablesValue = tableNamePattern;
			else
				throw new SQLException(
						"GetColumns, no table specified, table name pattern is mandatory.");
		}

		// For table "abc" and column "x" this sends "SELECT @@GetColumns(abc.x)".
		return ((BaanJDBCStatement) m_statement)
				.executeQueryMeta("SELECT @@GetColumns(" + tablesValue + ")",
						true);

	}

	/**
	 * Privilege, best-row and version-column lookups all throw.
	 */
	public ResultSet getColumnPrivileges(String catalog, String schema,
			String table, String columnNamePattern) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getColumnPrivileges not supported");
		throw new SQLException("getColumnPrivileges():not supported");
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern,
			String tableNamePattern) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getTablePrivileges not supported");
		throw new SQLException("getTablePrivileges():not supported");
	}

	public ResultSet getBestRowIdentifier(String catalog, String schema,
			String table, int scope, boolean nullable) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getBestRowIdentifier not supported");
		throw new SQLException("getBestRowIdentifier():not supported");  
	}

	public ResultSet getVersionColumns(String catalog, String schema,
			String table) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getVersionColumns not supported");
		throw new SQLException("getVersionColumns():not supported"); 
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table)
			throws SQLException {
		return ((BaanJDBCStatement) m_statement).executeQueryMeta(
				"SELECT @@GetPrimaryKeys(" + table + ")", true);
	}

	/**
	 * Built the same way as getPrimaryKeys; catalog and schema are not used.
	 */
	public ResultSet getImportedKeys(String catalog, String schema, String table)
			throws SQLException {
		return ((BaanJDBCStatement) m_statement).executeQueryMeta(
				"SELECT @@GetImportedKeys(" + table + ")", true);
	}

	/**
	 * Built the same way as getImportedKeys, only the server function differs.
	 */
	public ResultSet getExportedKeys(String catalog, String schema, String table)
			throws SQLException {
		return ((BaanJDBCStatement) m_statement).executeQueryMeta(
				"SELECT @@GetExportedKeys(" + table + ")", true);
	}

	public ResultSet getCrossReference(String parentCatalog,
			String parentSchema, String parentTable, String foreignCatalog,
			String foreignSchema, String foreignTable) throws SQLException {

		return ((BaanJDBCStatement) m_statement).executeQueryMeta(
				"SELECT @@GetCrossReference(" + parentTable + "," + foreignTable + ")", true);
	}

	/**
	 * Takes no arguments, so the query text is always the same.
	 */
	public ResultSet getTypeInfo() throws SQLException {
		return ((BaanJDBCStatement) m_statement)
		.executeQueryMeta("SELECT @@getTypeInfo()", true);
	}

	public ResultSet getIndexInfo(String catalog, String schema, String table,
			boolean unique, boolean approximate) throws SQLException {
		BaanJDBCStatement stmt = (BaanJDBCStatement) m_statement;

		if (unique)
			return stmt.executeQueryMeta("SELECT @@GetIndexInfo(" + table + ","
					+ 1 + ")", true);

		return stmt.executeQueryMeta(
				"SELECT @@GetIndexInfo(" + table + "," + 0 + ")", true);
	}

	/**
	 * Only ResultSet.TYPE_FORWARD_ONLY is accepted; scroll-insensitive and scroll-sensitive types
	 * give false.
	 */
	public boolean supportsResultSetType(int type) throws SQLException {
		boolean supported = false;

		if (type == ResultSet.TYPE_FORWARD_ONLY)
			supported = true;

		((ILoggerImpl) s_logger).message(LOG_PREFIX + "supportsResultSetType("
				+ type + ") = " + supported);
		return supported;
	}

	/**
	 * True only for the pair TYPE_FORWARD_ONLY with CONCUR_READ_ONLY; a forward-only type with
	 * CONCUR_UPDATABLE gives false.
	 */
	public boolean supportsResultSetConcurrency(int type, int concurrency)
			throws SQLException {
		boolean supported = false;

		if (type == ResultSet.TYPE_FORWARD_ONLY
				&& concurrency == ResultSet.CONCUR_READ_ONLY)
			supported = true;

		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsResultSetConcurrency(" + type + "," + concurrency
				+ ") = " + supported);
		return supported;
	}

	/**
	 * This and the eight visibility and detection methods that follow answer false for every
	 * result set type; the type is only logged.
	 */
	public boolean ownUpdatesAreVisible(int type) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "ownUpdatesAreVisible(" + type + ") = FALSE");
		return false;
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "ownDeletesAreVisible(" + type + ") = FALSE");
		return false;
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "ownInsertsAreVisible(" + type + ") = FALSE");
		return false;
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "othersUpdatesAreVisible(" + type + ") = FALSE");
		return false;
	}

	public boolean othersDeletesAreVisible(int type) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "othersDeletesAreVisible(" + type + ") = FALSE");
		return false;
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "othersInsertsAreVisible(" + type + ") = FALSE");
		return false;
	}

	public boolean updatesAreDetected(int type) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "updatesAreDetected(" + type + ") = FALSE");
		return false;
	}

	public boolean deletesAreDetected(int type) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "deletesAreDetected(" + type + ") = FALSE");
		return false;
	}

	public boolean insertsAreDetected(int type) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "insertsAreDetected(" + type + ") = FALSE");
		return false;
	}

	/**
	 * Batch updates are reported as unsupported.
	 */
	public boolean supportsBatchUpdates() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsBatchUpdates = FALSE");
		return false;
	}

	/**
	 * User-defined type lookups throw.
	 */
	public ResultSet getUDTs(String catalog, String schemaPattern,
			String typeNamePattern, int[] types) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getUDTs not supported");
		throw new SQLException("getUDTs():not supported");
	}

	/**
	 * Returns the same object passed to the constructor; m_connection cannot be null here because
	 * the constructor already dereferenced it.
	 */
	public Connection getConnection() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getConnection = " + m_connection.toString());

		return m_connection;
	}

	/**
	 * Savepoints, named parameters, multiple open results and generated keys all answer false.
	 */
	public boolean supportsSavepoints() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsSavepoints = FALSE");
		return false;
	}

	public boolean supportsNamedParameters() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsNamedParameters = FALSE");
		return false;
	}

	public boolean supportsMultipleOpenResults() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsMultipleOpenResults = FALSE");
		return false;
	}

	public boolean supportsGetGeneratedKeys() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsGetGeneratedKeys = FALSE");
		return false;
	}

	/**
	 * Type hierarchy and attribute lookups all throw.
	 */
	public ResultSet getSuperTypes(String catalog, String schemaPattern,
			String typeNamePattern) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getSuperTypes not supported");
		throw new SQLException("getSuperTypes():not supported");
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern,
			String tableNamePattern) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getSuperTables not supported");
		throw new SQLException("getSuperTables():not supported");
	}

	public ResultSet getAttributes(String catalog, String schemaPattern,
			String typeNamePattern, String attributeNamePattern)
			throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getAttributes not supported");
		throw new SQLException("getAttributes():not supported");
	}

	/**
	 * Answers false for every holdability value; the argument is only logged.
	 */
	public boolean supportsResultSetHoldability(int holdability)
			throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsResultSetHoldability(" + holdability + ") = FALSE");
		return false;
	}

	/**
	 * 1 is the value of ResultSet.HOLD_CURSORS_OVER_COMMIT, as the log text notes.
	 */
	public int getResultSetHoldability() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getResultSetHoldability = /*HOLD_CURSORS_OVER_COMMIT*/1");
		return 1;
	}

	/**
	 * Both database version numbers are 0.
	 */
	public int getDatabaseMajorVersion() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getDatabaseMajorVersion = 0");
		return 0;
	}

	public int getDatabaseMinorVersion() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getDatabaseMinorVersion = 0");
		return 0;
	}

	/**
	 * Reports JDBC version 1.0 through this method and getJDBCMinorVersion.
	 */
	public int getJDBCMajorVersion() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getJDBCMajorVersion = 1");
		return 1;
	}

	public int getJDBCMinorVersion() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getJDBCMinorVersion = 0");
		return 0;
	}

	/**
	 * 2 is the value of DatabaseMetaData.sqlStateSQL99, so callers read SQLSTATE codes by the
	 * SQL:1999 convention.
	 */
	public int getSQLStateType() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "getSQLStateType = /*sqlStateSQL99*/2");
		return 2;
	}

	/**
	 * Locators, statement pooling, call syntax for stored functions, autocommit failure handling
	 * and generated keys all answer false.
	 */
	public boolean locatorsUpdateCopy() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "locatorsUpdateCopy = FALSE");
		return false;
	}

	public boolean supportsStatementPooling() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsStatementPooling = FALSE");
		return false;
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "supportsStoredFunctionsUsingCallSyntax = FALSE");
		return false;
	}

	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "autoCommitFailureClosesAllResultSets = FALSE");
		return false;
	}

	public boolean generatedKeyAlwaysReturned() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "generatedKeyAlwaysReturned = FALSE");
		return false;
	}

	/**
	 * Row id lifetime is not reported; the method throws instead of returning a RowIdLifetime
	 * value.
	 */
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getRowIdLifetime not supported");
		throw new SQLException("getRowIdLifetime():not supported");
	}

	/**
	 * Uses the same message as the no-argument getSchemas, so the exception text does not tell the
	 * two overloads apart.
	 */
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getSchemas not supported");
		throw new SQLException("getSchemas():not supported");
	}

	/**
	 * Client info, function and pseudo-column lookups all throw.
	 */
	public ResultSet getClientInfoProperties() throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getClientInfoProperties not supported");
		throw new SQLException("getClientInfoProperties():not supported");
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getFunctions not supported");
		throw new SQLException("getFunctions():not supported");
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getFunctionColumns not supported");
		throw new SQLException("getFunctionColumns():not supported");
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: getPseudoColumns not supported");
		throw new SQLException("getPseudoColumns():not supported");
	}

	/**
	 * Throws for every interface, including DatabaseMetaData itself.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: unwrap not supported");
		throw new SQLException("unwrap():not supported");
	}

	/**
	 * Throws instead of returning false, so callers that probe for a wrapped type must catch
	 * SQLException.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		((ILoggerImpl) s_logger).message(LOG_PREFIX
				+ "SQLException: isWrapperFor not supported");
		throw new SQLException("isWrapperFor():not supported");
	}
}
