package com.garrarix.owimpl.fw.log;

import com.garrarix.b3.dom.Node;
import com.valmeren.services.guid.Guid;

import java.util.Vector;

/**
 * Collects what happens to one request (messages, documents, the bytes sent) under its
 * correlation id. Nothing is written until the event is logged, e.g. by errorEvent when the
 * request fails. LoggerFactory keeps the events by correlation id.
 */
public class LogEvent
{
	private Guid m_id = null;

	// the stored messages, nodes and byte arrays, in order
	private Vector m_items = new Vector();

	public LogEvent(Guid id)
	{
		m_id = id;
	}

	Guid getId()
	{
		return m_id;
	}

	public void storeMessage(String message)
	{
		m_items.addElement(message);
	}

	// the node is kept and written as its XML text when the event is logged
	public void storeXml(Node xml)
	{
		m_items.addElement(xml);
	}

	public void storeBytes(byte[] bytes)
	{
		m_items.addElement(bytes);
	}

	/**
	 * The event as text: a head line with the correlation id, then each stored item on its own
	 * line, byte arrays as text in the platform's encoding.
	 */
	String getText()
	{
		StringBuffer buff = new StringBuffer("Log event " + m_id);

		Object[] items = m_items.toArray();

		for (int i = 0; i < items.length; i++)
		{
			buff.append(System.getProperty("line.separator")).append("  ");

			if (items[i] instanceof byte[])
			{
				buff.append(new String((byte[]) items[i]));
			}
			else
			{
				buff.append(items[i]);
			}
		}

		return buff.toString();
	}
}
