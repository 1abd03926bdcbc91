package com.calravio.bdeimpl.xml;

import com.valmeren.xml.util.DOMConverter;
import com.calravio.bde.BdeException;
import com.calravio.bdeimpl.generic.BdeIteratorImpl;
import com.calravio.bdeimpl.generic.BdeProxy;
import com.calravio.bdeimpl.generic.Event;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class for BDE Elements and BDE Event for xml access to the BDE java way. W3C
 * elements are converted to com.garrarix.b3.dom elements and back.
 */

public class ElementEvent
{
	/**
	 * Both constructors assign this. Every getter and setter forwards to it with no null check of
	 * its own.
	 */
	private Event m_impl; // Event

	/**
	 * Owner document for the W3C elements made by getData, getIterator and
	 * EventReference.getReferenceInfo, so all of them share this one document.
	 */
	private Document m_document = null;

	/**
	 * Package-private constructor that wraps an event from the generic layer; ElementReceiver uses
	 * it for each incoming event. Any failure, including parser configuration errors, is rethrown
	 * as a BdeException carrying only the message, so the cause is lost.
	 */
	ElementEvent(Event eventImpl) throws BdeException
	{
		try
		{
			m_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	        m_impl = eventImpl;
		}
		catch (Throwable throwable)
		{
			throw new BdeException(throwable.getMessage());
		}
	}

	/**
	 * Create an Event based on Entity and Action
	 */
	public ElementEvent(String entity, String action) throws BdeException
	{
		try
		{
			// Entity and action are set on a fresh Event before the document is built. A Throwable
			// from either step becomes a BdeException with only its message.
			m_impl = new Event();
			m_impl.setEntity(entity);
			m_impl.setAction(action);
			m_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (Throwable t)
		{
			throw new BdeException(t.getMessage());
		}
	}

	/**
	 * Acknowledge this event
	 */
	public void acknowledge()
	{
		m_impl.acknowledge();
	}

	/**
	 * Get the unique request id of the event.
	 * 
	 * @return String with the request ID
	 */
	public String getRequestID()
	{
		return m_impl.getRequestID();
	}

	/**
	 * Get the entity for which the method is called
	 * 
	 * @return String with the entity for which the method is called
	 */
	public String getEntity()
	{
		return m_impl.getEntity();
	}

	/**
	 * Get the action to perform for this event
	 * 
	 * @return String with the action for which the method is called
	 */
	public String getAction()
	{
		return m_impl.getAction();
	}

	/**
	 * Get the timestamp of the event
	 * 
	 * @return String with timestamp
	 */
	public String getTimeStamp()
	{
		return m_impl.getTimeStamp();
	}

	/**
	 * Get the supplier of this event
	 * 
	 * @return String with supplier.
	 */
	public String getSupplier()
	{
		return m_impl.getSupplier();
	}

	/**
	 * Get the timestamp sequence number
	 * 
	 * @return String with timestamp sequence number
	 */
	public String getTimeStampSequenceNr()
	{
		return m_impl.getTimeStampSequenceNr();
	}

	/**
	 * Get the Header Consumer field
	 * 
	 * @return String with Consumer
	 */
	public String getConsumer()
	{
		return m_impl.getConsumer();
	}

	/**
	 * Set the Header Consumer
	 * 
	 * @param sNewConsumer
	 *            String with the consumer
	 */
	public void setConsumer(
		String sNewConsumer
	)
		throws BdeException
	{
		try
		{
			m_impl.setConsumer(sNewConsumer);
		}
		catch (Throwable t)
		{
			throw new BdeException(t.getMessage());
		}
	}

	/**
	 * Get the hasMoreBatches field in the event header
	 * 
	 * @return String with the hasMoreBatches
	 */
	public String getHasMoreBatches()
	{
		return m_impl.getHasMoreBatches();
	}

	/**
	 * Set the hasMoreBatches in the header.
	 * 
	 * @param sHasMoreBatches
	 *            String with the hasMoreBatches
	 */
	public void setHasMoreBatches(
		String sHasMoreBatches
	)
		throws BdeException
	{
		try
		{
			m_impl.setHasMoreBatches(sHasMoreBatches);
		}
		catch (Throwable t)
		{
			throw new BdeException(t.getMessage());
		}
	}

	/**
	 * Get the Event Header priority.
	 * 
	 * @return String with the Priority
	 */
	public String getPriority()
	{
		return m_impl.getPriority();
	}

	/**
	 * Set the priority of this Event
	 * 
	 * @param sPriority
	 *            String priority
	 */
	public void setPriority(
		String sPriority
	)
		throws BdeException
	{
		try
		{
			m_impl.setPriority(sPriority);
		}
		catch (Throwable t)
		{
			throw new BdeException(t.getMessage());
		}
	}

	/**
	 * Set the Reference in this Event.
	 * 
	 * @param Ref
	 *            ElementEvent.EventReference.
	 */
	public void setReference(
		EventReference Ref
	)
		throws BdeException
	{
		try {
			// A null Ref fails here, and the NullPointerException comes out as a BdeException.
			m_impl.setEventReference( Ref.getImpl() );
		} 
		catch (Throwable t)
		{
			throw new BdeException(t.getMessage());
		}
	}

	/**
	 * Get the Reference in this Event.
	 * @return EventReference
	 */
	public EventReference getReference() throws BdeException
	{
		try
		{
			// Each call builds a new wrapper object.
			return new ElementEvent.EventReference( m_impl.getEventReference() );
		}
		catch (Throwable t)
		{
			throw new BdeException(t.getMessage());
		}

	}

	/**
	 * String representation of the event
	 * 
	 * @return String representation of the underlying event
	 */
	public String toString()
	{
		return m_impl.toString();
	}

	/**
	 * Get the DataElement of this event
	 * 
	 * @return Element with data element to process by the wrapper
	 */
	public Element getData()
			throws BdeException
	{
		try
		{
			// The event's data is read from its root element. The converter gets this event's own
			// document.
			com.garrarix.b3.dom.Element owElement = m_impl.getData().getRoot();
			DOMConverter domconverter = new DOMConverter(m_document);
			return domconverter.owElementToW3cElement(owElement,null);
		}
		catch (Throwable t)
		{
			throw new BdeException(t.getMessage());
		}
	}

	/**
	 * Set the Business Data Entity dataElement for this event. 
	 */
	public void setData(
		Element dataElement
	)
			throws BdeException
	{
		try
		{
			// No owner document is passed for the W3C-to-internal direction; addData and
			// createEventReference do the same.
			DOMConverter domconverter = new DOMConverter(null);
			domconverter.w3cElementToOwElement(dataElement);

			// convert the W3C dataElement
			com.garrarix.b3.dom.Element owElement = domconverter.w3cElementToOwElement(dataElement);

			m_impl.setData(new BdeProxy( owElement ));
		}
		catch (Throwable t)
		{
			throw new BdeException(t.getMessage());
		}
	}

	/**
	 * Add a business data Element to an event.
	 * 
	 * @param dataElement
	 *            The Business Data Element to add
	 */
	public void addData(
		Element dataElement
	)
		throws BdeException
	{
		try
		{
			DOMConverter domconverter = new DOMConverter(null);

			// convert the W3C dataElement
			com.garrarix.b3.dom.Element owElement = domconverter.w3cElementToOwElement(dataElement);

			m_impl.addData(new BdeProxy( owElement ));
		}
		catch (Throwable t)
		{
			throw new BdeException(t.getMessage());
		}
	}

	/**
	 * Get an iterator over all the elements that an event contains.
	 * 
	 * @return The Iterator over the elements that the Event contains
	 */
	public ElementIterator getIterator()
			throws BdeException
	{
		try
		{
			// Elements are converted one at a time in nextElement, using this event's document.
			DOMConverter domconverter = new DOMConverter(m_document);
			BdeIteratorImpl iterImpl = m_impl.getIterator();
			ElementIterator iterator = new ElementIterator(domconverter);
			iterator.setImpl(iterImpl);
			return iterator;
		}
		catch (Throwable t)
		{
			throw new BdeException(t.getMessage());
		}
	}

	/**
	 * Package-private so ElementManager.publishEvent can hand the underlying event to the engine.
	 */
	Event getImpl()
	{
		return m_impl;
	}
	public ElementEvent.EventReference createEventReference( String refType, Element refData )
			throws BdeException
	{
		try {
			DOMConverter domconverter = new DOMConverter(null);
			// The converted refData becomes the root of a proxy named "referenceInfo".
			// EventReference.getReferenceInfo reads it back through getRoot().
			BdeProxy info = new BdeProxy( "referenceInfo" );
			
			// convert the W3C refData
			com.garrarix.b3.dom.Element owElement = domconverter.w3cElementToOwElement(refData);
			info.setRoot( owElement );

			Event.EventReference temp = m_impl.createEventReference( refType, info );
			return new ElementEvent.EventReference( temp );			
		} 
		catch (Throwable t)
		{
			throw new BdeException(t.getMessage());
		}		
	}
	/**
	 * Inner Class Wrapper to Event Reference
	 */
	public class EventReference
	{
		private Event.EventReference m_impl;
	    EventReference( Event.EventReference eventRefImpl)
		{
	    	m_impl = eventRefImpl;
	    }
	    public String getReferenceType() throws BdeException {
	    	try {
	    		return m_impl.getReferenceType();
	    	} catch (Throwable t) {
				throw new BdeException(t.getMessage());	    		
	    	}
	    }
	    public Element getReferenceInfo() throws BdeException {
	    	try {
	    		return new DOMConverter(m_document).owElementToW3cElement( m_impl.getReferenceInfo().getRoot(), null );
	    	} catch (Throwable t) {
				throw new BdeException(t.getMessage());	    		
	    	}
	    }
	    Event.EventReference getImpl() {
	    	return m_impl;
	    }
	}
}
