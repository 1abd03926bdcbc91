/*
 * Publishes XML events through ElementManager to bus component testBC2, while one ElementReceiver,
 * built and started once in the static initializer, is bound to that same component. Each test
 * opens its own ElementManager, calls initialize and then publishEvent, and closes it. The null
 * and TestException cases expect publishEvent to throw, and the single and multiple cases build
 * DOM payloads and expect success. The receiver is state shared by all tests and is stopped only
 * by testZZZZZ.
 */
package com.calravio.bdetest;

import com.calravio.bde.BdeException;
import com.calravio.bde.BdeResultException;
import com.calravio.bdeimpl.xml.ElementEvent;
import com.calravio.bdeimpl.xml.ElementManager;
import com.calravio.bdeimpl.xml.ElementReceiver;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Test to publish XML events
 */
public class EventXMLTest_newStyle extends TestCase {

  /**
   * Bus component name given to the receiver and to every ElementManager.initialize call, so
   * publisher and receiver address the same component.
   */
  private static String sRef = "testBC2";
  /**
   * Static so that the one started receiver outlives the separate TestCase instances JUnit creates
   * for each test method.
   */
  private static ElementReceiver m_receiver;

  public EventXMLTest_newStyle(String name) {
    super(name);
  }

  public static void main(String args[]) {
    // In the declared order: testZZZZZ stops the shared receiver, so it must run last.
    String[] tests = { "testNull", "testEventNULL", "testEventException", "testEventSingle", "testEventMultiplee", "testZZZZZ" };
    TestSuite suite = new TestSuite();
    // TestCase uses each name to find the test method by reflection, so a string that does not
    // exactly match a method name becomes a failing test at run time rather than a compile error.
    for (int i = 0; i < tests.length; i++) suite.addTest(new EventXMLTest_newStyle(tests[i]));
    TestRunner.run(suite);
  }
  static {
    // Runs once when the class loads, before any test method, so the receiver is already started
    // when the first event is published.
    EventXMLListener listener = new EventXMLListener();
    m_receiver = new ElementReceiver(listener);
    m_receiver.setBusComponent(sRef);
    m_receiver.setLicenseId(-795243658);
    m_receiver.start();
  }


  /**
   * Passes whether publishEvent(null) returns or throws a BdeException. close is reached on both
   * paths.
   */
  public void testNull()  {
    ElementManager element = null;
    try { 
      element = new ElementManager();
      element.initialize(sRef);
      element.publishEvent(null);
    } 
    catch (BdeResultException e) {
    }
    catch (BdeException e) {
    }
    finally {
      if (element != null) {
        try {
          element.close();
        }
        catch (Exception ee) {
        }
      }
    }
  } 

  public void testEventNULL()  {
    ElementManager element = null;
    try { 
      element = new ElementManager();
      element.initialize(sRef);
      element.publishEvent(null);
      // Reached only if publishEvent(null) returned normally. The AssertionFailedError this raises
      // is an Error, not an Exception, so the catch below does not swallow it and the test fails.
      assertTrue("error", false);
    }
    catch (Exception e) {
      // close is attempted only on the exception path, and its own failure is ignored so it cannot
      // change the expected outcome.
      try {
        element.close();
      }
      catch (Exception ee) {
      }
    }
  } 

  public void testEventException()  {
    ElementManager element = null;
    try { 
      element = new ElementManager();
      element.initialize(sRef);
      // Passes only if publishing an event named TestException throws; a normal return reaches the
      // failing assertion, which escapes the Exception catch.
      element.publishEvent(new ElementEvent("TestException", "change"));
      assertTrue("error", false);
    }
    catch (Exception e) {
      try {
        element.close();
      }
      catch (Exception ee) {
      }
    }
  } 
  
  /**
   * test single event.
   */
  
  public void testEventSingle()  {
    try { 
      ElementManager element = new ElementManager();
      element.initialize(sRef);

      ElementEvent event = new ElementEvent("TestSingle", "change");
      event.setConsumer("myConsumer");

      DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = dbfactory.newDocumentBuilder();
      Document doc = builder.newDocument();

      // data_root is created by doc but never appended to it, so setData receives a detached
      // element holding two name children and one further element with text.
      Element data_root = doc.createElement("TestSingle");

      Element name_element = (Element) data_root.appendChild(doc.createElement("name"));
      name_element.appendChild(doc.createTextNode("name1"));
      name_element = (Element) data_root.appendChild(doc.createElement("name"));
      name_element.appendChild(doc.createTextNode("name2"));

      Element other_element = (Element) data_root.appendChild(doc.createElement("asdasdsadad"));
      other_element.appendChild(doc.createTextNode("ttzzz"));
      event.setData(data_root);
      // The finally closes the manager even when publishEvent throws; that exception then reaches
      // the outer catch and fails the test with its message.
      try {
        element.publishEvent(event);
      } finally {
        element.close();
      }
    } 
    catch (Exception e) {
      System.out.println(e);
      assertTrue(e.getMessage(), false);
    }
  } 

  public void testEventMultiplee()  {

    try { 
      ElementManager element = new ElementManager();
      element.initialize(sRef);

      ElementEvent event = new ElementEvent("TestMultiple", "change");
      event.setConsumer("myConsumer");

      DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = dbfactory.newDocumentBuilder();
      Document doc = builder.newDocument();

      Element data_root = doc.createElement("TestMultiple");
      Element name_element = (Element) data_root.appendChild(doc.createElement("name"));
      name_element.appendChild(doc.createTextNode("name1"));
      name_element = (Element) data_root.appendChild(doc.createElement("name"));
      name_element.appendChild(doc.createTextNode("name2"));

      Element other_element = (Element) data_root.appendChild(doc.createElement("asdasdsadad"));
      other_element.appendChild(doc.createTextNode("ttzzz"));
      event.setData(data_root);

 
      // The same builder yields a fresh Document, and data_root is rebuilt in it; this second tree
      // is what setData receives further down.
      doc = builder.newDocument();

      data_root = doc.createElement("TestMultiple");
      name_element = (Element) data_root.appendChild(doc.createElement("name"));
      name_element.appendChild(doc.createTextNode("addres"));
      name_element = (Element) data_root.appendChild(doc.createElement("name"));
      name_element.appendChild(doc.createTextNode("addres"));

      other_element = (Element) data_root.appendChild(doc.createElement("asdasdsadad"));
      other_element.appendChild(doc.createTextNode("asdsfgas"));

      // create a reference
      doc = builder.newDocument();

      // A third document holds the reference data, RefData with children a1, a2 and a3, which
      // createEventReference wraps under the type myReferenceType.
      Element ref_data_root = doc.createElement("RefData");
      
      name_element = (Element) ref_data_root.appendChild(doc.createElement("a1"));
      name_element.appendChild(doc.createTextNode("name1"));
      name_element = (Element) ref_data_root.appendChild(doc.createElement("a2"));
      name_element.appendChild(doc.createTextNode("name2"));
      other_element = (Element) ref_data_root.appendChild(doc.createElement("a3"));
      other_element.appendChild(doc.createTextNode("ttzzz"));
     
      event.setReference(event.createEventReference("myReferenceType", ref_data_root));
      
      event.setData(data_root);
      try {
        element.publishEvent(event);
      } finally {
        element.close();
      }
    } 
    catch (Exception e) {
      assertTrue(e.getMessage(), false);
    }
  } 

  /**
   * Stops the receiver started in the static initializer; main lists it last so the publishing
   * tests run while the receiver is started.
   */
  public void testZZZZZ(){
    m_receiver.stop();
  }
}
