package com.calravio.bdeimpl.xml;

import com.valmeren.xml.util.DOMConverter;
import com.calravio.bde.BdeCommunicationException;
import com.calravio.bde.BdeException;
import com.calravio.bde.IBdeFilter;
import com.calravio.bde.IBdeSelection;
import com.calravio.bdeimpl.generic.BdeFilterImpl;
import com.calravio.bdeimpl.generic.BdeImplCommunicationException;
import com.calravio.bdeimpl.generic.BdeImplException;
import com.calravio.bdeimpl.generic.BdeImplResultException;
import com.calravio.bdeimpl.generic.BdeIteratorImpl;
import com.calravio.bdeimpl.generic.BdeSelectionImpl;
import com.calravio.bdeimpl.generic.BusinessDataEntityImpl;
import com.calravio.bdeimpl.java.BdeFilter;
import com.calravio.bdeimpl.java.BdeIterator;
import com.calravio.bdeimpl.java.BdeManager;
import com.calravio.bdeimpl.java.BdeMessage;
import com.calravio.bdeimpl.java.BdeSelection;
import com.calravio.bdeimpl.java.BusinessDataEntity;

import org.w3c.dom.Element;

/**
 * Class for BDE Manager for Java wrapping of the BDE. This class makes it
 * possible to access BDE's in java using W3C xml elements.
 * 
 * @see BdeManager
 */

public class ElementManager extends BdeManager
{
	/**
	 * One converter with no document, shared by every call and by every iterator this manager
	 * returns.
	 */
	private DOMConverter m_domconverter = null;

	/**
	 * Constructor for the BdeManager. This class makes it possible to execute
	 * methods on the Engine. One can use it to create an BdeIteratorImpl also.
	 */
	public ElementManager() throws BdeException
	{
		// create objects
		m_domconverter = new DOMConverter(null);
	}

	/**
	 * Method executeShow.
	 * 
	 * @param data
	 *            Element with data.
	 * @param method
	 *            The method to execute
	 * @throws BdeException
	 */
	public Element executeShow(
		Element data,
		String method,
		IBdeSelection selection,
		IBdeFilter filter
	)
			throws BdeException
	{
		return executeMethod(data, method, selection, filter, null);
	}

	/**
	 * Method executeMethod.
	 * 
	 * @param data
	 *            Element with data.
	 * @param method
	 *            The method to execute can be standard or custom.
	 * @throws BdeException
	 */
	private Element executeMethod(
		Element data,
		String method,
		IBdeSelection selection,
		IBdeFilter filter,
		Element selectData
	)
			throws BdeException
	{                                 
		try
		{
            // The converted input becomes the request entity, and its root name is sent to the
            // engine as the BDE name.
            com.garrarix.b3.dom.Element owElement = m_domconverter.w3cElementToOwElement(data);
            BdeSelectionImpl selImpl    = null;
            BdeFilterImpl    filterImpl = null;
            
            // The casts require the selection and filter to be this package's BdeSelection and
            // BdeFilter. Any other implementation throws ClassCastException, which is reported as
            // a BdeException built from toString().
            if (selection != null) selImpl = ((BdeSelection)selection).getImpl();
            if (filter    != null) filterImpl = ((BdeFilter)filter).getImpl();
            
            BusinessDataEntityImpl entity = new BusinessDataEntityImpl(owElement);
        	// execute the method
			// present the resulting data in a xml format
			com.garrarix.b3.dom.Element result = m_impl.executeBdeRequest(entity,selImpl,filterImpl,entity.getRootName(),method);
			
            // A null result from the engine is returned as null instead of being converted.
            if (result == null)	return null;

			return m_domconverter.owElementToW3cElement(result,null);
		}
		// some standard exception check
		catch (Exception t)
		{
			// transform that to a bde exception           
			throw processBdeImplException(t);
		}
	}

	/**
	 * Method executeList.
	 * 
	 * @param method
	 *            Method to be executed. Can be standard or custom.
	 * @param orderBy
	 *            The field name on which to order.
	 * @param selection
	 *            An IBdeSelection object
	 * @param filter
	 *            A filter object
	 * @return ElementIterator The Java object to click through the elements kept
	 *         in this iterator.
	 */
	public ElementIterator executeList(
		String method,
		String orderBy,
		IBdeSelection selection,
		IBdeFilter filter
	)
			throws BdeException
	{
		try
		{
            BdeSelectionImpl selectionImpl = null;
            BdeFilterImpl    filterImpl    = null;
            
            if (selection != null) selectionImpl = ((BdeSelection)selection).getImpl();
            if (filter != null) filterImpl = ((BdeFilter)filter).getImpl();
            // Selection and filter are set on the manager implementation, as null when not given.
            // The iterator is then created over that implementation.
            m_impl.setSelection(selectionImpl);
            m_impl.setFilter(filterImpl);
             
			// Create the new iterator for this criteria
			BdeIteratorImpl iterator = new BdeIteratorImpl(m_impl, -1, method, orderBy);

			// the newly iterator object
			ElementIterator DOMIterator = new ElementIterator(m_domconverter);
			DOMIterator.setImpl(iterator);
			return DOMIterator;
		}
		// some standard exception check
		catch (Exception t)
		{            
			// transform that to a bde exception
			throw this.processBdeImplException(t);
		}
	}

	/**
	 * Method executeSpecialList.
	 * 
	 * @param method
	 *            Method to be executed. Can be standard or custom.
	 * @param orderBy
	 *            The field name on which to order.
	 * @param selection
	 *            An IBdeSelection object
	 * @param data
	 *            Element with data.
	 * @return ElementIterator over the special list
	 */
	// returns a specialList iterator
	public ElementIterator executeSpecialList(
		String method,
            String orderBy,
            IBdeSelection selection,
            Element data
    )
			throws BdeException
	{
		try
		{
	        BdeSelectionImpl selectionImpl = null;
			// no filter used
			IBdeFilter filter = null;

            if (selection != null) selectionImpl = ((BdeSelection)selection).getImpl();
            
            com.garrarix.b3.dom.Element owElement = m_domconverter.w3cElementToOwElement(data);
            BusinessDataEntityImpl entity = new BusinessDataEntityImpl(owElement);

            
			// A special list gets the selection and the converted data directly. No filter
			// applies, and the manager's stored selection and filter are left alone.
			BdeIteratorImpl specialList = new BdeIteratorImpl(m_impl, selectionImpl, entity, method, orderBy );

			// create an element iterator
			ElementIterator iterator = new ElementIterator(m_domconverter);
			iterator.setImpl(specialList);
			return iterator;
		}
		// some standard exception check
		catch (Exception t)
		{
			// transform that to a bde exception
			throw this.processBdeImplException(t);
		}
	}

	/*
	 * Convenience methods
	 */

	/**
	 * Execute a given BDE method.
	 * 
	 * @param dataElement
	 *            xml to send over.
	 * @param bdeMethod
	 *            The method to execute.
	 * @return Element result of method call in the xml format.
	 */
	public Element executeMethod(
		Element dataElement,
		String bdeMethod
	)
			throws BdeException
	{
		// easy method call with on the fly proxy conversion
		return executeShow(dataElement, bdeMethod, null, null);
	}

	/**
	 * Execute a given BDE method.
	 * 
	 * @param dataElement
	 *            xml to send over.
	 * @param method
	 *            The method to execute.
	 * @param selection
	 *            An IBdeSelection object
	 * @return Element result of method call in the xml format.
	 */
	public Element executeMethod(
		Element dataElement,
		String method,
		IBdeSelection selection
	)
			throws BdeException
	{
		// easy method call with on the fly proxy conversion
		return executeShow(dataElement, method, selection, null);
	}

	/**
	 * Method publishEvent publishes an event.
	 */
	public void publishEvent(
		ElementEvent event
	)
			throws BdeException
	{
		// message is null
		if (event == null)
		{
			// error message
			String errorString = "Error trying to publish " + "event which is null";
			// Checked first so that a null event gives a descriptive message instead of failing
			// inside getImpl.
			throw new BdeException(errorString);
		}

		try
		{
			m_impl.publishEvent(event.getImpl());
		}
		catch (Exception t)
		{
		    throw processBdeImplException(t);
		}
	}

	/**
	 * Method executeMethod.
	 * 
	 * @param bdeID
	 *            Name of the module
	 * @param method
	 *            The method to execute
	 * @param selection
	 *            An IBdeSelection object
	 * @param filter
	 *            A filter object
	 * @param data
	 *            an Element for input data
	 */
	public void executeMethod(
		String bdeID,
		String method,
		IBdeSelection selection,
		IBdeFilter filter,
		Element data
	)
			throws BdeException
	{                                           
		try
		{
            BdeSelectionImpl selectionImpl = null;
            BdeFilterImpl    filterImpl    = null;
            
            if (selection != null) selectionImpl = ((BdeSelection)selection).getImpl();
            if (filter != null) filterImpl = ((BdeFilter)filter).getImpl();
            
            com.garrarix.b3.dom.Element owElement = m_domconverter.w3cElementToOwElement(data);
            BusinessDataEntityImpl entity = new BusinessDataEntityImpl(owElement);
 
            // This overload takes the BDE name from bdeID, not from the data's root name, and does
            // not keep the engine's result.
            m_impl.executeBdeRequest(bdeID,method,selectionImpl,filterImpl,entity);
            
			return;
		}
		// some standard exception check
		catch (Exception t)
		{
			// transform that to a bde exception
			throw processBdeImplException(t);
		}
	}

	/*
	 * private methods to exception processing
	 */

	private BdeException processBdeImplException(
		Exception t
	)
	{
	    // Result exceptions are rebuilt through BdeMessage. Communication exceptions keep their
	    // own subtype. Anything outside the impl layer uses toString(), which adds the exception
	    // class name to the message.
	    if (t instanceof BdeImplException)
	    {
	        return new BdeException(t.getMessage());
	    }
	    else if (t instanceof BdeImplCommunicationException)
	    {
	        return new BdeCommunicationException(t.getMessage());
	    }
	    else if (t instanceof BdeImplResultException)
	    {
	        return BdeMessage.createResultException( (BdeImplResultException)t );
	    }
	    else
	    {
	        return new BdeException( t.toString() );
	    }
	}

	/**
	 * @see com.calravio.bdeimpl.java.BdeManager#_createBde()
	 */
	protected BusinessDataEntity _createBde()
	{
		// All of these BdeManager hooks return null in this class.
		return null;
	}

	/**
	 * @see com.calravio.bdeimpl.java.BdeManager#_createIterator()
	 */
	protected BdeIterator _createIterator()
	{
		return null;
	}

	/**
	 * @see com.calravio.bdeimpl.java.BdeManager#_getBdeName()
	 */
	protected String _getBdeName()
	{
		return null;
	}

	/**
	 * @see com.calravio.bdeimpl.java.BdeManager#_getPrimaryKeys()
	 */
	protected String _getPrimaryKeys()
	{
		return null;
	}
}
