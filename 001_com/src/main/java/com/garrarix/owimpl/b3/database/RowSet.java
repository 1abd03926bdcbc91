/*
 * Holds rows of a query result or of catalog information as XML, in two separate modes. In read
 * mode the fetching constructor asks the backend for a block of rows of a prepared statement and
 * keeps the answer element; next() walks its child elements one row at a time, and getRawData
 * returns a field of the current row by 1-based position. In build mode the no-argument
 * constructor starts an empty set, and the add…Row methods append rows through the inherited
 * addRow and addField, naming fields "_1", "_2" and so on in column order.
 */
package com.garrarix.owimpl.b3.database;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.NodeList;
import com.garrarix.b3.server.IDBRowSet;
import com.garrarix.ow.b3.database.DatabaseException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.bdf.BackendConnection;
import com.valmeren.exception.BusException;

public class RowSet extends XMLRowSetHelper implements IDBRowSet {

  private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.b3.database", "ResultSet");

  /**
   * Answer element whose child elements are the rows; only the fetching and Element constructors
   * set it.
   */
  private Element m_xmlRowSet = null;
  /**
   * Cursor on the current row element: null before the first next() and again once the last row
   * has been passed.
   */
  private Element m_xmlRow = null;
  /**
   * Row count asked of the backend, not the count received; stays -1 unless the fetching
   * constructor ran.
   */
  private int m_size = -1;
  /**
   * Number of rows next() has moved onto so far; next() also uses it to tell "not started" from
   * "already past the end".
   */
  private int m_counter = 0;

  public RowSet() {
    super("Rows");
  }
  
  /**
   * Sends a fetch request for requestedrows rows starting at offset and keeps the answer's first
   * node as the row set; the cursor is reset so the first next() lands on the first returned row.
   * Bus failures become a DatabaseException with SQLState 08S01 and vendor code 0.
   */
  public RowSet(BackendConnection backEndConnection, String statementID, int offset, int requestedrows) throws DatabaseException  {

    try{

      Constructor request = new Constructor();
      request.addFetchRowsStatement(statementID, offset, requestedrows);

      m_xmlRowSet = backEndConnection.sendAndWaitForAnswer(request).getFirstData().getFirstNodeData();
      m_xmlRow = null;
      m_counter = 0;
      // The requested count is kept even if the backend returns fewer rows: asking for 100 when 37
      // remain gives size() 100 and ActualSize() 37.
      m_size = requestedrows;

    } catch(BusException e){
      s_logger.errorMessage("Error, fetching data with statementID='" + statementID + "' : " + e.getMessage());
      throw new DatabaseException("Communication link failure, fetching data","08S01", 0);
    }
  }

  public int size(){
    return m_size;
  }

  /**
   * Counts the direct children of the answer element, which next() treats as the rows actually
   * delivered.
   */
  public int ActualSize(){
    NodeList list = m_xmlRowSet.getChildNodes();
    return list.getLength();
  }

  public int counter(){
    return m_counter;
  }

  /**
   * Advances the cursor and returns whether a row is now current. The first call starts at the
   * first child and later calls move to the next sibling. Once the last row is passed, the cursor
   * is null with m_counter above zero, so further calls return false instead of restarting at the
   * first row. With 3 rows, calls return true, true, true, false, false, and m_counter ends at 3.
   * For an empty answer every call returns false and m_counter stays 0.
   */
  public boolean next(){

    if(m_xmlRow == null){
      if (m_counter > 0) { return false; }
      // Children are cast to Element, so any non-Element child of the answer would make the cast
      // throw ClassCastException.
      m_xmlRow = (Element) m_xmlRowSet.getFirstChild();
    } else {
      m_xmlRow = (Element) m_xmlRow.getNextSibling();
    }

    if (m_xmlRow == null){
      return false;
    } else {
      m_counter ++;
      return true;
    }
  }

  /**
   * Returns field number field (1-based) of the current row as text. It throws if next() has not
   * landed on a row or has run past the end, and if field exceeds the row's child count, e.g.
   * field 4 of a three-field row. An empty field element gives null when it carries null="true"
   * and the empty string otherwise, so callers can tell a null value from an empty one; otherwise
   * the text of the element's first child is returned.
   */
  String getRawData(int field) throws DatabaseException{

    if (m_xmlRow == null){
      throw new DatabaseException("Record not exists");
    } else {

      NodeList nodeList = (NodeList) m_xmlRow.getChildNodes();
      if (field > nodeList.getLength()){
        throw new DatabaseException("field " +  field +" not exists");
      } else {
        // field - 1 maps the 1-based column number to the 0-based list index, so field 1 reads
        // item(0).
        Element elem = (Element) nodeList.item(field-1);
        if (elem.getFirstChild() == null){
          if (elem.getAttribute("null").equals("true")){
            return null;
          } else {
            return "";
          }
        }else{
          return elem.getFirstChild().getNodeValue();
        }
      }
    }
  }

  /**
   * Wraps rows already held in a DOM element for reading; size() stays -1 and the cursor starts
   * before the first row.
   */
  public RowSet(Element domElement){
    m_xmlRowSet = domElement;
  }

  /**
   * Appends one table row in the 5-column ODBC layout: catalog and schema are always null,
   * followed by name, type and remarks. Field names carry the column position, so the addField
   * calls must stay in this numbered order.
   */
  public void addTableRowODBC(String TABLE_NAME,
                              String TABLE_TYPE,
                              String REMARKS ){
    addRow();
    // The casts on null pick which addField overload is called; a bare null would fit both the
    // String and the boxed-number overloads and would not compile.
    addField("_1", (String) null ); // TABLE_CAT
    addField("_2", (String) null ); // TABLE_SHEM
    addField("_3", TABLE_NAME ); // TABLE_NAME
    addField("_4", TABLE_TYPE ); // TABLE_TYPE
    addField("_5", REMARKS ); // REMARKS
  }

  /**
   * Appends one column row in an 18-column layout. Primitive values are turned into decimal text
   * before addField, while boxed Integer and Short values are passed as they are, so a null among
   * them reaches addField as null.
   */
  public void addColumnRowODBC(String TABLE_CAT,
                          String TABLE_SHEM,
                          String TABLE_NAME,
                          String COLUMN_NAME,
                          short DATA_TYPE,
                          String TYPE_NAME,
                          Integer COLUMN_SIZE,
                          Integer BUFFER_LENGTH,
                          Short DECIMAL_DIGITS,
                          Short NUM_PREC_RADIX,
                          short NULLABLE,
                          String REMARKS,
                          String COLUMN_DEF,
                          short SQL_DATA_TYPE,
                          Short SQL_DATETIME_SUB,
                          Integer CHAR_OCTET_LENGTH,
                          int ORDINAL_POSITION,
                          String IS_NULLABLE){

    addRow();
    addField("_1", TABLE_CAT);               // TABLE_CAT
    addField("_2", TABLE_SHEM);              // TABLE_SHEM
    addField("_3", TABLE_NAME);              // TABLE_NAME
    addField("_4", COLUMN_NAME);             // COLUMN_NAME
    addField("_5", ""+DATA_TYPE);            // DATA_TYPE
    addField("_6", TYPE_NAME);               // TYPE_NAME
    addField("_7", COLUMN_SIZE);             // COLUMN_SIZE
    addField("_8", BUFFER_LENGTH);           // BUFFER_LENGTH
    addField("_9", DECIMAL_DIGITS);          // DECIMAL_DIGITS
    addField("_10", NUM_PREC_RADIX);         // NUM_PREC_RADIX
    addField("_11", ""+NULLABLE);            // NULLABLE
    addField("_12", REMARKS);                // REMARKS
    addField("_13", COLUMN_DEF);             // COLUMN_DEF
    addField("_14", ""+SQL_DATA_TYPE);       // SQL_DATA_TYPE
    addField("_15", SQL_DATETIME_SUB);       // SQL_DATETIME_SUB
    addField("_16", CHAR_OCTET_LENGTH);      // CHAR_OCTET_LENGTH
    addField("_17", ""+ORDINAL_POSITION);    // ORDINAL_POSITION
    addField("_18", IS_NULLABLE);            // IS_NULLABLE
  }

  /**
   * Appends one primary-key row of 6 columns; KEY_SEQ is stored as decimal text, e.g. 2 becomes
   * "2".
   */
  public void addPrimaryKeyRowODBC(String TABLE_CAT,
                              String TABLE_SHEM,
                              String TABLE_NAME,
                              String COLUMN_NAME,
                              short KEY_SEQ,
                              String PK_NAME){

    addRow();
    addField("_1", TABLE_CAT );        // TABLE_CAT
    addField("_2", TABLE_SHEM );       // TABLE_SHEM
    addField("_3", TABLE_NAME );       // TABLE_NAME
    addField("_4", COLUMN_NAME );      // COLUMN_NAME
    addField("_5", ""+KEY_SEQ );       // KEY_SEQ
    addField("_6", PK_NAME );          // PK_NAME
  }

  /**
   * Appends one foreign-key row of 14 columns; the rule and deferrability codes are boxed, so a
   * null reaches addField, and only KEY_SEQ is converted to text here.
   */
  public void addForeignKeyODBC(String PKTABLE_CAT,
                                   String PKTABLE_SCHEM,
                                   String PKTABLE_NAME,
                                   String PKCOLUMN_NAME,
                                   String FKTABLE_CAT,
                                   String FKTABLE_SCHEM,
                                   String FKTABLE_NAME,
                                   String FKCOLUMN_NAME,
                                   short KEY_SEQ,

                                   Short UPDATE_RULE,
                                   Short DELETE_RULE,

                                   String FK_NAME,
                                   String PK_NAME,

                                   Short DEFERRABILITY){
    addRow();
    addField("_1", PKTABLE_CAT);       // PKTABLE_CAT
    addField("_2", PKTABLE_SCHEM);     // PKTABLE_SCHEM
    addField("_3", PKTABLE_NAME);      // PKTABLE_NAME
    addField("_4", PKCOLUMN_NAME);     // PKCOLUMN_NAME
    addField("_5", FKTABLE_CAT);       // FKTABLE_CAT
    addField("_6", FKTABLE_SCHEM);     // FKTABLE_SCHEM
    addField("_7", FKTABLE_NAME);      // FKTABLE_NAME
    addField("_8", FKCOLUMN_NAME);     // FKCOLUMN_NAME
    addField("_9", ""+KEY_SEQ);        // KEY_SEQ
    addField("_10", UPDATE_RULE);      // UPDATE_RULE
    addField("_11", DELETE_RULE);      // DELETE_RULE
    addField("_12", FK_NAME);          // FK_NAME
    addField("_13", PK_NAME);          // PK_NAME
    addField("_14", DEFERRABILITY);    // DEFERRABILITY
  }


  /**
   * Appends one type row of 19 columns in the ODBC layout; flag columns such as CASE_SENSITIVE
   * arrive as shorts and are stored as numbers, e.g. 1 becomes "1".
   */
  public void addTypeRowODBC(String TYPE_NAME,
                          short DATA_TYPE,
                          Integer PRECISION,
                          String LITERAL_PREFIX,
                          String LITERAL_SUFFIX,
                          String CREATE_PARAMS,
                          short NULLABLE,
                          short CASE_SENSITIVE,
                          short SEARCHABLE,
                          Short UNSIGNED_ATTRIBUTE,
                          short FIXED_PREC_SCALE,
                          Short AUTO_UNIQUE_VALUE,
                          String LOCAL_TYPE_NAME,
                          Short MINIMUM_SCALE,
                          Short MAXIMUM_SCALE,
                          short SQL_DATA_TYPE,
                          Short SQL_DATETIME_SUB,
                          Integer NUM_PREC_RADIX,
                          Short INTERVAL_PRECISION){
    addRow();
    addField("_1", TYPE_NAME);              // TYPE_NAME
    addField("_2", ""+ DATA_TYPE);          // DATA_TYPE
    addField("_3", PRECISION);              // PRECISION
    addField("_4", LITERAL_PREFIX);         // LITERAL_PREFIX
    addField("_5", LITERAL_SUFFIX);         // LITERAL_SUFFIX
    addField("_6", CREATE_PARAMS);          // CREATE_PARAMS
    addField("_7", ""+NULLABLE);            // NULLABLE
    addField("_8", ""+CASE_SENSITIVE);      // CASE_SENSITIVE
    addField("_9", ""+SEARCHABLE);          // SEARCHABLE
    addField("_10", UNSIGNED_ATTRIBUTE);    // UNSIGNED_ATTRIBUTE
    addField("_11", ""+FIXED_PREC_SCALE);   // FIXED_PREC_SCALE
    addField("_12", AUTO_UNIQUE_VALUE);     // AUTO_UNIQUE_VALUE
    addField("_13", LOCAL_TYPE_NAME);       // LOCAL_TYPE_NAME
    addField("_14", MINIMUM_SCALE);         // MINIMUM_SCALE
    addField("_15", MAXIMUM_SCALE);         // MAXIMUM_SCALE
    addField("_16", ""+SQL_DATA_TYPE);      // SQL_DATA_TYPE
    addField("_17", SQL_DATETIME_SUB);      // SQL_DATETIME_SUB
    addField("_18", NUM_PREC_RADIX);        // NUM_PREC_RADIX
    addField("_19", INTERVAL_PRECISION);    // INTERVAL_PRECISION
  }

  /**
   * JDBC variant of the column row: the same first 18 fields, here all from primitives or strings,
   * plus fields 19 to 22, which are always null. Int values such as COLUMN_SIZE go to addField
   * without ""+ conversion, so addField's own overload decides their text.
   */
  public void addColumnRowJDBC(String TABLE_CAT,
                          String TABLE_SHEM,
                          String TABLE_NAME,
                          String COLUMN_NAME,
                          int DATA_TYPE,
                          String TYPE_NAME,
                          int COLUMN_SIZE,
                          int BUFFER_LENGTH,
                          int DECIMAL_DIGITS,
                          int NUM_PREC_RADIX,
                          int NULLABLE,
                          String REMARKS,
                          String COLUMN_DEF,
                          int SQL_DATA_TYPE,
                          int SQL_DATETIME_SUB,
                          int CHAR_OCTET_LENGTH,
                          int ORDINAL_POSITION,
                          String IS_NULLABLE){

    addRow();
    addField("_1", TABLE_CAT);               // TABLE_CAT
    addField("_2", TABLE_SHEM);              // TABLE_SHEM
    addField("_3", TABLE_NAME);              // TABLE_NAME
    addField("_4", COLUMN_NAME);             // COLUMN_NAME
    addField("_5", ""+DATA_TYPE);            // DATA_TYPE
    addField("_6", TYPE_NAME);               // TYPE_NAME
    addField("_7", COLUMN_SIZE);             // COLUMN_SIZE
    addField("_8", BUFFER_LENGTH);           // BUFFER_LENGTH
    addField("_9", DECIMAL_DIGITS);          // DECIMAL_DIGITS
    addField("_10", NUM_PREC_RADIX);         // NUM_PREC_RADIX
    addField("_11", ""+NULLABLE);            // NULLABLE
    addField("_12", REMARKS);                // REMARKS
    addField("_13", COLUMN_DEF);             // COLUMN_DEF
    addField("_14", ""+SQL_DATA_TYPE);       // SQL_DATA_TYPE
    addField("_15", SQL_DATETIME_SUB);       // SQL_DATETIME_SUB
    addField("_16", CHAR_OCTET_LENGTH);      // CHAR_OCTET_LENGTH
    addField("_17", ""+ORDINAL_POSITION);    // ORDINAL_POSITION
    addField("_18", IS_NULLABLE);            // IS_NULLABLE
    // Fields 19 to 21 use the String overload and field 22 the Short overload for their nulls.
    addField("_19", (String) null);          // SCOPE_CATALOG
    addField("_20", (String) null);          // SCOPE_SCHEMA
    addField("_21", (String) null);          // SCOPE_TABLE
    addField("_22", (Short) null);           // SOURCE_DATA_TYPE
  }

  /**
   * JDBC variant of the table row: 10 columns, of which only 3 to 5 carry values and the rest are
   * null.
   */
  public void addTableRowJDBC(String TABLE_NAME,
                              String TABLE_TYPE,
                              String REMARKS ){
    addRow();
    addField("_1", (String) null ); // TABLE_CAT
    addField("_2", (String) null ); // TABLE_SHEM
    addField("_3", TABLE_NAME ); // TABLE_NAME
    addField("_4", TABLE_TYPE ); // TABLE_TYPE
    addField("_5", REMARKS ); // REMARKS
    addField("_6", (String) null ); // TYPE_CAT
    addField("_7", (String) null ); // TYPE_SCHEM
    addField("_8", (String) null ); // TYPE_NAME
    addField("_9", (String) null ); // SELF_REFERENCING_COL_NAME
    addField("_10", (String) null ); // REF_GENERATION
   }

  /**
   * JDBC variant of the type row: 18 columns with no INTERVAL_PRECISION. The flag columns take
   * booleans and are stored as "true" or "false" instead of the ODBC numbers.
   */
  public void addTypeRowJDBC(String TYPE_NAME,
                          int DATA_TYPE,
                          int PRECISION,
                          String LITERAL_PREFIX,
                          String LITERAL_SUFFIX,
                          String CREATE_PARAMS,
                          short NULLABLE,
                          boolean CASE_SENSITIVE,
                          short SEARCHABLE,
                          boolean UNSIGNED_ATTRIBUTE,
                          boolean FIXED_PREC_SCALE,
                          boolean AUTO_UNIQUE_VALUE,
                          String LOCAL_TYPE_NAME,
                          short MINIMUM_SCALE,
                          short MAXIMUM_SCALE,
                          int SQL_DATA_TYPE,
                          Integer SQL_DATETIME_SUB,
                          int NUM_PREC_RADIX){
    addRow();
    addField("_1", TYPE_NAME);              // TYPE_NAME
    addField("_2", ""+ DATA_TYPE);          // DATA_TYPE
    addField("_3", ""+PRECISION);              // PRECISION
    addField("_4", LITERAL_PREFIX);         // LITERAL_PREFIX
    addField("_5", LITERAL_SUFFIX);         // LITERAL_SUFFIX
    addField("_6", CREATE_PARAMS);          // CREATE_PARAMS
    addField("_7", ""+NULLABLE);            // NULLABLE
    addField("_8", ""+CASE_SENSITIVE);      // CASE_SENSITIVE
    addField("_9", ""+SEARCHABLE);          // SEARCHABLE
    addField("_10", ""+UNSIGNED_ATTRIBUTE); // UNSIGNED_ATTRIBUTE
    addField("_11", ""+FIXED_PREC_SCALE);   // FIXED_PREC_SCALE
    addField("_12", ""+AUTO_UNIQUE_VALUE);  // AUTO_UNIQUE_VALUE
    addField("_13", LOCAL_TYPE_NAME);       // LOCAL_TYPE_NAME
    addField("_14", MINIMUM_SCALE);        // MINIMUM_SCALE
    addField("_15", MAXIMUM_SCALE);        // MAXIMUM_SCALE
    addField("_16", ""+SQL_DATA_TYPE);      // SQL_DATA_TYPE
    addField("_17", SQL_DATETIME_SUB);      // SQL_DATETIME_SUB
    addField("_18", NUM_PREC_RADIX);       // NUM_PREC_RADIX
  }



}
