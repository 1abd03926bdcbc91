/*
 * Typed iterator over DataTypes entities. _createBde supplies a new empty DataTypes for the base
 * iterator, and nextElement casts each element from _nextElement back to DataTypes.
 */
package com.calravio.bdetest.typesafe;

import com.calravio.bde.BdeException;
import com.calravio.bdeimpl.java.BdeIterator;
import com.calravio.bdeimpl.java.BusinessDataEntity;

/* Program : DataTypesIterator.java
 * Purpose : Iterator class for DataTypes 
 */

public class DataTypesIterator extends BdeIterator
{
    /**
     * The constructor is package-private, so only classes in this package create the iterator.
     */
    DataTypesIterator()
    {
    }    
    public DataTypes nextElement() throws BdeException
    {
      DataTypes currentBde = (DataTypes)super._nextElement();
      return (DataTypes)currentBde;
    }

	  protected BusinessDataEntity _createBde()
	  {
	    return new DataTypes();
	  }
}
