/*
 * Top-level entity keyed by a long streetCode, with three value fields and a Residents component
 * at row 5 of its metadata table. The component methods build a Residents and pass it to the
 * inherited createComponent, changeComponent or deleteComponent. listResidents asks for the
 * components of row 5, and _createComponentIterator maps id 5 to a ResidentsIterator.
 * _getPrimaryKeys joins this entity's key with the keys of its Residents component.
 */
package com.calravio.bdetest.typesafe;

import com.calravio.bde.BdeException;
import com.calravio.bdeimpl.java.BdeIterator;
import com.calravio.bdeimpl.java.BusinessDataEntity;

/* Program : Streets_regtst.java
 * Purpose : BusinessDataEntity class
 */

public class Streets_regtst extends BusinessDataEntity
{

  /**
   * The row index is the field id, and row 5 is the component id used by listResidents and
   * _createComponentIterator. No qualified-name constant is declared for the Residents row.
   */
  private final static String[][] s_metaData = { {"Streets_regtst"},
                                                 {"streetCode", TYPE_LONG},
                                                 {"streetName", TYPE_STRING,"maxLength:40"},
                                                 {"streetNumber", TYPE_LONG},                                            
                                                 {"ZIPcode", TYPE_STRING,"maxLength:8"},                                            
                                                 {"Residents", TYPE_COMPONENT}};       
                                                   
  public final static String _ALL_ = s_metaData[0][0] + ".*";
  public final static String STREETCODE = s_metaData[0][0] + "." + s_metaData[1][0];
  public final static String STREETNAME = s_metaData[0][0] + "." + s_metaData[2][0];
  public final static String STREETNUMBER = s_metaData[0][0] + "." + s_metaData[3][0];
  public final static String ZIPCODE = s_metaData[0][0] + "." + s_metaData[4][0];
  
  public Streets_regtst()
  {
    super(s_metaData[0][0]);
  }
  
  /**
   * Builds an entity with only the key set. The manager uses this for Delete(long) and Show(long).
   */
  public Streets_regtst(long streetCode) throws BdeException
  {
    super(s_metaData[0][0]);
    setStreetCode(streetCode);
    
  }
  

  
  public ResidentsIterator listResidents() throws BdeException
  {
    // The cast matches case 5 of _createComponentIterator, which returns a ResidentsIterator. Both
    // numbers must stay equal to the Residents row.
    return (ResidentsIterator)super.listComponents(5);
  }
  
  public Residents createResidents(String firstName, String lastName) throws BdeException
  {
    // The key fields are set by the constructor before the component is handed to createComponent.
    // The same instance is returned to the caller.
    Residents component = new Residents(firstName,lastName);
    super.createComponent(component);
    return component;
  }

  public Residents createResidents() throws BdeException
  {
    // The component is registered with no key fields set.
    Residents component = new Residents();
    super.createComponent(component);
    return component;
  }

  
  public Residents changeResidents(String firstName, String lastName) throws BdeException
  {
    // The new Residents carries only the two key fields, so the returned object holds just those
    // values.
    Residents component = new Residents(firstName,lastName);
    super.changeComponent(component);
    return component;
  }
  
  public void deleteResidents (String firstName, String lastName) throws BdeException
  {
    // Deletion by key builds a Residents holding only the names, unlike the overload below, which
    // passes the caller's instance to deleteExistingComponent.
    Residents component = new Residents(firstName,lastName);
    super.deleteComponent(component);
  }
  
  public void deleteResidents (Residents component) throws BdeException
  {
    super.deleteExistingComponent(component);
  }
  
  public long getStreetCode() throws BdeException
  {
    return super.getLongValue(1) ;
  }
  
    /*package*/
  void setStreetCode(long streetCode) throws BdeException
  {
    // The key setter has no has or unset pair, and it is reached through the constructor that
    // takes a streetCode.
    super.setLongValue(1, streetCode);
  }  
  
  public String getStreetName() throws BdeException
  {
    return super.getStringValue(2) ;
  }
  
  public void setStreetName(String streetName) throws BdeException
  {
    super.setStringValue(2, streetName);
  }
  
  public boolean hasStreetName()
  {
    return super.hasValue(2);
  }
  
  public void unsetStreetName()
  {
    super.unsetValue(2);
  }
  
  public long getStreetNumber() throws BdeException
  {
    return super.getLongValue(3) ;
  }
  
  public void setStreetNumber(long streetNumber) throws BdeException
  {
    super.setLongValue(3,streetNumber);
  }
  
  public boolean hasStreetNumber()
  {
    return super.hasValue(3);
  }
  
  public void unsetStreetNumber()
  {
    super.unsetValue(3);
  }
  
  public String getZIPcode() throws BdeException
  {
    return super.getStringValue(4) ;
  }
  
  public void setZIPcode(String zipCode) throws BdeException
  {
    super.setStringValue(4, zipCode);
  }
  
  public boolean hasZIPcode()
  {
    return super.hasValue(4);
  }
  
  public void unsetZIPcode()
  {
    super.unsetValue(4);
  }
  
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
      // Id 5 is the Residents row, so the component iterator is typed to Residents.
      case 5:
        return new ResidentsIterator();
      default:
        return null;
    }    
  }
  
  
  /**
   * For prefix "", the result is
   * "Streets_regtst.streetCode;Streets_regtst.Residents.firstName;Streets_regtst.Residents.lastName;".
   * The Residents part always uses the fixed prefix "Streets_regtst.", whatever prefix is passed
   * in.
   */
  static String _getPrimaryKeys(String prefix)
  {
    StringBuffer primaryKeys = new StringBuffer();
    primaryKeys.append(prefix + STREETCODE + ";");
    primaryKeys.append(Residents._getPrimaryKeys(s_metaData[0][0]+"."));
    return primaryKeys.toString();
  }
  

}
