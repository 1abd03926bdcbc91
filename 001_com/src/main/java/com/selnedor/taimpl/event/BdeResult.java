package com.selnedor.taimpl.event;

import com.garrarix.b3.dom.Element;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;

/**
 * The answer of a receiver to the event manager: a BDE Result holding the messageCode,
 * messageText and messageSource given (none of them when null). An empty Result means the
 * event was taken.
 */
class BdeResult
{
	/**
	 * The answer for an event that was taken: &lt;Result/&gt; without children, as the
	 * publisher reads any content of the Result as an error.
	 */
	static final BdeResult EMPTY_RESULT = new BdeResult( null, null, null );

	private String m_messageCode;
	private String m_messageText;
	private String m_messageSource;

	BdeResult( String p_messageCode, String p_messageText, String p_messageSource )
	{
		m_messageCode = p_messageCode;
		m_messageText = p_messageText;
		m_messageSource = p_messageSource;
	}

	/**
	 * Sets the message source when none or an empty one is given.
	 */
	void setMessageSourceIfNotSet( String p_messageSource )
	{
		if( m_messageSource == null || m_messageSource.length() == 0 )
			m_messageSource = p_messageSource;
	}

	Element toElement()
	{
		Element result = new ElementImpl( "Result" );
		append( result, "messageCode", m_messageCode );
		append( result, "messageText", m_messageText );
		append( result, "messageSource", m_messageSource );
		return( result );
	}

	/**
	 * @return the Result as an XML document
	 */
	public String toString()
	{
		return( "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + XMLNode.FromXmlNode2String( toElement() ) );
	}

	private static void append( Element p_result, String p_tag, String p_value )
	{
		if( p_value != null )
			p_result.appendChild( new ElementImpl( p_tag ) ).appendChild( new TextImpl( p_value ) );
	}
}
