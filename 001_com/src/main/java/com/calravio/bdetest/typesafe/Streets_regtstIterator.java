/*
 * Typed iterator over Streets_regtst entities. _createBde supplies a new empty Streets_regtst for
 * the base iterator, and nextElement casts each element from _nextElement back to that type.
 */
package com.calravio.bdetest.typesafe;

import com.calravio.bde.BdeException;
import com.calravio.bdeimpl.java.BdeIterator;
import com.calravio.bdeimpl.java.BusinessDataEntity;

/* Program : Streets_regtstIterator.java
 * Purpose : Iterator class for Streets_regtst 
 */

public class Streets_regtstIterator extends BdeIterator
{
    /**
     * Package-private, so only this package creates it; Streets_regtstManager does so in
     * _createIterator.
     */
    Streets_regtstIterator()
    {
    }    
    public Streets_regtst nextElement() throws BdeException
    {
      Streets_regtst currentBde = (Streets_regtst)super._nextElement();
      return (Streets_regtst)currentBde;
    }

	  protected BusinessDataEntity _createBde()
	  {
	    return new Streets_regtst();
	  }
}
