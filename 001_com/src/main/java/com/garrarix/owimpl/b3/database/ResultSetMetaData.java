/*
 * Describes the columns of a query result, one stored row per column, with each attribute (name,
 * type, precision, nullability, writability and so on) kept as a named text field in the inherited
 * XML row-set helper. An instance is loaded from the backend by statement ID, wrapped around an
 * existing DOM element, or built empty and filled with addRow or addRowFromType. The is/get
 * accessors read a field back by column index and attribute name through the helper's typed
 * getters, and the setters each write one field through addField. addRowFromType turns a
 * java.sql.Types code into a fixed set of attribute values.
 */
package com.garrarix.owimpl.b3.database;

import java.sql.Types;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.server.IDBRowSetMetaData;
import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.ow.b3.database.IResultSetMetaData;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.bdf.BackendConnection;
import com.valmeren.exception.BusException;

/**
 * Both interfaces are served by the same stored rows: the setters and addRow methods fill them,
 * and the accessor methods read them back.
 */
public class ResultSetMetaData extends XMLRowSetHelper implements IResultSetMetaData, IDBRowSetMetaData {

  private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.b3.database", "ResultSetMetaData");

  private Element m_Server_CurrentRow = null;

  /**
   * Starts with no columns; rows are then added with addRow or addRowFromType, and getColumnCount
   * grows by one per added row.
   */
  public ResultSetMetaData() {
    super("ResultSetMetaData");
  }

  
  /**
   * Wraps column descriptions already held in a DOM element, so no backend call is made; any
   * DatabaseException comes from setXMLData.
   */
  public ResultSetMetaData(Element domElem) throws DatabaseException {
    setXMLData(domElem);
  }
  
  
  /**
   * Sends a metadata request for the given statement ID over the backend connection and loads the
   * answer into this row set.
   */
  public ResultSetMetaData(BackendConnection backEndConnection, String statementID) throws DatabaseException  {

    try{
      s_logger.message("GetResultSetMetaData with statementID='" + statementID + "'");
    
      Constructor request = new Constructor();
      request.addResultSetMetaData(statementID);

      // Only the first node of the first data item in the answer is used, and it becomes the row
      // set with one row per result column.
      setXMLData(backEndConnection.sendAndWaitForAnswer(request).getFirstData().getFirstNodeData());

    } catch(BusException e){
      s_logger.errorMessage("Error, GetResultSetMetaData with statementID='" + statementID + "' : " + e.getMessage());
      // Bus failures are reported with SQLState 08S01, the standard code for a communication link
      // failure, and vendor code 0; the BusException's message is appended but the exception
      // itself is not attached as cause.
      throw new DatabaseException("Communication link failure, GetResultSetMetaData " + e.getMessage(),"08S01", 0);
    }
  }

  /**
   * One stored row describes one result column, so the row count is the column count; calls to
   * addRowFromType with an unhandled type code add no row and are not counted.
   */
  public int getColumnCount() throws DatabaseException {
    return getRowCount();
  }

  public boolean isAutoIncrement(int field) throws DatabaseException {
    // Every is/get accessor works this way: field selects the stored row for that column, the
    // attribute name selects the field within it, and the helper parses it as boolean, int or
    // string.
    return getBoolValue(field, "AutoIncrement");
  }

  public boolean isCaseSensitive(int field) throws DatabaseException {
    return getBoolValue(field, "CaseSensitive");
  }

  public boolean isSearchable(int field) throws DatabaseException {
      return getBoolValue(field, "Searchable");
  }

  public boolean isCurrency(int field) throws DatabaseException {
    return getBoolValue(field, "Currency");
  }

  /**
   * Returns the stored int as is; rows built by the two-argument and five-argument addRowFromType
   * always hold 0 here, while the three-argument form stores the caller's value.
   */
  public int isNullable(int field) throws DatabaseException {
    return getIntValue(field, "Nullable");
  }

  public boolean isSigned(int field) throws DatabaseException {
    return getBoolValue(field, "Signed");
  }

  public int getColumnDisplaySize(int field) throws DatabaseException {
    return getIntValue(field, "ColumnDisplaySize");
  }

  public String getColumnLabel(int field) throws DatabaseException {
    return getStringValue(field, "ColumnLabel");
  }

  public String getColumnName(int field) throws DatabaseException {
    return getStringValue(field, "ColumnName");
  }

  public String getSchemaName(int field) throws DatabaseException {
    return getStringValue(field, "SchemaName");
  }

  public int getPrecision(int field) throws DatabaseException {
    return getIntValue(field, "Precision");
  }

  public int getScale(int field) throws DatabaseException {
    return getIntValue(field, "Scale");
  }

  public String getTableName(int field) throws DatabaseException {
    return getStringValue(field, "TableName");
  }

  public String getCatalogName(int field) throws DatabaseException {
    return getStringValue(field, "CatalogName");
  }

  public int getColumnType(int field) throws DatabaseException {
    return getIntValue(field, "ColumnType");
  }

  public String getColumnTypeName(int field) throws DatabaseException {
    return getStringValue(field, "ColumnTypeName");
  }

  public boolean isReadOnly(int field) throws DatabaseException {
    return getBoolValue(field, "ReadOnly");
  }

  public boolean isWritable(int field) throws DatabaseException {
    return getBoolValue(field, "Writable");
  }

  public boolean isDefinitelyWritable(int field) throws DatabaseException {
    return getBoolValue(field, "DefinitelyWritable");
  }


  public void setDefinitelyWritable(boolean definitelyWritable){
    // Each setter writes one named field through addField; booleans become "true" or "false" and
    // ints their decimal text, e.g. 10 becomes "10", which is the form the boolean and int
    // accessors read back.
    addField("DefinitelyWritable", ""+definitelyWritable);
  }


  public void setWritable(boolean writable){
    addField("Writable", ""+writable);
  }

  public void setAutoIncrement(boolean autoIncrement){
    addField("AutoIncrement",""+ autoIncrement);
  }

  public void setCaseSensitive(boolean caseSensitive){
    addField("CaseSensitive", ""+caseSensitive);
  }
  public void setCatalogName(String catalogName){
    // String values are passed on unconverted, so a null name reaches addField as null; no addRow
    // or addRowFromType path sets CatalogName or SchemaName.
    addField("CatalogName", catalogName);
  }
  public void setColumnDisplaySize(int columnDisplaySize){
    addField("ColumnDisplaySize", ""+columnDisplaySize);
  }
  public void setColumnLabel(String columnLabel){
    addField("ColumnLabel", columnLabel);
  }
  public void setColumnName(String columnName){
    addField("ColumnName", columnName);
  }
  public void setColumnType(int columnType){
    addField("ColumnType", ""+columnType);
  }
  public void setColumnTypeName(String columnTypeName){
    addField("ColumnTypeName", columnTypeName);
  }
  public void setCurrency(boolean currency){
    addField("Currency", ""+currency);
  }
  public void setNullable(int nullable){
    addField("Nullable", ""+nullable);
  }
  public void setPrecision(int precision){
    addField("Precision", ""+precision);
  }
  public void setReadOnly(boolean readOnly){
    addField("ReadOnly", ""+readOnly);
  }
  public void setScale(int scale){
    addField("Scale", ""+scale);
  }
  public void setSchemaName(String schemaName){
    addField("SchemaName", schemaName);
  }
  public void setSearchable(boolean searchable){
    addField("Searchable", ""+searchable);
  }
  public void setSigned(boolean signed){
    addField("Signed", ""+signed);
  }
  public void setTableName(String tableName){
    addField("TableName", tableName);
  }

  /**
   * The parameter order differs from the order of the setter calls below, so positional callers
   * such as addRowFromType must follow this signature: four flags, nullable, signed, display size,
   * label, name, precision, scale, table name, type code, type name, then the three writability
   * flags.
   */
  public void addRow(boolean autoIncrement,
            boolean caseSensitive,
            boolean searchable,
            boolean currency,
            int nullable,
            boolean signed,
            int columnDisplaySize,
            String columnLabel,
            String columnName,
            int precision,
            int scale,
            String tableName,
            int columnType,
            String columnTypeName,
            boolean readOnly,
            boolean writable,
            boolean definitelyWritable
            ){
    // A new column row is started before the setters run, so the fields below describe this column
    // and not the previous one.
    addRow();
    setAutoIncrement(autoIncrement);
    setCaseSensitive(caseSensitive);
    setColumnDisplaySize(columnDisplaySize);
    setColumnLabel(columnLabel);
    setColumnName(columnName);
    setColumnType(columnType);
    setColumnTypeName(columnTypeName);
    setCurrency(currency);
    setNullable(nullable);
    setPrecision(precision);
    setReadOnly(readOnly);
    setScale(scale);
    setSearchable(searchable);
    setSigned(signed);
    setTableName(tableName);
    setDefinitelyWritable(definitelyWritable);
    setWritable(writable);
  }

  /**
   * Shorthand that passes nullable 0 to the three-argument overload, so the row also gets the
   * table name "DBMetaData".
   */
  public void addRowFromType(int type, String columnName){
    addRowFromType(type, columnName, 0);
  }
  
  /**
   * Builds one column row from a type code with fixed attributes. In every case the label equals
   * the name, scale is 0, nullable is 0, the column is case sensitive, searchable, read-only and
   * not writable, and display size equals precision. The SchemaName argument fills the tableName
   * slot of addRow, so it is stored under TableName. Type codes not listed add no row.
   */
  public void addRowFromType(int type, String columnName, String SchemaName, int precision, int scale){

    switch(type){
        case Types.BOOLEAN:
            // BOOLEAN is unsigned with display size and precision 1; the other cases differ only
            // in signedness, size and type name.
            addRow(false,
                  true,
                  true,
                  false,
                  0,
                  false,
                  1,
                  columnName,
                  columnName,
                  1,
                  0,
                  SchemaName,
                  type,
                  "BOOLEAN",
                  true,
                  false,
                  false);
          break;

        // INTEGER and SMALLINT are signed, with 10 and 5 digits used for both display size and
        // precision.
        case Types.INTEGER:
            addRow(false,
                  true,
                  true,
                  false,
                  0,
                  true,
                  10,
                  columnName,
                  columnName,
                  10,
                  0,
                  SchemaName,
                  type,
                  "INTEGER",
                  true,
                  false,
                  false);
          break;

        case Types.SMALLINT:
          addRow(false,
                  true,
                  true,
                  false,
                  0,
                  true,
                  5,
                  columnName,
                  columnName,
                  5,
                  0,
                  SchemaName,
                  type,
                  "SMALLINT",
                  true,
                  false,
                  false);
          break;

        case Types.VARCHAR:
          // Only VARCHAR uses the precision argument: 0 is replaced by 3092, so a call with
          // precision 0 yields display size and precision 3092, while 40 yields 40.
          if (precision == 0){
            precision = 3092; //dummy variable;
          }
          addRow(false,
              true,
              true,
              false,
              0,
              false,
              precision,
              columnName,
              columnName,
              precision,
              0,
              SchemaName,
              type,
              "VARCHAR",
              true,
              false,
              false);
          break;

        // DOUBLE is signed with 15 for both display size and precision.
        case Types.DOUBLE:
          addRow(false,
              true,
              true,
              false,
              0,
              true,
              15,
              columnName,
              columnName,
              15,
              0,
              SchemaName,
              type,
              "DOUBLE",
              true,
              false,
              false);
          break;

      // TIMESTAMP and DATE are unsigned with sizes 19 and 10.
      case Types.TIMESTAMP:
          addRow(false,
            true,
            true,
            false,
            0,
            false,
            19,
            columnName,
            columnName,
            19,
            0,
            SchemaName,
            type,
            "TIMESTAMP",
            true,
            false,
            false);
          break;
          
       case Types.DATE:
            addRow(false,
                    true,
                    true,
                    false,
                    0,
                    false,
                    10,
                    columnName,
                    columnName,
                    10,
                    0,
                    SchemaName,
                    type,
                    "DATE",
                    true,
                    false,
                    false);
            break;

        // Codes 103 and 106 are matched as plain numbers rather than java.sql.Types constants;
        // both are stored signed with size 10, and only this overload handles them.
        case 103: // interval day type code
          addRow(false,
          true,
          true,
          false,
          0,
          true,
          10,
          columnName,
          columnName,
          10,
          0,
          SchemaName,
          type,
          "INTERVAL_DAY",
          true,
          false,
          false);
        break;

       case 106: // interval second type code
          addRow(false,
          true,
          true,
          false,
          0,
          true,
          10,
          columnName,
          columnName,
          10,
          0,
          SchemaName,
          type,
          "INTERVAL_SECOND",
          true,
          false,
          false);
        break;

        // Unhandled codes fall through without adding a row, leaving the column count unchanged,
        // so a caller that expects one row per call must pass only the codes listed above.
        default:
         break;

    }
  }

  /**
   * Same mapping as the five-argument overload except that nullable comes from the caller, VARCHAR
   * always gets precision 3092, the literal "DBMetaData" fills the table-name slot, and codes 103
   * and 106 are not handled and add no row.
   */
  public void addRowFromType(int type, String columnName, int nullable){

    switch(type){
        case Types.BOOLEAN:
            addRow(false,
                  true,
                  true,
                  false,
                  nullable,
                  false,
                  1,
                  columnName,
                  columnName,
                  1,
                  0,
                  "DBMetaData",
                  type,
                  "BOOLEAN",
                  true,
                  false,
                  false);
          break;

        case Types.INTEGER:
            addRow(false,
                  true,
                  true,
                  false,
                  nullable,
                  true,
                  10,
                  columnName,
                  columnName,
                  10,
                  0,
                  "DBMetaData",
                  type,
                  "INTEGER",
                  true,
                  false,
                  false);
          break;

        case Types.SMALLINT:
          addRow(false,
                  true,
                  true,
                  false,
                  nullable,
                  true,
                  5,
                  columnName,
                  columnName,
                  5,
                  0,
                  "DBMetaData",
                  type,
                  "SMALLINT",
                  true,
                  false,
                  false);
          break;

        case Types.VARCHAR:
          // This overload takes no precision argument, so every VARCHAR column is described with
          // 3092 for both display size and precision.
          int precision = 3092; //dummy variable;
          addRow(false,
              true,
              true,
              false,
              nullable,
              false,
              precision,
              columnName,
              columnName,
              precision,
              0,
              "DBMetaData",
              type,
              "VARCHAR",
              true,
              false,
              false);
          break;

        case Types.DOUBLE:
          addRow(false,
              true,
              true,
              false,
              nullable,
              true,
              15,
              columnName,
              columnName,
              15,
              0,
              "DBMetaData",
              type,
              "DOUBLE",
              true,
              false,
              false);
          break;

      case Types.TIMESTAMP:
          addRow(false,
            true,
            true,
            false,
            nullable,
            false,
            19,
            columnName,
            columnName,
            19,
            0,
            "DBMetaData",
            type,
            "TIMESTAMP",
            true,
            false,
            false);
          break;
           
       case Types.DATE:
            addRow(false,
                    true,
                    true,
                    false,
                    nullable,
                    false,
                    10,
                    columnName,
                    columnName,
                    10,
                    0,
                    "DBMetaData",
                    type,
                    "DATE",
                    true,
                    false,
                    false);
            break;

        // As in the other overload, an unhandled code adds nothing.
        default:
         break;
    }
  }
}
