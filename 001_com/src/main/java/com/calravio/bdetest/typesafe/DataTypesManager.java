/*
 * Manager for DataTypes that forwards work to the inherited BdeManager. myMethod passes an entity
 * and the operation name to specific, and Show sends a request entity through show. The factory
 * methods supply the entity, the iterator, the name and the key list that the base class asks for.
 * The key list is computed once and kept in a static field shared by every instance.
 */
package com.calravio.bdetest.typesafe;

import com.calravio.bde.BdeException;
import com.calravio.bdeimpl.java.BdeIterator;
import com.calravio.bdeimpl.java.BdeManager;
import com.calravio.bdeimpl.java.BusinessDataEntity;

/* Program : DataTypesManager.java
 * Purpose : Manager class for DataTypes 
 */
public class DataTypesManager extends BdeManager
{
  private static String _primaryKeys = null;
  
  public DataTypesManager() throws BdeException
  {    
  }
  
  public void myMethod(DataTypes bdeDataTypes) throws BdeException
    {
      super.specific (bdeDataTypes, "myMethod");
    }    
  public DataTypes Show() throws BdeException
  {
      // The request is a new empty DataTypes, because this entity has no key fields to fill in.
      return (DataTypes)super.show (new DataTypes());
  }
  
  protected BusinessDataEntity _createBde()
  {
    return new DataTypes();
  }
  
  protected BdeIterator _createIterator()
  {
    return new DataTypesIterator();
  }
  
  protected String _getBdeName()
  {
    return "DataTypes"; 
  }
  
  protected String _getPrimaryKeys()
  {
    // The cache is filled on first use. DataTypes yields "", which is not null, so the computation
    // runs only once.
    if (_primaryKeys == null)
    {
      _primaryKeys = DataTypes._getPrimaryKeys("");   
    }
    return _primaryKeys;
  } 
  
}
