/*
 * Holds one entity's fields as a metadata table and exposes each field through typed accessors.
 * Row 0 of s_metaData names the entity. Each later row holds a field name, a type constant and
 * optional constraint strings. Every get, set, has and unset method passes its field's row number
 * to the matching inherited BusinessDataEntity method, so that number must equal the field's row
 * in the table. getMetaData exposes the table by row and column. The entity has no component rows
 * and no key fields, so _createComponentIterator yields null and _getPrimaryKeys yields an empty
 * string.
 */
package com.calravio.bdetest.typesafe;

import com.calravio.bde.BdeException;
import com.calravio.bde.Date;
import com.calravio.bde.DateTime;
import com.calravio.bde.Time;
import com.calravio.bdeimpl.java.BdeIterator;
import com.calravio.bdeimpl.java.BusinessDataEntity;

/* Program : DataTypes.java
 * Purpose : BusinessDataEntity class
 */

public class DataTypes extends BusinessDataEntity
{
	/**
	 * The row index is the field id used by the accessors below, so reordering or inserting rows
	 * shifts every id after it. Column 0 is the field name and column 1 the type. Further columns
	 * are constraint strings of the form kind:value. For example, the byte row lists enumerations
	 * 2, 1, 4 and 8 and a maxExclusive of 7.
	 */
	private final static String[][] s_metaData = { {"DataTypes"},
	{"boolean",TYPE_BOOLEAN},
	{"byte",TYPE_BYTE,"enumeration:2","enumeration:1","enumeration:4","maxExclusive:7","enumeration:8"},
	{"short",TYPE_SHORT,"enumeration:2","enumeration:7","enumeration:8","enumeration:4"},
	{"int",TYPE_INT,"totalDigits:1"},
	{"long",TYPE_LONG,"enumeration:2","enumeration:4","enumeration:7","enumeration:8"},
	{"double",TYPE_DOUBLE,"maxExclusive:7.567"},
	{"float",TYPE_FLOAT,"maxExclusive:7.567"},
	{"string",TYPE_STRING},
	{"date",TYPE_DATE,"minExclusive:2004-01-01"},
	{"time",TYPE_TIME,"maxExclusive:10:11:12"},
	{"datetime",TYPE_DATETIME},
	{"decimal",TYPE_DECIMAL}
  };
	
	/**
	 * Field names are qualified with the entity name from row 0, so _ALL_ is "DataTypes.*" and
	 * BOOLEAN below is "DataTypes.boolean".
	 */
	public final static String _ALL_ = s_metaData[0][0] + ".*";
	public final static String BOOLEAN = s_metaData[0][0] + "." + s_metaData[1][0];
	public final static String BYTE = s_metaData[0][0] + "." + s_metaData[2][0];
	public final static String SHORT = s_metaData[0][0] + "." + s_metaData[3][0];
	public final static String INT = s_metaData[0][0] + "." + s_metaData[4][0];
	public final static String LONG = s_metaData[0][0] + "." + s_metaData[5][0];
	public final static String DOUBLE = s_metaData[0][0] + "." + s_metaData[6][0];
	public final static String FLOAT = s_metaData[0][0] + "." + s_metaData[7][0];
	public final static String STRING = s_metaData[0][0] + "." + s_metaData[8][0];
	public final static String DATE = s_metaData[0][0] + "." + s_metaData[9][0];
	public final static String TIME = s_metaData[0][0] + "." + s_metaData[10][0];
	public final static String DATETIME = s_metaData[0][0] + "." + s_metaData[11][0];
	public final static String DECIMAL = s_metaData[0][0] + "." + s_metaData[12][0];
	
  public DataTypes()
  {
    // The entity name comes from row 0 of the table, so the name given to the base class and the
    // qualified constants cannot drift apart.
    super(s_metaData[0][0]);
  }

  /**
   * Reads row 1 through the typed boolean accessor. Any BdeException from the base class reaches
   * the caller.
   */
  public boolean getBoolean() throws BdeException
  {
    return super.getBooleanValue(1) ;
  }
  
  public void setBoolean(boolean value) throws BdeException
  {
    super.setBooleanValue(1,value);
  }
  
  /**
   * Reports whether row 1 currently holds a value. unsetBoolean clears it again, so the has and
   * unset pair tracks presence separately from the value.
   */
  public boolean hasBoolean()
  {
    return super.hasValue(1);
  }
  
  public void unsetBoolean()
  {
    super.unsetValue(1);
  }
  
  public byte getByte() throws BdeException
  {
    return super.getByteValue(2) ;
  }
  
  public void setByte(byte value) throws BdeException
  {
    super.setByteValue(2,value);
  }
  
  public boolean hasByte()
  {
    return super.hasValue(2);
  }
  
  public void unsetByte()
  {
    super.unsetValue(2);
  }
  
  public short getShort() throws BdeException
  {
    return super.getShortValue(3) ;
  }
  
  public void setShort(short value) throws BdeException
  {
    super.setShortValue(3,value);
  }
  
  public boolean hasShort()
  {
    return super.hasValue(3);
  }
  
  public void unsetShort()
  {
    super.unsetValue(3);
  }
  
  public int getInt() throws BdeException
  {
    return super.getIntValue(4) ;
  }
  
  public void setInt(int value) throws BdeException
  {
    super.setIntValue(4,value);
  }
  
  public boolean hasInt()
  {
    return super.hasValue(4);
  }
  
  public void unsetInt()
  {
    super.unsetValue(4);
  }
  
  public long getLong() throws BdeException
  {
    return super.getLongValue(5) ;
  }
  
  public void setLong(long value) throws BdeException
  {
    super.setLongValue(5,value);
  }
  
  public boolean hasLong()
  {
    return super.hasValue(5);
  }
  
  public void unsetLong()
  {
    super.unsetValue(5);
  }
  
  public double getDouble() throws BdeException
  {
    return super.getDoubleValue(6) ;
  }
  
  public void setDouble(double value) throws BdeException
  {
    super.setDoubleValue(6,value);
  }
  
  public boolean hasDouble()
  {
    return super.hasValue(6);
  }
  
  public void unsetDouble()
  {
    super.unsetValue(6);
  }
  
  public float getFloat() throws BdeException
  {
    return super.getFloatValue(7) ;
  }
  
  public void setFloat(float value) throws BdeException
  {
    super.setFloatValue(7,value);
  }
  
  public boolean hasFloat()
  {
    return super.hasValue(7);
  }
  
  public void unsetFloat()
  {
    super.unsetValue(7);
  }
  
  public String getString() throws BdeException
  {
    return super.getStringValue(8) ;
  }
  
  public void setString(String value) throws BdeException
  {
    super.setStringValue(8,value);
  }
  
  public boolean hasString()
  {
    return super.hasValue(8);
  }
  
  public void unsetString()
  {
    super.unsetValue(8);
  }
  
  public Date getDate() throws BdeException
  {
    return super.getDateValue(9) ;
  }
  
  public void setDate(Date date) throws BdeException
  {
    super.setDateValue(9,date);
  }
  
  public boolean hasDate()
  {
    return super.hasValue(9);
  }
  
  public void unsetDate()
  {
    super.unsetValue(9);
  }
  
  public Time getTime() throws BdeException
  {
    return super.getTimeValue(10) ;
  }
  
  public void setTime(Time time) throws BdeException
  {
    super.setTimeValue(10,time);
  }
  
  public boolean hasTime()
  {
    return super.hasValue(10);
  }
  
  public void unsetTime()
  {
    super.unsetValue(10);
  }
  
  public DateTime getDatetime() throws BdeException
  {
    return super.getDateTimeValue(11) ;
  }
  
  public void setDatetime(DateTime time) throws BdeException
  {
    super.setDateTimeValue(11,time);
  }
  
  public boolean hasDatetime()
  {
    return super.hasValue(11);
  }
  
  public void unsetDatetime()
  {
    super.unsetValue(11);
  }
  
  /**
   * The decimal row is declared TYPE_DECIMAL, but it is read and written through the double
   * accessors on row 12, so callers see a double.
   */
  public double getDecimal() throws BdeException
  {
    return super.getDoubleValue(12) ;
  }
  
  public void setDecimal(double value) throws BdeException
  {
    super.setDoubleValue(12,value);
  }
  
  public boolean hasDecimal()
  {
    return super.hasValue(12);
  }
  
  public void unsetDecimal()
  {
    super.unsetValue(12);
  }
  
  /**
   * An out-of-range row or column is caught and turns into null. For example, (1,2) returns null
   * because the boolean row has only two columns, while (2,6) returns "enumeration:8".
   */
  protected String getMetaData(int row,int column)
  {
    try
    {
    	return s_metaData[row][column];
    }
    catch (Exception ex)
    {
    	return null;
    }
  }
  /**
   * No row has a component type, so every id falls to default and yields null.
   */
  protected BdeIterator _createComponentIterator(int componentId)
  {
    switch (componentId) 
    {
      default:
        return null;
    }    
  }
  
  
  /**
   * The prefix is ignored and the buffer stays empty, because the entity declares no key fields.
   */
  static String _getPrimaryKeys(String prefix)
  {
    StringBuffer primaryKeys = new StringBuffer();
    
    return primaryKeys.toString();
  }
  

}
