/*
 * Component entity with seven fields described by s_metaData. firstName and lastName form its key.
 * The public constructor requires both, their setters are package-private so only this package can
 * change them, and _getPrimaryKeys lists both. The remaining fields have get, set, has and unset
 * methods that pass their row number to the inherited BusinessDataEntity methods. getMetaData
 * exposes the table, and _createComponentIterator yields null because Residents has no components
 * of its own.
 */
package com.calravio.bdetest.typesafe;

import com.calravio.bde.BdeException;
import com.calravio.bde.Date;
import com.calravio.bde.DateTime;
import com.calravio.bdeimpl.java.BdeIterator;
import com.calravio.bdeimpl.java.BusinessDataEntity;

/* Program : Residents.java
 * Purpose : Component for Streets_regtst
 */

public class Residents extends BusinessDataEntity
{

  /**
   * The row index is the field id used by the accessors. Both name fields carry maxLength:30, and
   * status allows only Married or NotMarried. Row 7, "date", is a date-time field, unlike row 6.
   */
  private final static String[][] s_metaData = { {"Residents"},
                                                 {"firstName", TYPE_STRING,"maxLength:30"},
                                                 {"lastName", TYPE_STRING,"maxLength:30"},
                                                 {"salary", TYPE_DOUBLE},
                                                 {"function", TYPE_STRING},
                                                 {"status", TYPE_STRING,"enumeration:Married","enumeration:NotMarried"},   
                                                 {"dateOfBirth", TYPE_DATE},
                                                 {"date", TYPE_DATETIME}};
                                                 
  public final static String _ALL_ = s_metaData[0][0] + ".*";
  public final static String FIRSTNAME = s_metaData[0][0] + "." + s_metaData[1][0];
  public final static String LASTNAME = s_metaData[0][0] + "." + s_metaData[2][0];
  public final static String SALARY = s_metaData[0][0] + "." + s_metaData[3][0];
  public final static String FUNCTION = s_metaData[0][0] + "." + s_metaData[4][0];
  public final static String STATUS = s_metaData[0][0] + "." + s_metaData[5][0];
  public final static String DATEOFBIRTH = s_metaData[0][0] + "." + s_metaData[6][0];
  public final static String DATE = s_metaData[0][0] + "." + s_metaData[7][0];
  
  /**
   * This package-private constructor leaves every field empty. ResidentsIterator and
   * Streets_regtst.createResidents() use it.
   */
  Residents()
  {
    super(s_metaData[0][0]);
  }
  
  /**
   * Both key fields are set before the object is returned. A failing setter throws BdeException
   * and the object is not returned.
   */
  public Residents(String firstName, String lastName) throws BdeException
  {
    super(s_metaData[0][0]);
    
    setFirstName(firstName);                    
    setLastName(lastName);                    
  }
  
  public String getFirstName() throws BdeException
  {
    return super.getStringValue(1) ;
  }
  
  /*package*/
  void setFirstName(String firstName) throws BdeException
  {
    // The key fields have no has or unset method, so once set they can only be overwritten within
    // this package.
    super.setStringValue(1, firstName);
  }
  
  public String getLastName() throws BdeException
  {
    return super.getStringValue(2) ;
  }
  
  /*package*/
  void setLastName(String lastName) throws BdeException
  {
    super.setStringValue(2, lastName);
  }
  
  public double getSalary() throws BdeException
  {
    return super.getDoubleValue(3) ;
  }
  
  public void setSalary(double salary) throws BdeException
  {
    super.setDoubleValue(3, salary);
  }
  
  public boolean hasSalary()
  {
    return super.hasValue(3);
  }
  
  public void unsetSalary()
  {
    super.unsetValue(3);
  }
  
  public String getFunction() throws BdeException
  {
    return super.getStringValue(4) ;
  }
  
  public void setFunction(String function) throws BdeException
  {
    super.setStringValue(4, function);
  }
  
  public boolean hasFunction()
  {
    return super.hasValue(4);
  }
  
  public void unsetFunction()
  {
    super.unsetValue(4);
  }
  
  public String getStatus() throws BdeException
  {
    return super.getStringValue(5) ;
  }
  
  public void setStatus(String status) throws BdeException
  {
    super.setStringValue(5, status);
  }
  
  public boolean hasStatus()
  {
    return super.hasValue(5);
  }
  
  public void unsetStatus()
  {
    super.unsetValue(5);
  }
  
  public Date getDateOfBirth() throws BdeException
  {
    return super.getDateValue(6) ;
  }
  
  public void setDateOfBirth(Date dateOfBirth) throws BdeException
  {
    super.setDateValue(6, dateOfBirth);
  }
  
  public boolean hasDateOfBirth()
  {
    return super.hasValue(6);
  }
  
  public void unsetDateOfBirth()
  {
    super.unsetValue(6);
  }
  
  /**
   * Returns the row 7 date-time value. The matching constant DATE is "Residents.date".
   */
  public DateTime getDate() throws BdeException
  {
    return super.getDateTimeValue(7) ;
  }
  
  public void setDate(DateTime time) throws BdeException
  {
    super.setDateTimeValue(7,time);
  }
  
  public boolean hasDate()
  {
    return super.hasValue(7);
  }
  
  public void unsetDate()
  {
    super.unsetValue(7);
  }
  
  /**
   * An out-of-range index gives null rather than an exception. For example, (5,3) returns
   * "enumeration:NotMarried" and any row from 8 up returns null.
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
  protected BdeIterator _createComponentIterator(int componentId)
  {
    switch (componentId) 
    {
      default:
        return null;
    }    
  }
  /**
   * Each key is written as prefix plus qualified name plus ";". With prefix "Streets_regtst." the
   * result is "Streets_regtst.Residents.firstName;Streets_regtst.Residents.lastName;".
   */
  static String _getPrimaryKeys(String prefix)
  {
    StringBuffer primaryKeys = new StringBuffer();
    
    primaryKeys.append(prefix + FIRSTNAME + ";");
    primaryKeys.append(prefix + LASTNAME + ";");
    return primaryKeys.toString();
  }
  

  
}
