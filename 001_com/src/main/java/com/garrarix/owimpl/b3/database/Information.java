/*
 * Answers the database capability and limit questions from one XML element that the backend sends
 * once, so no getter contacts the backend again. The public constructor builds an information
 * request, sends it over the backend connection and keeps the first node of the answer; the
 * protected one leaves the element unset for a subclass to fill. Every getter goes through
 * getString, which finds the item's child element by its tag, and getBoolean and getInt convert
 * that text. The element must be set before any getter runs, or each of them throws SQLException
 * just as for an unreported item.
 */
package com.garrarix.owimpl.b3.database;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.ow.b3.database.IDatabaseInformation;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.bdf.BackendConnection;
import com.valmeren.co.Data;
import com.valmeren.exception.BusException;

import java.sql.SQLException;

/**
 * What the backend database supports and its limits, as the backend reports them in one XML
 * element. Each item is a child element named after the java.sql.DatabaseMetaData method that
 * answers it, without its "get" or "is", e.g.
 * <pre>
 *   &lt;Information&gt;&lt;SupportsGroupBy&gt;true&lt;/SupportsGroupBy&gt;&lt;MaxColumnsInSelect&gt;0&lt;/MaxColumnsInSelect&gt;
 *   &lt;IdentifierQuoteString&gt;"&lt;/IdentifierQuoteString&gt;...&lt;/Information&gt;
 * </pre>
 * Flags are "true" or "false" and numbers decimal text, as in XMLRowSetHelper. An item the
 * backend does not report cannot be answered and throws SQLException.
 */
public class Information implements IDatabaseInformation
{
    /**
     * Shared by all instances; only the fetching constructor writes to it, once per request and
     * once per failure.
     */
    private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.b3.database","Information");

    /**
     * Set by the fetching constructor, or by a subclass that gets it from a connection.
     */
    protected Element m_xmlData = null;

    /**
     * Holds no information until m_xmlData is set.
     */
    protected Information()
    {
    }

    /**
     * Asks the backend for the information of its database.
     * @param backendConnection backend connection
     * @throws DatabaseException
     */
    public Information(BackendConnection backendConnection) throws DatabaseException
    {
        try
        {
            s_logger.message("Get Database Information");

            // The request holds only what addInformation adds to it before the send below.
            Constructor toCompose  = new Constructor();

            toCompose.addInformation();

            // The call returns the backend's reply to the request; a bus failure surfaces as
            // BusException and is mapped in the catch below.
            Data answer = backendConnection.sendAndWaitForAnswer(toCompose);
            // Only the first node of the first data entry of the answer is kept, and every getter
            // reads that node; the rest of the answer is not stored.
            m_xmlData = answer.getFirstData().getFirstNodeData();
        }
        catch (BusException e)
        {
            // The log line carries the bus error text; the thrown exception repeats it, so callers
            // without the log still see the cause.
            s_logger.errorMessage("Error, Get Database Information : "+ e.getMessage());
            // 08S01 is the standard SQLSTATE for a communication link failure, so callers can tell
            // a lost link from an unreported item, which getString reports as a plain
            // SQLException; the vendor code is 0.
            throw new DatabaseException("Communication link failure, getting Database Information "+e.getMessage(),"08S01", 0 );
        }
    }

    /**
     * Returns the held element itself, so changes made to it change what the getters answer; null
     * while a subclass has not set it.
     */
    public Element getXMLData()
    {
        return m_xmlData;
    }

    /**
     * The text of the item; "" when the element is empty.
     */
    private String getString(String item) throws SQLException
    {
        // A null element is treated like a missing item, so the getters fail with SQLException
        // instead of NullPointerException. The lookup matches by tag name and only its first node
        // counts, so a duplicated item yields its first occurrence.
        Node value = (m_xmlData == null) ? null : m_xmlData.getElementsByTagName(item).item(0);
        if (value == null)
            throw new SQLException("Database Information '" + item + "' not available");
        // An empty element such as <SQLKeywords/> has no child and is answered with "", so string
        // items can be empty, while getBoolean then gives false and getInt throws.
        if (value.getFirstChild() == null)
            return "";
        // Only the first child's value is returned; for <MaxRowSize>8060</MaxRowSize> that is the
        // text "8060".
        return value.getFirstChild().getNodeValue();
    }

    /**
     * Only "true" is true.
     */
    private boolean getBoolean(String item) throws SQLException
    {
        // The comparison is exact and case-sensitive: "TRUE", "True", " true" and "1" all give
        // false, while a missing item throws rather than defaulting to false.
        return getString(item).equals("true");
    }

    private int getInt(String item) throws SQLException
    {
        // The text is parsed as it stands, with no trimming, so " 42" or "42 " fails while "-1"
        // gives -1.
        String value = getString(item);
        try
        {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            // NumberFormatException becomes SQLException so callers see one exception type for
            // every bad item; this also covers "", from an empty element, and values beyond the
            // int range such as "2147483648".
            throw new SQLException("Database Information '" + item + "' is not a number: '" + value + "'");
        }
    }

    /* ***************************************************************************** */
    /*                       Names, keywords and functions                           */
    /* ***************************************************************************** */

    public String getExtraNameCharacters() throws SQLException
    {
        // String items are returned exactly as the backend wrote them; unlike the flags and
        // limits, an empty element is a valid answer here.
        return getString("ExtraNameCharacters");
    }

    public String getIdentifierQuoteString() throws SQLException
    {
        // With the sample in the class comment this returns a one-character string holding a
        // double quote.
        return getString("IdentifierQuoteString");
    }

    public String getNumericFunctions() throws SQLException
    {
        return getString("NumericFunctions");
    }

    public String getSQLKeywords() throws SQLException
    {
        // Any list format inside the text is the backend's; nothing here splits or checks it.
        return getString("SQLKeywords");
    }

    public String getSearchStringEscape() throws SQLException
    {
        return getString("SearchStringEscape");
    }

    public String getStringFunctions() throws SQLException
    {
        return getString("StringFunctions");
    }

    public String getSystemFunctions() throws SQLException
    {
        return getString("SystemFunctions");
    }

    public String getTimeDateFunctions() throws SQLException
    {
        return getString("TimeDateFunctions");
    }

    /* ***************************************************************************** */
    /*                       Supported features                                      */
    /* ***************************************************************************** */

    public boolean allTablesAreSelectable() throws SQLException
    {
        // Every flag getter is a single getBoolean call, so each throws SQLException for an absent
        // element and answers false for any text other than "true".
        return getBoolean("AllTablesAreSelectable");
    }

    public boolean isReadOnly() throws SQLException
    {
        return getBoolean("ReadOnly");
    }

    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        return getBoolean("NullPlusNonNullIsNull");
    }

    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        // The four null-sorting flags are read independently; nothing here checks that they agree
        // with one another.
        return getBoolean("NullsAreSortedAtEnd");
    }

    public boolean nullsAreSortedAtStart() throws SQLException
    {
        return getBoolean("NullsAreSortedAtStart");
    }

    public boolean nullsAreSortedHigh() throws SQLException
    {
        return getBoolean("NullsAreSortedHigh");
    }

    public boolean nullsAreSortedLow() throws SQLException
    {
        return getBoolean("NullsAreSortedLow");
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
        // The three ANSI92 levels are separate items; the backend may report any combination, and
        // each getter answers only its own.
        return getBoolean("SupportsANSI92EntryLevelSQL");
    }

    public boolean supportsANSI92FullSQL() throws SQLException
    {
        return getBoolean("SupportsANSI92FullSQL");
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        return getBoolean("SupportsANSI92IntermediateSQL");
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        return getBoolean("SupportsAlterTableWithAddColumn");
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        return getBoolean("SupportsAlterTableWithDropColumn");
    }

    public boolean supportsBatchUpdates() throws SQLException
    {
        return getBoolean("SupportsBatchUpdates");
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        return getBoolean("SupportsCatalogsInDataManipulation");
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        return getBoolean("SupportsCatalogsInIndexDefinitions");
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        return getBoolean("SupportsCatalogsInPrivilegeDefinitions");
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        return getBoolean("SupportsCatalogsInProcedureCalls");
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        return getBoolean("SupportsCatalogsInTableDefinitions");
    }

    public boolean supportsColumnAliasing() throws SQLException
    {
        return getBoolean("SupportsColumnAliasing");
    }

    public boolean supportsCoreSQLGrammar() throws SQLException
    {
        return getBoolean("SupportsCoreSQLGrammar");
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        return getBoolean("SupportsCorrelatedSubqueries");
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
    {
        return getBoolean("SupportsDataDefinitionAndDataManipulationTransactions");
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
        return getBoolean("SupportsDataManipulationTransactionsOnly");
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException
    {
        return getBoolean("SupportsDifferentTableCorrelationNames");
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException
    {
        return getBoolean("SupportsExpressionsInOrderBy");
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
        return getBoolean("SupportsExtendedSQLGrammar");
    }

    public boolean supportsFullOuterJoins() throws SQLException
    {
        return getBoolean("SupportsFullOuterJoins");
    }

    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        return getBoolean("SupportsGetGeneratedKeys");
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
        return getBoolean("SupportsGroupByBeyondSelect");
    }

    public boolean supportsGroupByUnrelated() throws SQLException
    {
        return getBoolean("SupportsGroupByUnrelated");
    }

    public boolean supportsGroupBy() throws SQLException
    {
        return getBoolean("SupportsGroupBy");
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        return getBoolean("SupportsIntegrityEnhancementFacility");
    }

    public boolean supportsLikeEscapeClause() throws SQLException
    {
        return getBoolean("SupportsLikeEscapeClause");
    }

    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        return getBoolean("SupportsLimitedOuterJoins");
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        return getBoolean("SupportsMinimumSQLGrammar");
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        return getBoolean("SupportsMixedCaseIdentifiers");
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        return getBoolean("SupportsMixedCaseQuotedIdentifiers");
    }

    public boolean supportsMultipleOpenResults() throws SQLException
    {
        return getBoolean("SupportsMultipleOpenResults");
    }

    public boolean supportsMultipleResultSets() throws SQLException
    {
        return getBoolean("SupportsMultipleResultSets");
    }

    public boolean supportsMultipleTransactions() throws SQLException
    {
        return getBoolean("SupportsMultipleTransactions");
    }

    public boolean supportsNamedParameters() throws SQLException
    {
        return getBoolean("SupportsNamedParameters");
    }

    public boolean supportsNonNullableColumns() throws SQLException
    {
        return getBoolean("SupportsNonNullableColumns");
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
        return getBoolean("SupportsOpenCursorsAcrossCommit");
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
        return getBoolean("SupportsOpenCursorsAcrossRollback");
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        return getBoolean("SupportsOpenStatementsAcrossCommit");
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
        return getBoolean("SupportsOpenStatementsAcrossRollback");
    }

    public boolean supportsOrderByUnrelated() throws SQLException
    {
        return getBoolean("SupportsOrderByUnrelated");
    }

    public boolean supportsOuterJoins() throws SQLException
    {
        return getBoolean("SupportsOuterJoins");
    }

    public boolean supportsPositionedDelete() throws SQLException
    {
        return getBoolean("SupportsPositionedDelete");
    }

    public boolean supportsPositionedUpdate() throws SQLException
    {
        return getBoolean("SupportsPositionedUpdate");
    }

    public boolean supportsSavepoints() throws SQLException
    {
        // Each call searches the element again; no answer is cached, so repeated calls cost one
        // tag lookup each.
        return getBoolean("SupportsSavepoints");
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        return getBoolean("SupportsSchemasInDataManipulation");
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        return getBoolean("SupportsSchemasInIndexDefinitions");
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        return getBoolean("SupportsSchemasInPrivilegeDefinitions");
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
        return getBoolean("SupportsSchemasInProcedureCalls");
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException
    {
        return getBoolean("SupportsSchemasInTableDefinitions");
    }

    public boolean supportsSelectForUpdate() throws SQLException
    {
        return getBoolean("SupportsSelectForUpdate");
    }

    public boolean supportsStatementPooling() throws SQLException
    {
        return getBoolean("SupportsStatementPooling");
    }

    public boolean supportsStoredProcedures() throws SQLException
    {
        return getBoolean("SupportsStoredProcedures");
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        return getBoolean("SupportsSubqueriesInComparisons");
    }

    public boolean supportsSubqueriesInExists() throws SQLException
    {
        return getBoolean("SupportsSubqueriesInExists");
    }

    public boolean supportsSubqueriesInIns() throws SQLException
    {
        return getBoolean("SupportsSubqueriesInIns");
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
        return getBoolean("SupportsSubqueriesInQuantifieds");
    }

    public boolean supportsTableCorrelationNames() throws SQLException
    {
        return getBoolean("SupportsTableCorrelationNames");
    }

    public boolean supportsTransactions() throws SQLException
    {
        return getBoolean("SupportsTransactions");
    }

    public boolean supportsUnionAll() throws SQLException
    {
        return getBoolean("SupportsUnionAll");
    }

    public boolean supportsUnion() throws SQLException
    {
        // Tag names are matched exactly, so SupportsUnion and SupportsUnionAll are separate items
        // and neither lookup returns the other.
        return getBoolean("SupportsUnion");
    }

    /* ***************************************************************************** */
    /*                       Limits, 0 when there is none or it is unknown           */
    /* ***************************************************************************** */

    public int getMaxBinaryLiteralLength() throws SQLException
    {
        // Every limit getter is a single getInt call: the decimal text becomes the int, and a
        // missing, empty or non-numeric item throws SQLException rather than returning 0.
        return getInt("MaxBinaryLiteralLength");
    }

    public int getMaxCatalogNameLength() throws SQLException
    {
        return getInt("MaxCatalogNameLength");
    }

    public int getMaxCharLiteralLength() throws SQLException
    {
        return getInt("MaxCharLiteralLength");
    }

    public int getMaxColumnNameLength() throws SQLException
    {
        return getInt("MaxColumnNameLength");
    }

    public int getMaxColumnsInGroupBy() throws SQLException
    {
        return getInt("MaxColumnsInGroupBy");
    }

    public int getMaxColumnsInIndex() throws SQLException
    {
        return getInt("MaxColumnsInIndex");
    }

    public int getMaxColumnsInOrderBy() throws SQLException
    {
        return getInt("MaxColumnsInOrderBy");
    }

    public int getMaxColumnsInSelect() throws SQLException
    {
        // With the sample in the class comment, <MaxColumnsInSelect>0</MaxColumnsInSelect> gives
        // 0, which the caller has to read as no limit or unknown, not as zero columns.
        return getInt("MaxColumnsInSelect");
    }

    public int getMaxColumnsInTable() throws SQLException
    {
        return getInt("MaxColumnsInTable");
    }

    public int getMaxConnections() throws SQLException
    {
        // The value is what the backend reported when the element was fetched; it is not
        // refreshed, so a change on the backend shows only in a new instance.
        return getInt("MaxConnections");
    }

    public int getMaxCursorNameLength() throws SQLException
    {
        return getInt("MaxCursorNameLength");
    }

    public int getMaxIndexLength() throws SQLException
    {
        return getInt("MaxIndexLength");
    }

    public int getMaxProcedureNameLength() throws SQLException
    {
        return getInt("MaxProcedureNameLength");
    }

    public int getMaxRowSize() throws SQLException
    {
        return getInt("MaxRowSize");
    }

    public int getMaxSchemaNameLength() throws SQLException
    {
        return getInt("MaxSchemaNameLength");
    }

    public int getMaxStatementLength() throws SQLException
    {
        return getInt("MaxStatementLength");
    }

    public int getMaxStatements() throws SQLException
    {
        return getInt("MaxStatements");
    }

    public int getMaxTableNameLength() throws SQLException
    {
        return getInt("MaxTableNameLength");
    }

    public int getMaxTablesInSelect() throws SQLException
    {
        return getInt("MaxTablesInSelect");
    }

    public int getMaxUserNameLength() throws SQLException
    {
        // The value is returned as reported: a negative text such as "-1" passes parseInt and
        // comes back unchanged, since no range is checked.
        return getInt("MaxUserNameLength");
    }
}
