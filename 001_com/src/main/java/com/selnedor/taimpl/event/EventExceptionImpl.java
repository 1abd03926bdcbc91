package com.selnedor.taimpl.event;

import com.selnedor.ta.event.EventException;

/**
 * An event that a listener could not take: its message code, text and source go back to the
 * event manager as the BDE Result of the event.
 */
public class EventExceptionImpl
 extends EventException
{
	private String m_messageCode;
	private String m_messageSource;

	/**
	 * @param p_messageCode Message code, e.g. ObjectFactory.MC_REC_EVENT_REJECTED
	 * @param p_message Message text
	 * @param p_messageSource Message source; when empty the receiver puts its own
	 */
	public EventExceptionImpl( String p_messageCode, String p_message, String p_messageSource )
	{
		super( p_message );
		m_messageCode = p_messageCode;
		m_messageSource = p_messageSource;
	}

	public String getMessageCode()
	{
		return( m_messageCode );
	}

	public String getMessageSource()
	{
		return( m_messageSource );
	}

	BdeResult getBdeResult()
	{
		return( new BdeResult( m_messageCode, getMessage(), m_messageSource ) );
	}
}
