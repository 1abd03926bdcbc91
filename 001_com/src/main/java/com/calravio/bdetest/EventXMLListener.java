/*
 * Handles element events for the tests, choosing by the event's entity: TestException throws,
 * TestMultiple reads through an iterator, and anything else turns the single data element into XML
 * text.
 */
package com.calravio.bdetest;

import com.valmeren.services.datatypes.XMLNode;
import com.selnedor.ta.event.EventException;
import com.selnedor.taimpl.event.EventExceptionImpl;
import com.calravio.bde.BdeException;
import com.calravio.bdeimpl.xml.ElementEvent;
import com.calravio.bdeimpl.xml.ElementIterator;
import com.calravio.bdeimpl.xml.IElementEventListener;

import org.w3c.dom.Element;

/**
 * Test listener for element events.
 */
public class EventXMLListener implements IElementEventListener
{

  public EventXMLListener()
  {
  }

  public void onEvent(ElementEvent event) throws EventException
  {
    String action = event.getEntity();
    // Thrown before acknowledge, so this event is never acknowledged.
    if (action.equals("TestException")) {
    	throw new EventExceptionImpl("a1", "a2", "a3");
    }
    event.acknowledge();
    if (action.equals("TestMultiple")) {
      try {
        // Each element is read and discarded; a BdeException ends the loop silently.
        ElementIterator iterator = event.getIterator();
        while (iterator.hasMoreElements()) {
          iterator.nextElement();
        }
      } catch (BdeException ignore) {
      }
    } else {
        try {
          Element element = event.getData();
          String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Data><field1>MyText1</field1><field2>MyText1</field2></Data>";
          xml = XMLNode.FromXmlNode2String(element);
        } catch (BdeException ignore) {
        }
    }
  }
}
