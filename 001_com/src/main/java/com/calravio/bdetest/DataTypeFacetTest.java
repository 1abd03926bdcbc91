/*
 * Checks that the setters of DataTypes enforce value restrictions by passing values that must be
 * rejected with BdeException and values that must be accepted. For a rejection case, Assert.fail
 * sits directly after the setter, so the test fails only when no exception is raised. For an
 * acceptance case, the catch fails the test with the exception's message. Each test method uses
 * one DataTypes instance for all its calls, and main runs this class alone through the JUnit text
 * runner.
 */
package com.calravio.bdetest;

import com.calravio.bde.BdeException;
import com.calravio.bde.Time;
import com.calravio.bdetest.typesafe.DataTypes;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

public class DataTypeFacetTest extends TestCase {

    /**
     * Message used when a setter accepts a value the test expects it to reject.
     */
    public static String FACET_ERR = "should fail becouse of Facet check";

    static Class dataTypeFacetTestClass;

    public static void main(String[] args) {
        // Loads this class by name on first use and caches it in the static field before handing
        // it to the runner.
        TestRunner.run(dataTypeFacetTestClass == null ? (dataTypeFacetTestClass = classForName("com.calravio.bdetest.DataTypeFacetTest"))
                : dataTypeFacetTestClass);
    }

    public DataTypeFacetTest(String s) {
        super(s);
    }

    /**
     * For byte the test expects 10, 3, 6 and 8 to be rejected and 4 to be accepted.
     */
    public void testByte() {
        DataTypes dataType = new DataTypes();

        try {
            dataType.setByte((byte) 10);
            // AssertionFailedError is not a BdeException, so it escapes the empty catch below and
            // fails the test.
            Assert.fail(FACET_ERR);
        } catch (BdeException e) {
        }

        try {
            dataType.setByte((byte) 3);
            Assert.fail(FACET_ERR);
        } catch (BdeException ex) {
        }

        try {
            dataType.setByte((byte) 6);
            Assert.fail(FACET_ERR);
        } catch (BdeException e) {
        }

        try {
            dataType.setByte((byte) 8);
            Assert.fail(FACET_ERR);
        } catch (BdeException e) {
        }

        try {
            dataType.setByte((byte) 4);
        } catch (BdeException e) {
            Assert.fail(e.getMessage());
        }

    }

    public void testChar() {
    }

    /**
     * For double, 8.0, 7.567 and 7.568 must be rejected, while 4.0 and 7.566 must be accepted.
     */
    public void testDouble() {
        DataTypes dataType = new DataTypes();

        try {
            dataType.setDouble(8.0);

            Assert.fail(FACET_ERR);
        } catch (BdeException e) {

        }

        try {
            dataType.setDouble(4.0);
        } catch (BdeException e) {
            Assert.fail(e.getMessage());
        }

        try {
            dataType.setDouble(7.566);
        } catch (BdeException e) {
            Assert.fail(e.getMessage());
        }

        try {
            dataType.setDouble(7.567);

            Assert.fail(FACET_ERR);
        } catch (BdeException e) {

        }
        try {
            dataType.setDouble(7.568);

            Assert.fail(FACET_ERR);
        } catch (BdeException e) {

        }

    }

    /**
     * Floats repeat the double cases, but each f literal is rounded to the nearest float value, so
     * the setter receives that rounded number rather than the exact decimal.
     */
    public void testFloat() {
        DataTypes dataType = new DataTypes();

        try {
            dataType.setFloat(8.0f);

            Assert.fail(FACET_ERR);
        } catch (BdeException e) {

        }

        try {
            dataType.setFloat(4.0f);
        } catch (BdeException e) {
            Assert.fail(e.getMessage());
        }

        try {
            dataType.setFloat(7.566f);
        } catch (BdeException e) {
            Assert.fail(e.getMessage());
        }

        try {
            dataType.setFloat(7.567f);

            Assert.fail(FACET_ERR);
        } catch (BdeException e) {

        }

        try {
            dataType.setFloat(7.568f);

            Assert.fail(FACET_ERR);
        } catch (BdeException e) {

        }
    }

    /**
     * For int, 101212 must be rejected, while 4 and the negative value -6 must both be accepted.
     */
    public void testInt() {

        DataTypes dataType = new DataTypes();

        try {
            dataType.setInt(101212);

            Assert.fail(FACET_ERR);
        } catch (BdeException e) {

        }

        try {
            dataType.setInt(4);
        } catch (BdeException e) {
            Assert.fail(e.getMessage());
        }

        try {
            dataType.setInt(-6);
        } catch (BdeException e) {
            Assert.fail(e.getMessage());
        }
    }

    /**
     * For long, 10, 3 and 6 must be rejected and both 8 and 4 accepted; byte, by contrast, rejects
     * 8.
     */
    public void testLong() {
        DataTypes dataType = new DataTypes();

        try {
            dataType.setLong(10);

            Assert.fail(FACET_ERR);
        } catch (BdeException e) {

        }

        try {
            dataType.setLong(3);

            Assert.fail(FACET_ERR);
        } catch (BdeException e) {

        }
        try {
            dataType.setLong(6);

            Assert.fail(FACET_ERR);
        } catch (BdeException e) {

        }

        try {
            dataType.setLong(8);
        } catch (BdeException e) {
            // A BdeException here fails the test with FACET_ERR instead of the exception's own
            // message.
            Assert.fail(FACET_ERR);
        }

        try {
            dataType.setLong(4);
        } catch (BdeException e) {
            Assert.fail(e.getMessage());
        }

    }

    /**
     * Short follows the long cases: 10, 3 and 6 rejected, 8 and 4 accepted.
     */
    public void testShort() {
        DataTypes dataType = new DataTypes();

        try {
            dataType.setShort((short) 10);

            Assert.fail(FACET_ERR);
        } catch (BdeException e) {

        }

        try {
            dataType.setShort((short) 3);

            Assert.fail(FACET_ERR);
        } catch (BdeException e) {

        }

        try {
            dataType.setShort((short) 6);

            Assert.fail(FACET_ERR);
        } catch (BdeException e) {

        }

        try {
            dataType.setShort((short) 8);
        } catch (BdeException e) {
            Assert.fail(e.getMessage());
        }

        try {
            dataType.setShort((short) 4);
        } catch (BdeException e) {
            Assert.fail(e.getMessage());
        }
    }

    /**
     * Only the seconds field differs among the three times; 10:11:11 must be accepted, while
     * 10:11:12 and 10:11:13 must be rejected.
     */
    public void testTime() {
        DataTypes dataType = new DataTypes();

        try {
            dataType.setTime(new Time(10, 11, 11));
        } catch (BdeException e) {
            Assert.fail(e.getMessage());

        }

        try {
            dataType.setTime(new Time(10, 11, 12));

            Assert.fail(FACET_ERR);
        } catch (BdeException e) {

        }

        try {
            dataType.setTime(new Time(10, 11, 13));

            Assert.fail(FACET_ERR);
        } catch (BdeException e) {

        }
    }

    /**
     * Creates a Class object for the class or interface with the given string
     * name.
     * 
     * @param className
     *            the fully qualified name of the desired class
     * @return the Class object for the class with the specified name
     * @throws NoClassDefFoundError
     *             translated from ClassNotFoundException
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
