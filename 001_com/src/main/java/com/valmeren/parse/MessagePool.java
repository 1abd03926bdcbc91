package com.valmeren.parse;

import com.valmeren.connection.BusListener;
import com.valmeren.connection.Message;
import com.valmeren.services.profiling.ITimer;

import java.util.LinkedList;

/**
 * The messages received and not yet parsed, in the order they came in. The middleware puts
 * them in, a ParserThread takes them out.
 */
public class MessagePool implements BusListener
{
	private LinkedList m_messages = new LinkedList();
	private ITimer     m_timer = null;

	/**
	 * Times the receipt of messages with this timer from now on.
	 */
	public synchronized void setITimer(ITimer timer)
	{
		m_timer = timer;
	}

	public synchronized void onReceive(Message message)
	{
		if (m_timer != null)
		{
			message.setITimer(m_timer);
			m_timer.split("reply received");
		}
		m_messages.addLast(message);
		notifyAll();
	}

	/**
	 * Waits for the next message.
	 */
	synchronized Message get() throws InterruptedException
	{
		while (m_messages.isEmpty())
			wait();
		return (Message) m_messages.removeFirst();
	}
}
