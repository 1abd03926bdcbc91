package com.garrarix.owimpl.b3.database;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.ow.b3.database.DatabaseException;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;

/**
 * this class is used as helper and replacement of a
 * RowSet. Instead of converting the RowSet to XML and
 * saving it we use the XML to write directly one side
 * and the readers access the XML to read the data.
 *
 */


public class XMLRowSetHelper
{
	/**
	 * current row at the time of writing,
	 * used as a short cut to reduce the searches
	 * R1 = row1, R2 = row2 etc
	 */
	private Element 	m_Server_CurrentRow = null;
  private Element   m_xmlCurrent = null;

  /**
   * used to count how many rows we add
   */
  private int rowcounter = 1;

	/**
	 * create the helper without xml, set it later with setXMLData
	 */
  public XMLRowSetHelper()
  {
  }

  /**
   * if called with a name then we will create a new XML object
   * @param xmlRootNode
   */
  public XMLRowSetHelper( String xmlRootNode )
  {
    // Only this constructor creates a root element; the no-argument one leaves it null until
    // setXMLData is called.
    m_xmlCurrent = new ElementImpl( xmlRootNode );
  }

  /**
   * returns the row count in this rowset
   * @throws DatabaseException
   */
  public int getRowCount() throws DatabaseException
  {
    try
    {
      // Each child of the root counts as one row, so the count is only correct when the root holds
      // nothing but row elements.
      return m_xmlCurrent.getChildNodes().getLength();
    }
    catch (Throwable e)
    {
      throw new DatabaseException("XMLRowSetHelper, Error getting column count");
    }
  }

  /**
   * returns true only if the column value is "true"
   * @param index
   * @param columnName
   * @throws DatabaseException
   */
  boolean getBoolValue( int index, String columnName ) throws DatabaseException
  {
    String str = getStringValue( index, columnName );
    try
    {
      // Only the exact lowercase "true" reads as true, which matches what addField(String,
      // Boolean) writes. "TRUE" and an empty null column both give false.
      if ( str.equals("true") ) return true;
    }
    catch ( Throwable t )
    {
      throw new DatabaseException( "XMLRowSetHelper, Cannot find "+columnName+" value for index "+index+", not an boolean " );
    }

    return false;
  }

  /**
   * get an int from the rowset
   * @param index
   * @param columnName
   * @throws DatabaseException
   */
  int getIntValue( int index, String columnName ) throws DatabaseException
  {
    String str = getStringValue( index, columnName );
    try
    {
      // A null column reads back as "", so it fails here and surfaces as a DatabaseException.
      return Integer.parseInt( str );
    }
    catch ( Throwable t )
    {
      throw new DatabaseException( "XMLRowSetHelper, Cannot find "+columnName+" value for index "+index+", not an integer " );
    }
  }

  /**
   * provide the string value of the column in the row, for example
   * <columnName> some value </columnName>
   *
   * if the column is null then <columnName null="true"> is used
   * and the empty string is returned for that column name
   *
   * @param index
   * @param columnName
   */
  String getStringValue( int index, String columnName ) throws DatabaseException
  {
    // Callers pass a one-based row index: index 1 reads the first child, R1.
    index--; // reduce the index by one

    try
    {
      Element row = (Element) m_xmlCurrent.getChildNodes().item( index );
      // Takes the first element with this name anywhere under the row.
      Element column = (Element) row.getElementsByTagName( columnName ).item( 0 );

      // A column marked null="true" has no child, so it reads as "" and cannot be told apart from
      // an empty value.
      if ( column.getFirstChild() == null ) return "";// null value
      return column.getFirstChild().getNodeValue();
    }
    catch (Throwable e)
    {
      throw new DatabaseException( "XMLRowSetHelper, Cannot find "+columnName+" value for index "+index);
    }
  }

  /**
   * append the column and the row to the current element
   * the XML here is
   * <column> value </column>
   * <column1> value <column1>
   *
   * this also handle the null in case the value is null, we indication
   * this will add the attribute null="true"
   *
   * <column null="true">
   * @param column
   * @param value
   */
  public void addField( String column, String value )
  {
    if ( value != null )
    {
      Node node = new ElementImpl(column);
      node.appendChild( new TextImpl(value) );
      // addRow must have been called first; without a current row this append fails.
      m_Server_CurrentRow.appendChild( node );
    }
    else
    {
      // no value, mark the column with the null attribute
      Element node = new ElementImpl(column);
      node.setAttribute( "null", "true" );
      m_Server_CurrentRow.appendChild( node );
    }
  }

  /**
   * integer can be null, in the object format
   * <column>value</column>
   * @param column
   * @param value
   */
  public void addField( String column, Integer value )
  {
    if ( value == null ) addField( column, (String)null );
    else addField( column, ""+value );
  }

  /**
   * integer representation
   * <column>value</column>
   * @param column
   * @param value
   */
  public void addField( String column, int value )
  {
    addField( column, ""+value );
  }



  /**
   * short can be null
   * @param column
   * @param value
   */
  public void addField( String column, Short value )
  {
    if ( value == null ) addField( column, (String)null );
    else addField( column, ""+value );
  }
  /**
   * all values are added as strings, pending on the type they can be changed on output
   * if the value is null add as {@link #addField(String, String)}
   * @param column
   * @param value
   */
  public void addField( String column, Boolean value )
  {
    if ( value == null ) addField( column, (String)null );
    else addField( column, ""+value );
  }


  /**
   * create a new row in the xml
   * the order is important here
   * first there is the field name and then the data for that
   * field and the next field name comes.
   * <column> value </column>
   * so we can write the first column name and value, then field 2, then
   * call the next row and write the columns again
   * <R1> data </R1>
   */
   public void addRow()
  {
    // Row names run R1, R2, ... from this counter. setXMLData does not reset it, so later rows
    // continue the numbering.
    m_Server_CurrentRow = new ElementImpl( "R"+(rowcounter++) );
    m_xmlCurrent.appendChild( m_Server_CurrentRow );
  }




  /**
   * return the xml data of this helper
   */
  public Element getXMLData()
  {
    return m_xmlCurrent;
  }

  /**
   * set the xml data of this helper
   * @param xmlData
   */
  public void setXMLData( Element xmlData )
  {
    m_xmlCurrent = xmlData;
  }

}
