package com.selnedor.taimpl.event;

import com.garrarix.b3.dom.Node;
import com.selnedor.ta.event.EventException;
import com.valmeren.services.datatypes.XMLNode;

/**
 * A receiver that delivers its events as nodes of the product's own DOM: it filters a string
 * receiver, whose events it parses and hands to its listener.
 */
class BaanDomReceiver
 extends FilterReceiver
 implements IStringEventListener
{
	private IBaanDomEventListener m_listener;

	BaanDomReceiver( IBaanDomEventListener p_listener )
	{
		m_listener = p_listener;
		setDelegate( new StringReceiver( this ) );
	}

	public void onEvent( final IStringEvent p_event )
	 throws EventException
	{
		final Node node;
		try
		{
			node = XMLNode.FromString2XmlElement( p_event.getString() );
		}
		catch( IllegalArgumentException e )
		{
			throw ObjectFactory.getInstanceEx().newFatalParseErrorException( e.getMessage() );
		}
		m_listener.onEvent( new IBaanDomEvent()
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
