/*
 * Maps element tag names to business object interface names and builds matching elements, then
 * unpacks retrieved data sets into business objects. registerBusinessObject fills the inherited
 * tagsToInterfaces table that createBusinessElement consults. The two retrieve methods run a
 * request through retrieveData and remove every tuple from the returned DataSet while picking out
 * objects whose tag matches. add only accepts synchronizable objects and binds them to this
 * manager before handing them to the base class.
 */
package com.garrarix.b3impl.boi1;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.bdf.BusApplicationException;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.Constructor;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.co.dom.BusinessElementImpl;
import com.valmeren.co.dom.ContentInfoCoImpl;
import com.valmeren.exception.BusException;

import java.util.Vector;

public class AFC_BusinessObjectManagerImpl extends BusinessDocumentManager
{
	private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.b3impl.boi1", "AFC_BusinessObjectManagerImpl");

	static
	{
		// Runs once when the class loads, setting the logger application name before any instance
		// is built.
		LoggerFactory.setApplicationName(LoggerFactory.APP_DOTNET_CLIENT);
	}

	/**
	 * Constructor
	 * 
	 * @exception BusException
	 *                Something fatal happened.
	 */
	public AFC_BusinessObjectManagerImpl() throws BusException
	{
	}

	public void registerBusinessObject(String tagName, String iName)
	{
		s_logger.flowMessage("" + this + " registers " + iName + " for tag " + tagName);
		tagsToInterfaces.put(tagName, iName);
	}

	public boolean isBusinessObjectRegistered(String tagName)
	{
		return tagsToInterfaces.containsKey(tagName);
	}

	void setContentLicense(String license)
	{
		// Replaces the content info with one built from the given license text; this method is
		// only visible within the package.
		super.setContentInfo(new ContentInfoCoImpl(license));
	}

	public BusinessElement createBusinessElement(String tagName)
	{

		// Lookup is exact first and then with the tag lower-cased. A tag registered as "order"
		// therefore matches "Order", while one registered as "Order" matches only "Order" itself.
		String iName = (String) tagsToInterfaces.get(tagName);
		if (iName == null)
		{
			s_logger.flowMessage("Try to map lower case tag name: " + tagName.toLowerCase());
			iName = (String) tagsToInterfaces.get(tagName.toLowerCase());
		}
		BusinessElementImpl busElem = null;
		if (iName == null)
		{
			s_logger.flowMessage("Using busdocfactory to create business element for name: " + tagName);
			busElem = new BusinessElementImpl(tagName);
		}
		else
		{
			// Any exception while constructing the business object yields a plain element for the
			// tag instead of failing the call.
			try
			{
				busElem = new AFC_BusinessObjectImpl(iName);
			}
			catch (Exception e)
			{
				// if the business object cannot be created, fall back to a plain element
				busElem = new BusinessElementImpl(tagName);
			}
		}
		// Both branches bind the element to this manager.
		busElem.setManager(this);
		return busElem;
	}

	public AFC_BusinessObjectImpl retrieveDataBusinessObject(Constructor request, String tagName) throws BusException, BusApplicationException
	{
		DataSet result = retrieveData(request);
		Tuple currentTuple = result.getFirstTuple();
		AFC_BusinessObjectImpl busObj = null;
		while (currentTuple != null)
		{
			// The successor is taken while the current tuple is still in the set, so the walk
			// continues after the removal.
			Tuple nextTuple = currentTuple.getNextTuple();
			try
			{
				// Removal comes before the cast, so every tuple leaves the set, including those
				// with other tags and those whose original is not a business object.
				result.removeTuple(currentTuple);

				AFC_BusinessObjectImpl busElemt = (AFC_BusinessObjectImpl) currentTuple.getOriginal();
				// Only the first exact tag match is kept and later matches are dropped; null is
				// returned if none match.
				if (busObj == null && busElemt.getTagName().equals(tagName))
				{
					busObj = busElemt;
				}

			}
			catch (ClassCastException e)
			{
				// not a business object, ignore
			}
			currentTuple = nextTuple;
		}
		return busObj;
	}

	public AFC_BusinessObjectImpl[] retrieveDataBusinessObjects(Constructor request, String tagName) throws BusException, BusApplicationException
	{
		DataSet result = retrieveData(request);
		Tuple current = result.getFirstTuple();
		Vector busElems = new Vector();

		while (current != null)
		{
			// remove current while keeping a reference to the current next

			Tuple next = current.getNextTuple();
			try
			{
				result.removeTuple(current);
				BusinessElementImpl busElemt = (AFC_BusinessObjectImpl) current.getOriginal();
				if (busElemt.getTagName().equals(tagName))
				{
					busElems.addElement(busElemt);
				}
			}
			catch (ClassCastException e)
			{
				// not a business object, ignore
			}
			current = next;
		}

		// When no tuple matches, the result is an empty array, not null; otherwise entries follow
		// the data set's order.
		AFC_BusinessObjectImpl[] objs = new AFC_BusinessObjectImpl[busElems.size()];
		busElems.copyInto(objs);
		return objs;
	}

	public void add(AFC_BusinessObjectImpl busObj)
	{
		// A non-synchronizable object is rejected with an unchecked exception before setManager
		// runs, so it is left unchanged.
		if ( !busObj.isSynchronizable())
		{
			throw new RuntimeException("Cannot add a readonly Business Object");
		}
		busObj.setManager(this);
		super.add(busObj);
	}

}
