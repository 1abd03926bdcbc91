package com.selnedor.ta.event;

/**
 * Abstract Factory to create some event specific object instances.
 * It isolates the implementation of some interface objects.
 */
public abstract class ObjectFactory 
{
	/**
	 * Standard event manager message cannot deliver to event listener
	 */
	public static final String MC_REC_CANNOT_DELIVER = "EmRecCannotDeliver";  
	
	/**
	 * Standard event manager message if the event listener rejects the event.
	 */
	public static final String MC_REC_EVENT_REJECTED = "EmRecEventRejected";  
	
	/**
	 * Standard event manager message if the event is empty
	 */
	public static final String MC_FATAL_EVENT_EMPTY  = "EmFatalEmptyEvent";   
	
	/**
	 * Standard event manager message if the event type is unknown
	 */
	public static final String MC_FATAL_UNKNOWN_TYPE = "EmFatalUnknownEventType";   
	
	/**
	 * Standard event manager message if the we get a technial parse error	
	 */
	public static final String MC_FATAL_PARSE_ERROR  = "EmFatalParsingEvent"; 
	
	/**
	 * Standard event manager message if there is no subscription for the event
	 */
	public static final String MC_FATAL_NO_SUBSCRIPTION = "EmFatalNoSubscription";   
	
	/**
	 * Standard event manager message if we can't map parsing data into DOM 	
	 */
	public static final String MC_FATAL_CANNOT_MAP = "EmFatalCannotMapData";
	
	/**
	 * Standard event manager message if we can't send an event to a Event Listener	
	 */
	public static final String MC_FATAL_CANNOT_DELIVER = "EmFatalCannotDeliver";  
	 
	/**
	 * Standard event manager message if the event listener rejects the event
	 */
	public static final String MC_FATAL_EVENT_REJECTED = "EmFatalEventRejected";  
	
	/**
	 * Standard event manager message for an fatal unknown error
	 */
	public static final String MC_FATAL_UNKNOWN      = "EmFatalUnknown";
	
	/**
	 * Prefix for all current message source
	 */
	public static final String MESSAGE_SOURCE_PREFIX = "EventManager:";
	

	/**
	 * Created once when this class is initialized. If getInstanceEx throws, the first use of
	 * ObjectFactory fails with ExceptionInInitializerError and later uses fail with
	 * NoClassDefFoundError. Because ObjectFactory is abstract, the value is a subclass instance or
	 * null.
	 */
	private static final ObjectFactory INSTANCE = com.selnedor.taimpl.event.ObjectFactory.getInstanceEx();
	
	
	/**
	 * Protected so that only subclasses, which implement the abstract factory methods below, can
	 * create instances.
	 */
	protected ObjectFactory()
	{
		// nothing to do
	}


	/**
	 * Returns the same object on every call, including null if getInstanceEx returned null.
	 */
	public static ObjectFactory getInstance()
	{
		return( INSTANCE );
	}		
	
	
	/**
	 * Create new instance of a <code>IDomReceiver</code> implementation.
	 *  
	 * @param p_listener Event listener
	 * @return New instance
	 */
	public abstract IDomReceiver createDomReceiver( IDomEventListener p_listener );
	
	
	
	/**
	 * Create an <code>EventException</code> with the given message code, source and text.
	 *		
	 * @param p_messageCode  Message code
	 * @param p_messageSource Message source
	 * @param p_message  Message text
	 * @return <code>EventException</code> object
	 */
	public abstract EventException newEventException( String p_messageCode, String p_messageSource, String p_message );
 	
	/**
	 * Create message <b>cannot deliver</b> to event listener
	 * 
	 * @param p_message Message text	
	 * @return <code>EventException</code> object
	 */
	public abstract EventException newRecCannotDeliverException( String p_message );
	

	/**
	 * Create message <b>event rejected</b> by the event listener
	 * 
	 * @param p_message Message text	
	 * @return <code>EventException</code> object
	 */
	public abstract EventException newRecEventRejectedException( String p_message );
	

	/**
	 * Create <b>fatal</b> error message for an <b>empty event</b>
	 * 
	 * @param p_message Message text	
	 * @return <code>EventException</code> object
	 */
	public abstract EventException newFatalEventEmptyException( String p_message );


	/**
	 * Create <b>fatal</b> error message for an <b>unknown type</b> event
	 * 
	 * @param p_message Message text
	 * @return <code>EventException</code> object
	 */
	public abstract EventException newFatalUnknownTypeException( String p_message );
	

	/**
	 * Create <b>fatal</b> error message for an <b>parse</b> error
	 * 
	 * @param p_message Message text	
	 * @return <code>EventException</code> object
	 */
	public abstract EventException newFatalParseErrorException( String p_message );
	

	/**
	 * Create <b>fatal</b> error message for an event with <b>no subscription</b>
	 * 
	 * @param p_message Message text	
	 * @return <code>EventException</code> object
	 */
	public abstract EventException newFatalNoSubscriptionException( String p_message );


	/**
	 * Create <b>fatal</b> error message when failed to <b>map</b> data into DOM 
	 * 
	 * @param p_message Message text
	 * @return <code>EventException</code> object
	 */
	public abstract EventException newFatalCannotMapException( String p_message );
	

	/**
	 * Create <b>fatal</b> error message when failed to <b>cannot deliver</b> event 
	 * 
	 * @param p_message Message text
	 * @return <code>EventException</code> object
	 */
	public abstract EventException newFatalCannotDeliverException( String p_message );


	/**
	 * Create <b>fatal</b> error message when the event listener rejected an event for delivery
	 * 
	 * @param p_message Message text
	 * @return <code>EventException</code> object
	 */
	public abstract EventException newFatalEventRejectedException( String p_message );

	/**
	 * Create <b>fatal</b> error message when an unknown error occours
	 * 
	 * @param p_message Message text
	 * @return <code>EventException</code> object
	 */
	public abstract EventException newFatalUnknownException( String p_message );
}
