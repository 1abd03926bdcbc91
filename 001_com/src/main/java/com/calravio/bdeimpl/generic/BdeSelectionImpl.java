package com.calravio.bdeimpl.generic;

/**
 * A class used to add selections to a manager
 */
public class BdeSelectionImpl extends BusinessDataEntityImpl {

	/**
	 * Constructor
	 */
	public BdeSelectionImpl() {
		super("Selection");
	}

     /**
      * Each call appends another selectionAttribute element; earlier ones stay.
      */
     public void addSelection(String value) {
       addValue ("selectionAttribute", value);
     }

	public String toString() {
		return super.toString();
	}

}
