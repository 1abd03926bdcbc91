/*
 * Checks event receivers in two ways. Starting one is refused with a LicenseException, and the
 * receiver stays stopped and usable. Behind that check, the test reaches the string listener of an
 * ElementReceiver by reflection, hands it event strings directly, and checks the events that reach
 * the test listener and the XML Result strings that errors produce. listenerOf reads the private
 * delegate field twice to reach that listener.
 */
package com.selnedor.taimpl.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calravio.bdeimpl.generic.EventReceiver;
import com.calravio.bdeimpl.xml.ElementEvent;
import com.calravio.bdeimpl.xml.ElementReceiver;
import com.calravio.bdetest.EventXMLListener;
import com.calravio.bdetest.EventXMLTest_newStyle;
import com.garrarix.b3.server.ServerLicenseException;
import com.selnedor.ta.event.IReceiver;
import com.selnedor.ta.event.LicenseException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Starting a receiver ends in the licence refusal and leaves it stopped. Behind the check,
 * the receiver's listener chain as its string receiver calls it for a delivered event (the
 * string receiver itself only dispatches once its runtime holds the licence), and the Result
 * that answers the event.
 */
public class ReceiverTest
{
	/**
	 * A publish request for entity TestSingle with one field, field1 = MyText1. Changing the
	 * entity to TestException makes EventXMLListener fail, as the expected result in
	 * testListenerErrorsComeBackAsResult shows.
	 */
	private static final String EVENT = "<PublishRequest><ControlArea><eventEntity>TestSingle</eventEntity><eventAction>change</eventAction>"
		+ "</ControlArea><DataArea><Data><field1>MyText1</field1></Data></DataArea></PublishRequest>";

	/**
	 * The string listener of an ElementReceiver: its DOM receiver, two delegates down.
	 */
	private static IStringEventListener listenerOf(ElementReceiver receiver) throws Exception
	{
		// The field is declared in FilterReceiver; the same Field is used on the receiver and on
		// its delegate, so both must be FilterReceiver instances.
		Field delegate = FilterReceiver.class.getDeclaredField("m_delegate");
		delegate.setAccessible(true);
		// The second get returns the delegate's own delegate.
		return (IStringEventListener) delegate.get(delegate.get(receiver));
	}

	@Test
	public void testEventTestProgramEndsInRefusal()
	{
		try
		{
			// The program fails while its class initializes, so the refusal arrives wrapped in an
			// ExceptionInInitializerError.
			EventXMLTest_newStyle.main(new String[0]);
			fail();
		}
		catch (ExceptionInInitializerError e)
		{
			// The cause's message is used as the assertion message, so it is shown if the cause
			// has another type.
			assertTrue(e.getCause().getMessage(), e.getCause() instanceof LicenseException);
		}
	}

	@Test
	public void testStartRefusedLeavesReceiverStopped()
	{
		// Both kinds of receiver go through the same checks.
		IReceiver[] receivers = { new ElementReceiver(new EventXMLListener()), new EventReceiver(event -> event.acknowledge()) };
		for (IReceiver receiver : receivers)
		{
			// The bus component is set before start, as a user of the receiver would set it.
			receiver.setBusComponent("testBC2");
			try
			{
				receiver.start();
				fail();
			}
			catch (LicenseException e)
			{
				// The LicenseException wraps the server's own exception.
				assertTrue(e.getCause() instanceof ServerLicenseException);
			}
			assertTrue(receiver.isStopped());
			assertFalse(receiver.isRunning());
			// On a stopped receiver, pausing, stopping and waiting each report success within 100
			// ms.
			assertTrue(receiver.pauseAndWait(100));
			assertTrue(receiver.stopAndWait(100));
			assertTrue(receiver.waitForStopped(100));
			// still stopped: it takes settings, and starts anew (to the refusal again)
			receiver.setConcurrencyAllowed(true);
			try
			{
				// After the new setting, a fresh start reaches the same refusal.
				receiver.startAndGiveReference();
				fail();
			}
			catch (LicenseException e)
			{
			}
		}
	}

	@Test
	public void testDeliveredEventReachesListener() throws Exception
	{
		final List<ElementEvent> events = new ArrayList<ElementEvent>();
		// The listener records each event and acknowledges it.
		ElementReceiver receiver = new ElementReceiver(event -> {
			events.add(event);
			event.acknowledge();
		});
		// The event is dispatched straight to the listener, which bypasses the start and its
		// licence check.
		StringListenerThread.dispatchEvent(EVENT, listenerOf(receiver));
		assertEquals("TestSingle", events.get(0).getEntity());
		// The field's text is read from the event's DOM.
		assertEquals("MyText1", events.get(0).getData().getElementsByTagName("field1").item(0).getTextContent());
		// the API factory got the instance while this one was being initialized
		assertSame(ObjectFactory.getInstanceEx(), com.selnedor.ta.event.ObjectFactory.getInstance());
	}

	private static String result(ElementReceiver receiver, String event) throws Exception
	{
		try
		{
			// A dispatch without an exception yields the empty result. An EventExceptionImpl
			// carries the Result that answers the event.
			StringListenerThread.dispatchEvent(event, listenerOf(receiver));
			// This renders as the XML head with an empty <Result/> element.
			return BdeResult.EMPTY_RESULT.toString();
		}
		catch (EventExceptionImpl e)
		{
			BdeResult result = e.getBdeResult();
			// The source is filled in only when none is set, so a parse error gets
			// "EventManager:EventReceiver" while a listener error keeps its own source.
			result.setMessageSourceIfNotSet("EventManager:EventReceiver");
			return result.toString();
		}
	}

	@Test
	public void testListenerErrorsComeBackAsResult() throws Exception
	{
		// EventXMLListener handles entities by name; TestSingle succeeds.
		ElementReceiver receiver = new ElementReceiver(new EventXMLListener());
		String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Result>";
		// The successful event yields the head followed by <Result/>.
		assertEquals(head.replace("<Result>", "<Result/>"), result(receiver, EVENT));
		assertEquals(head + "<messageCode>a1</messageCode><messageText>a2</messageText><messageSource>a3</messageSource></Result>",
			result(receiver, EVENT.replace("TestSingle", "TestException")));
		// An unclosed document fails to parse and is reported as a fatal parsing error.
		String parseError = result(receiver, "<PublishRequest>");
		assertTrue(parseError, parseError.startsWith(head + "<messageCode>EmFatalParsingEvent</messageCode><messageText>Not an XML document")
			&& parseError.endsWith("<messageSource>EventManager:EventReceiver</messageSource></Result>"));

		// A runtime exception from the listener is reported as "Internal onEvent Error", with the
		// exception's message as the text.
		receiver = new ElementReceiver(event -> {
			throw new IllegalStateException("not now");
		});
		assertEquals(head + "<messageCode>Internal onEvent Error</messageCode><messageText>not now</messageText>"
			+ "<messageSource>com.calravio.bdeimpl.xml.ElementReceiver.Listener.onEvent</messageSource></Result>", result(receiver, EVENT));
	}
}
