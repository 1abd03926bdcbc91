/*
 * Takes messages from a MessagePool one at a time on a daemon thread and parses each message's
 * bytes with a SAX parser that feeds an EventDelegator. The resulting BusDoc goes to the
 * listener's onReceive; a parse failure or a digest mismatch goes to onError instead. The parser
 * and handler are built once in run and reused for every message. close clears the running flag
 * and interrupts the thread, which may be blocked waiting in the pool's get.
 */
package com.valmeren.parse;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.co.BusDoc;
import com.valmeren.co.parser.EventDelegator;
import com.valmeren.connection.Message;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderAdapter;

/**
 * Parses the messages of a pool into business documents, one after the other, and hands each
 * to the BusDocListener; a message that is no business document, or whose digest does not fit
 * its text, goes to the listener's onError. Runs until close.
 */
public class ParserThread extends Thread
{
	private static final ILogger s_logger = LoggerFactory.createLogger(
		"com.valmeren.parse", "ParserThread");

	private BusDocListener m_listener;
	private MessagePool    m_pool;
	/**
	 * Volatile so that a close called from another thread is seen by the loop in run.
	 */
	private volatile boolean m_running = true;

	public ParserThread(BusDocListener listener, MessagePool pool)
	{
		super("ParserThread");
		// A daemon thread, so a parser still waiting for messages does not keep the JVM running.
		setDaemon(true);
		m_listener = listener;
		m_pool = pool;
	}

	public void run()
	{
		EventDelegator handler = new EventDelegator();
		Parser parser;
		try
		{
			XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser = new XMLReaderAdapter(reader);
		}
		catch (Exception e)
		{
			// When setup fails the thread ends without taking any message, and the pool keeps
			// filling.
			s_logger.errorMessage("ParserThread: Initialize parser failed: " + e);
			return;
		}
		parser.setDocumentHandler(handler);
		parser.setErrorHandler(new DefaultHandler());

		while (m_running)
		{
			Message message;
			try
			{
				message = m_pool.get();
			}
			catch (InterruptedException e)
			{
				// The interrupt from close wakes the wait inside get, and the loop ends here.
				break;
			}
			String error = null;
			// The single handler is shared across messages, so it is reset before each parse.
			handler.reset();
			try
			{
				parser.parse(new InputSource(new ByteArrayInputStream(message.getText())));
			}
			catch (SAXParseException e)
			{
				error = e.getMessage() + " at (line, col): (" + e.getLineNumber() + ", " + e.getColumnNumber() + ")";
			}
			catch (Exception e)
			{
				error = e.toString();
			}
			// The document is read even after an error, so that a partly parsed header can still
			// supply the correlation id for the error report.
			BusDoc doc = handler.getBusDoc();
			// The digest is checked only when parsing succeeded and the message carries a digest.
			if (error == null && message.HasMessageDigest() && !message.CheckMessageDigest())
				error = "Wrong Message Digest";
			if (message.getITimer() != null)
				message.getITimer().split("reply parsed");

			if (error == null)
			{
				m_listener.onReceive(doc);
			}
			else
			{
				// The id stays null when the document has no header or no correlation id.
				String id = null;
				if (doc != null && doc.getHeader() != null && doc.getHeader().getCorrelationId() != null)
					id = doc.getHeader().getCorrelationId().toString();
				s_logger.errorMessage("ParserThread: message " + id + " ignored: " + error);
				m_listener.onError(id, error);
			}
		}
	}

	/**
	 * Stops parsing; the messages still in the pool are left.
	 */
	public void close()
	{
		m_running = false;
		interrupt();
	}
}
