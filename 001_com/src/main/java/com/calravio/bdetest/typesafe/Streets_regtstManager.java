/*
 * Manager for Streets_regtst that forwards Create, Change, Delete, List and Show to the inherited
 * BdeManager. The overloads that take a streetCode build a Streets_regtst holding only that key
 * and pass it on. The publish methods and mySpecificMethod pass an entity and an operation name to
 * specific. The factory methods supply the entity, the iterator, the name and the key list, and
 * the key list is cached in a static field shared by every instance.
 */
package com.calravio.bdetest.typesafe;

import com.calravio.bde.BdeException;
import com.calravio.bde.IPublishControl;
import com.calravio.bdeimpl.java.BdeIterator;
import com.calravio.bdeimpl.java.BdeManager;
import com.calravio.bdeimpl.java.BusinessDataEntity;

/* Program : Streets_regtstManager.java
 * Purpose : Manager class for Streets_regtst 
 */
public class Streets_regtstManager extends BdeManager
{
  private static String _primaryKeys = null;
  
  public Streets_regtstManager() throws BdeException
  {    
  }
  
  public void Create(Streets_regtst streets_regtst) throws BdeException
  {
    super.create(streets_regtst);
  }
  
  public void Change(Streets_regtst streets_regtst) throws BdeException
  {
    super.change(streets_regtst);
  }
  
  public void Delete(Streets_regtst streets_regtst) throws BdeException
  {
    super.delete(streets_regtst);
  }
  
  public void Delete(long streetCode) throws BdeException
  {
    // The entity sent to delete carries only streetCode, so none of its other fields are set.
    super.delete(new Streets_regtst(streetCode));
  }
  
  public Streets_regtstIterator List() throws BdeException
  {
      // The no-argument form passes -1 as the list type, while List(int) passes the caller's value
      // unchanged. The cast assumes the base returns the iterator built by _createIterator.
      return (Streets_regtstIterator)super.list(-1);
  }
  
  public Streets_regtstIterator List(int listType) throws BdeException
  {
      return (Streets_regtstIterator)super.list(listType);
  }
  
  /**
   * The request holds only the key, and the entity that show returns is cast back to
   * Streets_regtst.
   */
  public Streets_regtst Show(long streetCode) throws BdeException
  {
      return (Streets_regtst)super.show (new Streets_regtst(streetCode));
  }
  
  public void mySpecificMethod(Streets_regtst bdeStreets_regtst) throws BdeException
    {
      super.specific (bdeStreets_regtst, "mySpecificMethod");
    }
    
  public void UnpublishChanges(IPublishControl pc) throws BdeException
    {
      // The IPublishControl is cast to BusinessDataEntity, so an object that is not one throws
      // ClassCastException before specific runs.
      super.specific ((BusinessDataEntity)pc, "UnpublishChanges");
    }
    
  public void PublishChanges(IPublishControl pc) throws BdeException
  {
    super.specific ((BusinessDataEntity)pc, "PublishChanges");
   }
   

public void PublishList(IPublishControl pc) throws BdeException
  {
    super.specific ((BusinessDataEntity)pc, "PublishList");
  }
   
   
  
  protected BusinessDataEntity _createBde()
  {
    return new Streets_regtst();
  }
  
  protected BdeIterator _createIterator()
  {
    return new Streets_regtstIterator();
  }
  
  protected String _getBdeName()
  {
    return "Streets_regtst"; 
  }
  
  protected String _getPrimaryKeys()
  {
    // Filled on first call from Streets_regtst._getPrimaryKeys(""). The result is never empty, so
    // later calls reuse it.
    if (_primaryKeys == null)
    {
      _primaryKeys = Streets_regtst._getPrimaryKeys("");   
    }
    return _primaryKeys;
  } 
  
}
