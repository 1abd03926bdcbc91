/*
 * Publishes XML events to a bus component, and a receiver in the same JVM hands them to
 * EventXMLListener. A static block starts one shared ElementReceiver when the class loads. Each
 * test then opens an EventManagerProxy on the same component name, publishes one message, reads
 * its result and closes the proxy. The eventEntity in each message decides which branch the
 * listener takes. testZZZZZ stops the receiver, so main runs the tests in a fixed order with it
 * last.
 */
package com.calravio.bdetest;

import com.valmeren.services.datatypes.XMLNode;
import com.selnedor.ta.event.EventManagerProxy;
import com.calravio.bdeimpl.xml.ElementReceiver;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class EventXMLTest extends TestCase
{
  /**
   * Static, so one receiver serves all test instances; it is started by the static block and
   * stopped only in testZZZZZ.
   */
  private static ElementReceiver m_receiver;
  /**
   * Given to the receiver's setBusComponent and to every proxy's initialize.
   */
  private static String BusComponent = "testBC2";

  /**
   * Entity SalesOrder is neither TestException nor TestMultiple, so the listener takes its
   * single-data branch. The data is one Order with two Line children.
   */
  private static String TestEventReal =
    "<PublishRequest>"
      + "<ControlArea>"
      + "<eventEntity>SalesOrder</eventEntity>"
      + "<eventAction>change</eventAction>"
      + "<eventTimeStamp>2001-12-17T09:30:47-05:00</eventTimeStamp>"
      + "<eventSupplier>SSA ERPln6.1 - Company 590</eventSupplier>"
      + "</ControlArea>"
      + "<DataArea>"
      + "<Order actionType=\"unchanged\">"
      + "<orderNumber>O1</orderNumber>"
      + "<orderDate>2001-12-17</orderDate>"
      + "<Line>"
      + "<orderLineNumber>OL1</orderLineNumber>"
      + "<itemNumber>ITEM1</itemNumber>"
      + "<orderedQuantityValue>10</orderedQuantityValue>"
      + "<orderedQuantityUnit>box</orderedQuantityUnit>"
      + "<plannedDeliveryDate>2001-12-17T09:30:47-05:00</plannedDeliveryDate>"
      + "</Line>"
      + "<Line actionType=\"create\">"
      + "<orderLineNumber>OL2</orderLineNumber>"
      + "<itemNumber>ITEM2</itemNumber>"
      + "<orderedQuantityValue>20</orderedQuantityValue>"
      + "<orderedQuantityUnit>box</orderedQuantityUnit>"
      + "<plannedDeliveryDate>2001-12-17T09:30:47-05:00</plannedDeliveryDate>"
      + "</Line>"
      + "</Order>"
      + "</DataArea>"
      + "</PublishRequest>";

  /**
   * Entity TestSingle takes the listener's single-data branch with one Data element.
   */
  private static String TestEvent1 =
    "<PublishRequest>"
      + "<ControlArea>"
      + "<eventEntity>TestSingle</eventEntity>"
      + "<eventAction>change</eventAction>"
      + "<eventTimeStamp>2001-12-17T09:30:47-05:00</eventTimeStamp>"
      + "<eventSupplier>mySupplier</eventSupplier>"
      + "</ControlArea>"
      + "<DataArea>"
      + "<Data>"
      + "<field1>MyText1</field1>"
      + "<field2>MyText1</field2>"
      + "</Data>"
      + "</DataArea>"
      + "</PublishRequest>";

  /**
   * Entity TestMultiple sends the listener down its iterator branch; the message carries three
   * Data elements.
   */
  private static String TestEvent2 =
    "<PublishRequest>"
      + "<ControlArea>"
      + "<eventEntity>TestMultiple</eventEntity>"
      + "<eventAction>change</eventAction>"
      + "<eventTimeStamp>2001-12-17T09:30:47-05:00</eventTimeStamp>"
      + "<eventSupplier>mySupplier</eventSupplier>"
      + "</ControlArea>"
      + "<DataArea>"
      + "<Data>"
      + "<field1>MyText1</field1>"
      + "<field2>MyText 1</field2>"
      + "</Data>"
      + "<Data>"
      + "<field1>MyText2</field1>"
      + "<field2>MyText 2</field2>"
      + "</Data>"
      + "<Data>"
      + "<field1>MyText3</field1>"
      + "<field2>MyText3</field2>"
      + "</Data>"
      + "</DataArea>"
      + "</PublishRequest>";

  /**
   * Entity TestException makes the listener throw EventExceptionImpl before acknowledging. This
   * control area holds only the entity and the action.
   */
  private static String TestEventEx =
    "<PublishRequest>"
      + "<ControlArea>"
      + "<eventEntity>TestException</eventEntity>"
      + "<eventAction>change</eventAction>"
      + "</ControlArea>"
      + "<DataArea>"
      + "<Data>"
      + "<field1>MyText1</field1>"
      + "<field2>MyText1</field2>"
      + "</Data>"
      + "</DataArea>"
      + "</PublishRequest>";

  static {
    // Runs once when the class loads, so the receiver is configured and started before any test
    // publishes.
    m_receiver = new ElementReceiver(new EventXMLListener());
    m_receiver.setBusComponent(BusComponent);
    m_receiver.setLicenseId(-795243658);
    m_receiver.setConcurrencyAllowed(false);
    m_receiver.start();
  }

  public EventXMLTest(String arg0)
  {
    super(arg0);
  }

  public static void main(String[] args)
  {
    // In the declared order: testZZZZZ stops the shared receiver, so it must run last.
    String[] tests = { "testNull", "testEventReal", "testEventException", "testEventSingle", "testEventMultiplee", "testZZZZZ" };
    // Tests are added by name from the array rather than found by reflection, so they run in array
    // order.
    TestSuite suite = new TestSuite();
    for (int i = 0; i < tests.length; i++) suite.addTest(new EventXMLTest(tests[i]));
    TestRunner.run(suite);
  }

  public void testNull()
  {
    try {
	    EventManagerProxy manager = new EventManagerProxy();
	    manager.initialize(BusComponent);
	    try {
	      // A null message is published. The test fails only if publish, getResult or close
	      // throws, and the inner finally closes the proxy even when publish fails.
	      manager.publish(null).getResult();
	    } finally {
	      manager.close();
	    }
    } catch(Exception e) {
      Assert.fail(e.getMessage());
    }
  }

  public void testEventReal()
  {
    try {
	    EventManagerProxy manager = new EventManagerProxy();
	    manager.initialize(BusComponent);
	    try {
	      manager.publish(XMLNode.FromString2XmlNode(TestEventReal)).getResult();
	    } finally {
	      manager.close();
	    }
    } catch(Exception e) {
      Assert.fail(e.getMessage());
    }
  }

  public void testEventException()
  {
    try {
	    EventManagerProxy manager = new EventManagerProxy();
	    manager.initialize(BusComponent);
	    try {
	      // Passes as long as the EventExceptionImpl thrown by the listener does not come back to
	      // the publisher as an exception from publish or getResult.
	      manager.publish(XMLNode.FromString2XmlNode(TestEventEx)).getResult();
	    } finally {
	      manager.close();
	    }
    } catch(Exception e) {
      Assert.fail(e.getMessage());
    }
  }

  public void testEventSingle()
  {
    try {
	    EventManagerProxy manager = new EventManagerProxy();
	    manager.initialize(BusComponent);
	    try {
	      manager.publish(XMLNode.FromString2XmlNode(TestEvent1)).getResult();
	    } finally {
	      manager.close();
	    }
    } catch(Exception e) {
      Assert.fail(e.getMessage());
    }
  }

  public void testEventMultiplee()
  {
    try {
	    EventManagerProxy manager = new EventManagerProxy();
	    manager.initialize(BusComponent);
	    try {
	      manager.publish(XMLNode.FromString2XmlNode(TestEvent2)).getResult();
	    } finally {
	      manager.close();
	    }
    } catch(Exception e) {
      Assert.fail(e.getMessage());
    }
  }
 
  /**
   * Stops the shared receiver. Nothing in this class starts it again, because the static block
   * runs only once per class load.
   */
  public void testZZZZZ() {
    m_receiver.stop();
  }
}
