/*
 * Exercises the accessor pattern of DataTypes and the value types Date, Time and DateTime. For
 * each field, a test checks that hasX is false on a new instance and true after setX. It also
 * checks that getX returns the value most recently set, writing two different values so that a
 * stale value would be caught. Separate tests build Date, Time and DateTime directly, check their
 * component getters and text form, and check that valueOf on that text gives an equal object. Any
 * exception becomes a test failure carrying its message.
 */
package com.calravio.bdetest;

import com.calravio.bde.BdeException;
import com.calravio.bde.Date;
import com.calravio.bde.DateTime;
import com.calravio.bde.Time;
import com.calravio.bdetest.typesafe.DataTypes;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

public class DataTypeTest extends TestCase {

    static Class dataTypeTestClass;

    /**
     * Loads the class by name once, caches it in dataTypeTestClass, then runs only this class's
     * tests.
     */
    public static void main(String[] args) {
        TestRunner.run(dataTypeTestClass == null ? (dataTypeTestClass = classForName("com.calravio.bdetest.DataTypeTest"))
                : dataTypeTestClass);
    }

    public DataTypeTest(String s) {
        super(s);
    }

    public void testBoolean() {
        DataTypes dataType = new DataTypes();
        try {
            // Checked before any set, so the test relies on a new DataTypes holding no boolean
            // value.
            Assert.assertEquals(false, dataType.hasBoolean());
            dataType.setBoolean(true);
            Assert.assertEquals(true, dataType.hasBoolean());
            Assert.assertEquals(true, dataType.getBoolean());
            // Setting false after true checks that the getter follows the newest value rather than
            // keeping the first one.
            dataType.setBoolean(false);
            Assert.assertEquals(false, dataType.getBoolean());
        } catch (BdeException e) {
            Assert.fail("BdeException encountered during Boolean test: " + e.getMessage());
        }
    }

    public void testByte() {
        DataTypes dataType = new DataTypes();
        try {
            Assert.assertEquals(false, dataType.hasByte());
            // Any BdeException from setByte with 1 or 2 fails this test, so both values must pass
            // the byte checks.
            dataType.setByte((byte) 1);
            Assert.assertEquals(true, dataType.hasByte());
            // The cast selects the byte overload of assertEquals, which compares the two values
            // exactly.
            Assert.assertEquals((byte) 1, dataType.getByte());
            dataType.setByte((byte) 2);
            Assert.assertEquals((byte) 2, dataType.getByte());
        } catch (BdeException e) {
            Assert.fail("BdeException encountered during Byte test: " + e.getMessage());
        }
    }

    public void testShort() {
        DataTypes dataType = new DataTypes();
        try {
            Assert.assertEquals(false, dataType.hasShort());
            // setShort must accept both 4 and 2; 4 is also a value DataTypeFacetTest expects short
            // to accept.
            dataType.setShort((short) 4);
            Assert.assertEquals(true, dataType.hasShort());
            Assert.assertEquals((short) 4, dataType.getShort());
            dataType.setShort((short) 2);
            Assert.assertEquals((short) 2, dataType.getShort());
        } catch (BdeException e) {
            Assert.fail("BdeException encountered during Short test: " + e.getMessage());
        }
    }

    public void testInt() {
        DataTypes dataType = new DataTypes();
        try {
            Assert.assertEquals(false, dataType.hasInt());
            // DataTypeFacetTest tries neither 1 nor 2, yet this test requires setInt to accept
            // both.
            dataType.setInt(1);
            Assert.assertEquals(true, dataType.hasInt());
            Assert.assertEquals(1, dataType.getInt());
            dataType.setInt(2);
            Assert.assertEquals(2, dataType.getInt());
        } catch (BdeException e) {
            Assert.fail("BdeException encountered during Int test: " + e.getMessage());
        }
    }

    public void testLong() {
        DataTypes dataType = new DataTypes();
        try {
            Assert.assertEquals(false, dataType.hasLong());
            dataType.setLong(4);
            Assert.assertEquals(true, dataType.hasLong());
            Assert.assertEquals(4, dataType.getLong());
            dataType.setLong(2);
            Assert.assertEquals(2, dataType.getLong());
        } catch (BdeException e) {
            Assert.fail("BdeException encountered during Long test: " + e.getMessage());
        }
    }

    public void testDouble() {
        DataTypes dataType = new DataTypes();
        try {
            Assert.assertEquals(false, dataType.hasDouble());
            dataType.setDouble(1.0);
            Assert.assertEquals(true, dataType.hasDouble());
            // A delta of 0 requires an exact match, so the stored double must come back with no
            // rounding.
            Assert.assertEquals(1.0, dataType.getDouble(), 0);
            dataType.setDouble(2.0);
            Assert.assertEquals(2.0, dataType.getDouble(), 0);
        } catch (BdeException e) {
            Assert.fail("BdeException encountered during Double test: " + e.getMessage());
        }
    }

    public void testFloat() {
        DataTypes dataType = new DataTypes();
        try {
            Assert.assertEquals(false, dataType.hasFloat());
            // The cast rounds the double literal to the nearest float; comparing against the same
            // cast with delta 0 requires the getter to return that float unchanged.
            dataType.setFloat((float) 3.142);
            Assert.assertEquals(true, dataType.hasFloat());
            Assert.assertEquals((float) 3.142, dataType.getFloat(), 0);
            dataType.setFloat((float) 4.142);
            Assert.assertEquals((float) 4.142, dataType.getFloat(), 0);
        } catch (BdeException e) {
            Assert.fail("BdeException encountered during Double test: " + e.getMessage());
        }
    }

    public void testString() {
        DataTypes dataType = new DataTypes();
        try {
            Assert.assertEquals(false, dataType.hasString());
            // The second string has the same length as the first, with only two words swapped, so
            // the replacement must be stored in full and not just matched by length.
            String quick = "The quick brown fox jumps over the lazy dog.";
            dataType.setString(quick);
            Assert.assertEquals(true, dataType.hasString());
            Assert.assertEquals(quick, dataType.getString());
            String needleInHaystack = "The quick brown dog jumps over the lazy fox.";
            dataType.setString(needleInHaystack);
            Assert.assertEquals(needleInHaystack, dataType.getString());
        } catch (BdeException e) {
            Assert.fail("BdeException encountered during String test: " + e.getMessage());
        }
    }

    public void testDateDataType() {
        try {
            // The month is kept as passed: 7 goes in, 7 comes back from getMonth, and it appears
            // as "07" in the text form below.
            Date test = new Date(1973, 7, 6);
            Assert.assertEquals(1973, test.getYear());
            Assert.assertEquals(7, test.getMonth());
            Assert.assertEquals(6, test.getDay());

            // Round trip through text: toString of (2000, 12, 31) passed to valueOf must rebuild
            // the same year, month and day.
            Date testStaticConstructor = Date.valueOf(new Date(2000, 12, 31).toString());
            Assert.assertEquals(2000, testStaticConstructor.getYear());
            Assert.assertEquals(12, testStaticConstructor.getMonth());
            Assert.assertEquals(31, testStaticConstructor.getDay());

            String str = test.toString();
            Date dt2 = Date.valueOf(str);

            // The text form pads month and day to two digits, so (1973, 7, 6) becomes
            // "1973-07-06".
            Assert.assertEquals("1973-07-06", str);
            // dt2 is a separate object parsed from str, so this passes only if Date.equals
            // compares the stored values.
            Assert.assertEquals(test, dt2);
        } catch (Exception e) {
            Assert.fail("BdeException encountered during Date test: " + e.getMessage());
        }
    }

    public void testDate() {
        DataTypes dataType = new DataTypes();
        try {
            Assert.assertEquals(false, dataType.hasDate());
            // (2005, 3, 3) and then (2005, 6, 7) are set in turn, and after each set the getter
            // must return an equal Date.
            Date myDate = new Date(2005, 3, 3);
            dataType.setDate(myDate);
            Assert.assertEquals(true, dataType.hasDate());
            Assert.assertEquals(myDate, dataType.getDate());
            Date newDate = new Date(2005, 6, 7);
            dataType.setDate(newDate);
            Assert.assertEquals(newDate, dataType.getDate());
        } catch (BdeException e) {
            Assert.fail("BdeException encountered during Date test: " + e.getMessage());
        }
    }

    public void testTime() {
        DataTypes dataType = new DataTypes();
        try {
            // Initial value (default)
            Assert.assertEquals(false, dataType.hasTime());

            Time myTime = new Time(9, 27, 30);
            dataType.setTime(myTime);

            Assert.assertEquals(true, dataType.hasTime());
            // assertEquals calls equals, so any returned object that Time.equals accepts passes.
            Assert.assertEquals(myTime, dataType.getTime());

            Time newTime = new Time(3, 50, 43);
            dataType.setTime(newTime);

            Assert.assertEquals(newTime, dataType.getTime());
        } catch (BdeException e) {
            Assert.fail("BdeException encountered during Time test: " + e.getMessage());
        }
    }

    public void testTimeDataType() {
        try {
            // 20:27:30 checks a two-digit hour; the two endpoints below cover the first and last
            // second of the day.
            Time test = new Time(20, 27, 30);

            Assert.assertEquals(20, test.getHour());
            Assert.assertEquals(27, test.getMinute());
            Assert.assertEquals(30, test.getSecond());

            String str = test.toString();
            Assert.assertEquals("20:27:30", str);
            // valueOf must parse the hh:mm:ss text that toString produced and give back an equal
            // Time.
            Assert.assertEquals(test, com.calravio.bde.Time.valueOf(str));

            Time leftEndpoint = new Time(0, 0, 0);

            Assert.assertEquals(0, leftEndpoint.getHour());
            Assert.assertEquals(0, leftEndpoint.getMinute());
            Assert.assertEquals(0, leftEndpoint.getSecond());

            String str0 = leftEndpoint.toString();
            // Each zero field is padded to two digits.
            Assert.assertEquals("00:00:00", str0);
            Assert.assertEquals(leftEndpoint, com.calravio.bde.Time.valueOf(str0));

            Time rightEndpoint = new Time(23, 59, 59);
            Assert.assertEquals(23, rightEndpoint.getHour());
            Assert.assertEquals(59, rightEndpoint.getMinute());
            Assert.assertEquals(59, rightEndpoint.getSecond());

            String str1 = rightEndpoint.toString();
            Assert.assertEquals("23:59:59", str1);
            Assert.assertEquals(rightEndpoint, com.calravio.bde.Time.valueOf(str1));
        } catch (Exception e) {
            Assert.fail("BdeException encountered during Time test: " + e.getMessage());
        }
    }

    public void testDateTime() {
        DataTypes dataType = new DataTypes();
        try {
            // Initial value (default)
            Assert.assertEquals(false, dataType.hasDatetime());

            // The component getters are checked before setDatetime, so the stored object is known
            // to hold exactly these fields.
            DateTime dt = new DateTime(2005, 11, 23, 20, 27, 30);
            Assert.assertEquals(2005, dt.getYear());
            Assert.assertEquals(11, dt.getMonth());
            Assert.assertEquals(23, dt.getDay());
            Assert.assertEquals(20, dt.getHour());
            Assert.assertEquals(27, dt.getMinute());
            Assert.assertEquals(30, dt.getSecond());
            dataType.setDatetime(dt);

            Assert.assertEquals(true, dataType.hasDatetime());
            Assert.assertEquals(dt, dataType.getDatetime());

            // newDt differs from dt, so a getter that returned the earlier value would fail here.
            DateTime newDt = new DateTime(2005, 12, 31, 23, 59, 59);
            dataType.setDatetime(newDt);

            Assert.assertEquals(newDt, dataType.getDatetime());

        } catch (BdeException e) {
            Assert.fail("BdeException encountered during DateTime test: " + e.getMessage());
        }
    }

    public void testDateTimeDataType() {
        try {
            DateTime test = new DateTime(2005, 11, 23, 20, 27, 30);
            Assert.assertEquals(2005, test.getYear());
            Assert.assertEquals(11, test.getMonth());
            Assert.assertEquals(23, test.getDay());
            Assert.assertEquals(20, test.getHour());
            Assert.assertEquals(27, test.getMinute());
            Assert.assertEquals(30, test.getSecond());

            String str = test.toString();
            // The text form is the date, "T", the time, a two-digit fraction of a second and "Z";
            // a DateTime built without a fraction prints ".00".
            Assert.assertEquals("2005-11-23T20:27:30.00Z", str);
            Assert.assertEquals(com.calravio.bde.DateTime.valueOf(str), test);

            // This value is the last second of 2005, 12-31 23:59:59, so every field sits at its
            // upper limit.
            DateTime leftEndpoint = new DateTime(2005, 12, 31, 23, 59, 59);
            Assert.assertEquals(2005, leftEndpoint.getYear());
            Assert.assertEquals(12, leftEndpoint.getMonth());
            Assert.assertEquals(31, leftEndpoint.getDay());
            Assert.assertEquals(23, leftEndpoint.getHour());
            Assert.assertEquals(59, leftEndpoint.getMinute());
            Assert.assertEquals(59, leftEndpoint.getSecond());

            String str0 = leftEndpoint.toString();
            Assert.assertEquals("2005-12-31T23:59:59.00Z", str0);
            // The arguments are in the reverse order from the Time test, so here the result of
            // DateTime.valueOf is the expected side of the comparison.
            Assert.assertEquals(com.calravio.bde.DateTime.valueOf(str0), leftEndpoint);
        } catch (Exception e) {
            Assert.fail("Exception encountered during DateTime test: " + e.getMessage());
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
