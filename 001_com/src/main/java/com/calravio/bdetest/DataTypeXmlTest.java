/*
 * Runs JUnit 3 tests of ElementManager against the business component named by BC. The tests send
 * DOM elements and check the elements that come back. Each test creates its own manager and calls
 * initialize before any execute call. It then runs one Show, List, Create, Change, Delete or
 * generic method call, and closes the manager at the end of the try block and again in finally.
 * Requests are built by newDataTypes, which sets the int key field, with setData adding further
 * fields; getData reads a field back from a response. Expected values such as "1" or "3" must
 * match records the backend holds for those keys.
 */
package com.calravio.bdetest;

import com.calravio.bde.BdeCommunicationException;
import com.calravio.bde.BdeException;
import com.calravio.bde.BdeResultException;
import com.calravio.bde.BdeToolkit;
import com.calravio.bde.IBdeFilter;
import com.calravio.bde.IBdeSelection;
import com.calravio.bdeimpl.xml.ElementIterator;
import com.calravio.bdeimpl.xml.ElementManager;

import javax.xml.parsers.DocumentBuilderFactory;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DataTypeXmlTest extends TestCase
{
  /**
   * Business component name passed to every manager's initialize call.
   */
  private static String BC = "TestBC";

  /**
   * Constructor for DataTypeXmlTest.
   * @param arg0 the test name
   */
  public DataTypeXmlTest(String arg0) {
    super(arg0);
  }

  public static void main(String[] args) {
    TestRunner.run(DataTypeXmlTest.class);
  }

  /**
   * Builds a DataTypes element that is created in a fresh document but not set as its root, with a
   * single int child holding intValue as decimal text; for example, 6 gives
   * <DataTypes><int>6</int></DataTypes>. That int is the key every test sends. If the parser setup
   * throws, the test is failed and null is returned.
   */
  private Element newDataTypes(int intValue) {
    Element newElement = null;
    try {
      Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      newElement = document.createElement("DataTypes");
      Element element = (Element) newElement.appendChild(document.createElement("int"));
      element.appendChild(document.createTextNode(""+intValue));
    } catch (Exception exception) {
      Assert.fail("Error creating DOM2 'DataTypes' "+exception.toString());
    }

    return newElement;
}

  /**
   * Returns the text of the first child of the first descendant element with this tag name. When
   * the element is missing, item(0) yields null and the dereference throws; an element with no
   * child throws the same way. The exception is only printed and null is returned, so a missing
   * field shows up as an assertEquals failure against null.
   */
  private String getData(Element element, String name) {
    String data = null;
    try {
      element = (Element) element.getElementsByTagName(name).item(0);
      data = element.getFirstChild().getNodeValue();
    } catch (Exception exception) {
      System.out.println(name+", "+exception);
    }
    return data;
  }
  /**
   * Appends a child element holding value as a text node, so fields come out in call order. A
   * repeated name adds a second element, which getData never reads because it returns the first
   * match.
   */
  private void setData(Element element, String name, String value) {
    Document document = element.getOwnerDocument();
    Element newElement = (Element) element.appendChild(document.createElement(name));
    newElement.appendChild(document.createTextNode(value));
  }

  /**
   * Sends a hand-built myCA element through the five-argument executeMethod; myCA has two name
   * children and one other child. Nothing in the response is checked. A BdeCommunicationException
   * is swallowed, so the test passes when the backend can't be reached, while result, Bde and any
   * other exceptions fail it.
   */
  public void testExecuteMethod() {
    ElementManager manager = null;
    try {
      manager = new ElementManager();
      manager.initialize(BC);

      Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element actualData = document.createElement("myCA");
      Element actualData2 = (Element) actualData.appendChild(document.createElement("name"));
      actualData2.appendChild(document.createTextNode("name1"));
      Element actualData3 = (Element) actualData.appendChild(document.createElement("name"));
      actualData3.appendChild(document.createTextNode("name2"));
      Element actualData4 = (Element) actualData.appendChild(document.createElement("asdasdsadad"));
      actualData4.appendChild(document.createTextNode("ttzzz"));

      manager.executeMethod("BdeName", "methodName", null, null, actualData);

      manager.close();
    } catch (BdeCommunicationException bcex) {
      // ignored
    } catch (BdeResultException brex) {
      Assert.fail("BdeResultException encountered during Show test: "+brex);
    } catch (BdeException bex) {
      Assert.fail("BdeException encountered during Show test: "+bex);
    } catch (Exception ex) {
      Assert.fail("Exception encountered during Show test: "+ex);
    } finally {
      try {
        manager.close();
      } catch (BdeException bex) {
        Assert.fail("Error encountered during manager.close() during Show");
      }
    }
  }
  /**
   * Shows the record with key 1 and expects the response to carry int 1 and a string made of the
   * key, a space and a fixed sentence.
   */
  public void testShow() {
    ElementManager manager = null;
    try {
      manager = new ElementManager();
      manager.initialize(BC);

      Element responseData = manager.executeShow(newDataTypes(1), "Show", null, null);

      Assert.assertEquals("1", getData(responseData, "int"));
      Assert.assertEquals("1 The quick brown fox jumps over the lazy dog.", getData(responseData, "string"));

      manager.close();
    } catch (BdeCommunicationException bcex) {
      Assert.fail("BdeCommunicationException encountered during Show test: "+bcex);
    } catch (BdeResultException brex) {
      Assert.fail("BdeResultException encountered during Show test: "+brex);
    } catch (BdeException bex) {
      Assert.fail("BdeException encountered during Show test: "+bex);
    } finally {
      try {
        manager.close();
      } catch (BdeException bex) {
        Assert.fail("Error encountered during manager.close() during Show");
      }
    }
  }
  /**
   * Passes only when showing key 0 raises BdeResultException, which is caught and ignored.
   */
  public void testShowErrorSituation() {
    ElementManager manager = null;
    String message = null;
    try {
      manager = new ElementManager();
      manager.initialize(BC);

      manager.executeShow(newDataTypes(0), "Show", null, null);
      // Reached only if executeShow returns normally. The AssertionFailedError thrown here matches
      // none of the Bde catch clauses below, so it propagates after finally closes the manager.
      Assert.fail("The PrimaryKey is not existing, this message should not be seen.");

       message = "DataType for Primary Key '0' not found.";
    } catch (BdeCommunicationException bcex) {
      Assert.fail("BdeCommunicationException encountered during ShowErrorSituation test: "+bcex);
    } catch (BdeResultException brex) {
      // expected: the primary key does not exist
    } catch (BdeException bex) {
      Assert.fail("BdeException encountered during ShowErrorSituation test: "+bex);
    } finally {
      try {
        manager.close();
      } catch (BdeException bex) {
        Assert.fail("Error encountered during manager.close() during ShowErrorSituation");
      }
    }
  }

  /**
   * Lists DataTypes rows, selecting the int and string fields under a filter of int equal to "3",
   * with an iterator fetch size of 3 and a timeout set before the call. Each returned element must
   * carry its 1-based position as int and that number plus the sentence as string: the first row
   * must have int 1 and "1 The quick...", the second int 2, and so on. An empty result passes
   * without any assertion.
   */
  public void testList() {
    ElementManager manager = null;
    int iter = 1;
    try {
      manager = new ElementManager();
      manager.initialize(BC);
      manager.setIteratorFetchSize(3);
      manager.setTimeOut(60000);
      IBdeSelection selection = BdeToolkit.getDefaultToolkit().createBdeSelection();
      selection.addSelection("int");
      selection.addSelection("string");

      IBdeFilter filter = BdeToolkit.getDefaultToolkit().createBdeFilter();
      filter.setExpression(filter.createComparisonEqual("int","3"));

      ElementIterator iterator = manager.executeList("DataTypes", "List", selection, filter);

      while (iterator.hasMoreElements()) {
        Element element = iterator.nextElement();
        Assert.assertEquals(""+iter, getData(element, "int"));
        Assert.assertEquals(iter+" The quick brown fox jumps over the lazy dog.", getData(element, "string"));
        iter++;
      }

      manager.close();
    } catch (BdeCommunicationException bcex) {
      Assert.fail("List Communication Exception ----- "+bcex);
    } catch (BdeResultException brex) {
      Assert.fail("List result Exception ----- "+brex);
    } catch (BdeException bex) {
      Assert.fail("List BdeException ----- "+bex);
    } finally {
      try {
        manager.close();
      } catch (BdeException bex) {
        Assert.fail("Error encountered during manager.close() during List");
      }
    }
  }

  /**
   * Creates a record with key 6, filling one field per data type, and expects int 6 back in the
   * response. The two-argument executeMethod gets no entity name string, only the element whose
   * tag is DataTypes.
   */
  public void testCreate() {
    ElementManager manager = null;

    try {
      manager = new ElementManager();
      manager.initialize(BC);

      Element responseData, actualData = newDataTypes(6);

      // Fields are appended after int in this order. Every value is text, so the backend must
      // parse forms such as 3.142, true, A and the date and time strings.
      setData(actualData, "bigdecimal", "3.142");
      setData(actualData, "biginteger", "1");
      setData(actualData, "boolean", "true");
      setData(actualData, "byte", "1");
      setData(actualData, "char", "A");
      setData(actualData, "date", "03-03-2005");
      setData(actualData, "datetime", "03-03-2005T10:10:10");
      setData(actualData, "time", "10:10:10");
      setData(actualData, "string", "Able Was I Ere I Saw Elba");

      responseData = manager.executeMethod(actualData, "Create");
      Assert.assertEquals("6", getData(responseData, "int"));

      manager.close();
    } catch (BdeCommunicationException bcex) {
      Assert.fail("Create Communication Exception ----- "+bcex);
    } catch (BdeResultException brex) {
      Assert.fail("Create result Exception ----- "+brex);
    } catch (BdeException bex) {
      Assert.fail("Create BdeException ----- "+bex);
    } finally {
      try {
        manager.close();
      } catch (BdeException bex) {
        Assert.fail("Error encountered during manager.close() during Create");
      }
    }
  }

  /**
   * Changes the string field of record 3 and expects both the key and the new string in the
   * response.
   */
  public void testChange() {
    ElementManager manager = null;

    try {
      manager = new ElementManager();
      manager.initialize(BC);

      Element responseData, actualData = newDataTypes(3);
      String stringData = "Able Was I Ere I Saw Elba";
      setData(actualData, "string", stringData);

      responseData  = manager.executeMethod(actualData, "Change");
      Assert.assertEquals("3", getData(responseData, "int"));
      Assert.assertEquals(stringData, getData(responseData, "string"));

      manager.close();
    } catch (BdeCommunicationException bcex) {
      Assert.fail("BdeCommunicationException encountered during Change test: "+bcex);
    } catch (BdeResultException brex) {
      Assert.fail("BdeResultException encountered during Change test: "+brex);
    } catch (BdeException bex) {
      Assert.fail("BdeException encountered during Change test: "+bex);
    } finally {
      try {
        manager.close();
      } catch (BdeException bex) {
        Assert.fail("Error encountered during manager.close() during Change");
      }
    }
  }

   /**
    * Deletes record 3; only the absence of an exception is checked.
    */
   public void testDelete() {
    ElementManager manager = null;

    try {
      manager = new ElementManager();
      manager.initialize(BC);

      manager.executeMethod(newDataTypes(3), "Delete");

      manager.close();
    } catch (BdeCommunicationException bcex) {
      Assert.fail("BdeCommunicationException encountered during Delete test: "+bcex);
    } catch (BdeResultException brex) {
      Assert.fail("BdeResultException encountered during Delete test: "+brex);
    } catch (BdeException bex) {
      Assert.fail("BdeException encountered during Delete test: "+bex);
    } finally {
      try {
        manager.close();
      } catch (BdeException bex) {
        Assert.fail("Error encountered during manager.close() during Delete");
      }
    }
  }

}
