package com.valmeren.bdf;

import com.valmeren.co.BusinessElement;
import com.valmeren.exception.BusException;

/**
 * Walks the business elements a backend sends in sets, fetching the next set when the elements
 * at hand are used up.
 */
public abstract class Iterator {

  /**
   * @return the next element; past the last one a java.util.NoSuchElementException
   */
  public abstract BusinessElement nextElement() throws BusException;

  /**
   * May wait for the next set; no set in time is a BusTimeOutException.
   */
  public abstract boolean hasMoreElements() throws BusException;
}
