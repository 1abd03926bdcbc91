package com.selnedor.taimpl.event;

import com.selnedor.ta.event.EventException;
import com.selnedor.ta.event.IAuthenticationListener;
import com.selnedor.ta.event.IDomEventListener;
import com.selnedor.ta.event.IDomReceiver;
import com.selnedor.ta.event.IReceiver;
import com.selnedor.ta.event.IReceiverControlListener;

/**
 * The factory of the event receivers and their exceptions; ObjectFactory.getInstance() of the
 * API gives its instance.
 */
public class ObjectFactory
 extends com.selnedor.ta.event.ObjectFactory
{
	/**
	 * Made on first use, and without initializer: the API factory, this class's superclass,
	 * takes it while this class is still being initialized, and an initializer would run only
	 * afterwards.
	 */
	private static ObjectFactory s_instance;

	private ObjectFactory()
	{
	}

	public static synchronized ObjectFactory getInstanceEx()
	{
		if( s_instance == null )
			s_instance = new ObjectFactory();
		return( s_instance );
	}

	/**
	 * @return a receiver that delivers its events as nodes of the product's own DOM
	 */
	public IReceiver createBaanDomReceiver( IBaanDomEventListener p_listener )
	{
		return( new BaanDomReceiver( p_listener ) );
	}

	public IDomReceiver createDomReceiver( IDomEventListener p_listener )
	{
		return( new DomReceiver( p_listener ) );
	}

	/**
	 * @return the listener of a receiver without one: every user may publish
	 */
	IAuthenticationListener createDefaultAuthenticationListener()
	{
		return( new IAuthenticationListener()
		{
			public boolean checkUserNameAndPassword( String p_userName, String p_password )
			{
				return( true );
			}
		} );
	}

	/**
	 * @return the listener of a receiver without one: the receiver may always be closed
	 */
	IReceiverControlListener createDefaultControlListener()
	{
		return( new IReceiverControlListener()
		{
			public boolean onClose()
			{
				return( true );
			}
		} );
	}

	public EventException newEventException( String p_messageCode, String p_messageSource, String p_message )
	{
		return( new EventExceptionImpl( p_messageCode, p_message, p_messageSource ) );
	}

	// The message source is left to the receiver that answers the event.

	public EventException newRecCannotDeliverException( String p_message )
	{
		return( newEventException( MC_REC_CANNOT_DELIVER, null, p_message ) );
	}

	public EventException newRecEventRejectedException( String p_message )
	{
		return( newEventException( MC_REC_EVENT_REJECTED, null, p_message ) );
	}

	public EventException newFatalEventEmptyException( String p_message )
	{
		return( newEventException( MC_FATAL_EVENT_EMPTY, null, p_message ) );
	}

	public EventException newFatalUnknownTypeException( String p_message )
	{
		return( newEventException( MC_FATAL_UNKNOWN_TYPE, null, p_message ) );
	}

	public EventException newFatalParseErrorException( String p_message )
	{
		return( newEventException( MC_FATAL_PARSE_ERROR, null, p_message ) );
	}

	public EventException newFatalNoSubscriptionException( String p_message )
	{
		return( newEventException( MC_FATAL_NO_SUBSCRIPTION, null, p_message ) );
	}

	public EventException newFatalCannotMapException( String p_message )
	{
		return( newEventException( MC_FATAL_CANNOT_MAP, null, p_message ) );
	}

	public EventException newFatalCannotDeliverException( String p_message )
	{
		return( newEventException( MC_FATAL_CANNOT_DELIVER, null, p_message ) );
	}

	public EventException newFatalEventRejectedException( String p_message )
	{
		return( newEventException( MC_FATAL_EVENT_REJECTED, null, p_message ) );
	}

	public EventException newFatalUnknownException( String p_message )
	{
		return( newEventException( MC_FATAL_UNKNOWN, null, p_message ) );
	}
}
