/*
 * Typed iterator over Residents components. _createBde supplies a new empty Residents for the base
 * iterator, and nextElement casts each element from _nextElement back to Residents.
 */
package com.calravio.bdetest.typesafe;

import com.calravio.bde.BdeException;
import com.calravio.bdeimpl.java.BdeIterator;
import com.calravio.bdeimpl.java.BusinessDataEntity;

/* Program : ResidentsIterator.java
 * Purpose : Iterator class for Residents 
 */

public class ResidentsIterator extends BdeIterator
{
    /**
     * Package-private, so it is created within this package, as
     * Streets_regtst._createComponentIterator does.
     */
    ResidentsIterator()
    {
    }    
    public Residents nextElement() throws BdeException
    {
      Residents currentBde = (Residents)super._nextElement();
      return (Residents)currentBde;
    }

	  protected BusinessDataEntity _createBde()
	  {
	    return new Residents();
	  }
}
