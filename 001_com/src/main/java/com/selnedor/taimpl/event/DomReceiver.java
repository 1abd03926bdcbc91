package com.selnedor.taimpl.event;

import com.selnedor.ta.event.EventException;
import com.selnedor.ta.event.IDomEvent;
import com.selnedor.ta.event.IDomEventListener;
import com.selnedor.ta.event.IDomReceiver;
import com.valmeren.services.datatypes.XMLNode;

import org.w3c.dom.Node;

/**
 * A receiver that delivers its events as W3C DOM documents: it filters a string receiver, whose
 * events it parses and hands to its listener.
 */
class DomReceiver
 extends FilterReceiver
 implements IDomReceiver, IStringEventListener
{
	private IDomEventListener m_listener;

	DomReceiver( IDomEventListener p_listener )
	{
		m_listener = p_listener;
		setDelegate( new StringReceiver( this ) );
	}

	/**
	 * Only accepted while paused or stopped; without listener the events cannot be delivered.
	 */
	public void setListener( IDomEventListener p_listener )
	{
		synchronized( getStateLock() )
		{
			if( !( isPaused() || isStopped() ) )
				throw new IllegalStateException( "IReceiver object was not in 'paused' or 'stopped' state" );
			m_listener = p_listener;
		}
	}

	public void onEvent( final IStringEvent p_event )
	 throws EventException
	{
		IDomEventListener listener = m_listener;
		if( listener == null )
			throw ObjectFactory.getInstanceEx().newRecCannotDeliverException( "No event listener is set" );
		final Node node;
		try
		{
			node = XMLNode.FromString2XmlNode( p_event.getString() );
		}
		catch( IllegalArgumentException e )
		{
			throw ObjectFactory.getInstanceEx().newFatalParseErrorException( e.getMessage() );
		}
		listener.onEvent( new IDomEvent()
		{
			public Node getNode()
			{
				return( node );
			}

			public void acknowledge()
			{
				p_event.acknowledge();
			}
		} );
	}
}
