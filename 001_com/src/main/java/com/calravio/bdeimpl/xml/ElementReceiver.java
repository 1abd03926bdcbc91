package com.calravio.bdeimpl.xml;

import com.selnedor.ta.event.EventException;
import com.selnedor.taimpl.event.EventExceptionImpl;
import com.selnedor.taimpl.event.FilterReceiver;
import com.selnedor.taimpl.event.ObjectFactory;
import com.calravio.bdeimpl.generic.Event;
import com.calravio.bdeimpl.generic.EventReceiver;
import com.calravio.bdeimpl.generic.IEventListener;

/**
 * Class ElementReceiver is a class for Event Receiving that hands the events
 * as ElementEvent to an IElementEventListener.
 * 
 */
public class ElementReceiver extends FilterReceiver
{
	private static final ObjectFactory OBJ_FACTORY = ObjectFactory.getInstanceEx();

	IElementEventListener m_eventListener;

	/**
	 * ElementReceiver Constructor
	 * @param listener
	 */
	public ElementReceiver(
		IElementEventListener listener
	)
	{
		// EventReceiver passes each event to the inner Listener. The Listener wraps it in an
		// ElementEvent before calling the user's listener.
		EventReceiver eventReceiver = new EventReceiver( new Listener() );
		setDelegate(eventReceiver);

		// The constructor throws IllegalStateException unless the receiver reports paused or
		// stopped at this point, and IllegalArgumentException on a null listener.
		setListener(listener);
	}
	// implements IEventListener on DOM level
	private class Listener implements IEventListener
	{
		/**
		 * Class Listener Constructor.
		 */
		public Listener()
		{
		}

		public void onEvent(
			Event event
		)
				throws EventException
		{
			try
			{
				// Each incoming event gets its own ElementEvent and DOM document.
				ElementEvent ebse = new ElementEvent(event);
				m_eventListener.onEvent(ebse);
			}
			catch (EventExceptionImpl t)
			{
				// EventExceptionImpl from the user listener is rethrown unchanged. Anything else,
				// Errors included, is wrapped with only its message.
				throw t;
			}
			catch (Throwable t)
			{
				throw new EventExceptionImpl("Internal onEvent Error", t.getMessage(),
								"com.calravio.bdeimpl.xml.ElementReceiver.Listener.onEvent");
			}
		}
	}

	/**
	 * Method setListener.
	 * @param listener	The listener to Events.
	 */
	private void setListener(
		IElementEventListener listener
	)
	{
		// * only accept when Receiver is paused or stopped.
		if (listener == null)
				throw new IllegalArgumentException("Event Listener must not be null");
		// The state check and the assignment run under the state lock, so the state cannot change
		// between them.
		synchronized(getStateLock())
		{
			if (!(isPaused() || isStopped()))
					throw new IllegalStateException("IReceiver object was not in 'paused' or 'stopped' state");
	
			m_eventListener = listener;
		}
	}

}
