/*
 * Exercises DataValidator by building it from a base type name and an array of facet strings, each
 * written as facetName:value, then feeding it sample values. checkValue is expected to return
 * normally for values the facets allow and to throw for values they reject. changeValue is
 * expected to return the whitespace-normalized string. Each validator group sits in an outer try
 * whose catch turns an unexpected exception into a failure carrying its message.
 */
package com.calravio.bdetest;

import com.calravio.bdeimpl.generic.validation.DataValidator;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class FacetTest extends TestCase {
	/**
	 * Failure message used when a value the facets should reject was accepted.
	 */
	public static String FACET_ERR = "should fail becouse of Facet check";
  
  /**
   * Only the five listed integers are allowed; the test checks that -3, 0 and 3 pass while
   * neighbours such as -4, -2, -1 and 2 fail.
   */
  private String[] INT_ENUM_FACET = {
    "enumeration:-3",
    "enumeration:0",
    "enumeration:3",
    "enumeration:6",
    "enumeration:9"
  };

  /**
   * The first entry has nothing after the colon, and the test expects checkValue("") to pass, so
   * that entry admits the empty string. The test also expects exact, case-sensitive matching: CCCC
   * and dddd are rejected although CCC and DDDD are listed.
   */
  private String[] STR_ENUM_FACET = {
    "enumeration:",
    "enumeration:_!@#$%^&*()",
    "enumeration:CCC",
    "enumeration:DDDD",
    "enumeration:EEEEE"
  };
	
  /**
   * Dates are written day-month-year, as 31-12-1999 in the test shows; only the two listed days
   * pass.
   */
  private String[] DATE_ENUM_FACET = {
    "enumeration:01-01-2000",
    "enumeration:01-01-2001"
  };

	/**
	 * Inclusive bounds: -100 and 100 themselves pass, while -101 and 101 fail.
	 */
	private String[] INT_MIN_MAXINC_FACET = {
    "minInclusive:-100",
    "maxInclusive:100"
  };

	/**
	 * Exclusive bounds: -100 and 100 fail, while -99 and 99 pass.
	 */
	private String[] INT_MIN_MAXEXC_FACET = {
    "minExclusive:-100",
    "maxExclusive:100"
  };

	private String[] DOUBLE_MIN_MAXINC_FACET = {
    "minInclusive:-100.1",
    "maxInclusive:100.1"
  };

	private String[] DOUBLE_MIN_MAXEXC_FACET = {
    "minExclusive:-100.1",
    "maxExclusive:100.1"
  };

  /**
   * Times are written hh:mm:ss; with these inclusive bounds 09:00:00 passes and 08:59:59 fails.
   */
  private String[] TIME_MIN_MAXINC_FACET = {
    "minInclusive:09:00:00",
    "maxInclusive:17:00:00"
  };
  private String[] TIME_MIN_MAXEXC_FACET = {
    "minExclusive:09:00:00",
    "maxExclusive:17:00:00"
  };

  private String[] STRING_PATTERN_FACET = {
	"pattern:[^@]+@[^\\.]+\\..+"
  };

  /**
   * length:0 admits only the empty string.
   */
  private String[] STRING_LENGTH_FACET1 = {
    "length:0"
  };

  /**
   * Exactly four characters: boi1 passes, while the empty string, 123 and 12345 fail.
   */
  private String[] STRING_LENGTH_FACET2 = {
    "length:4",
  };
	
  /**
   * Length from 4 to 6 inclusive: AbCd through AbCdEf pass, while A, AbC, AbCdEfG and the empty
   * string fail.
   */
  private String[] STRING_MINMAXLENGTH_FACET = {
    "minLength:4",
	"maxLength:6"
  };

  /**
   * Both limits apply together. 12.345 has 3 fraction and 5 total digits and passes, 1.1234 fails
   * on 4 fraction digits, and 1234567 fails on 7 total digits.
   */
  private String[] DECIMAL_DIGITS_FACET = {
    "fractionDigits:3",
	"totalDigits:5"
  };

  private String[] STRING_WHITESPACE_PRESERVE_FACET = {
    "whiteSpace:preserve"
  };

  private String[] STRING_WHITESPACE_COLLAPSE_FACET = {
    "whiteSpace:collapse"
  };

  private String[] STRING_WHITESPACE_REPLACE_FACET = {
    "whiteSpace:replace"
  };
 
  public static void main (String args[]) {
    // JUnit collects every public no-argument method whose name starts with test and runs them as
    // one suite.
    TestRunner.run (FacetTest.class);
  }
  
  public FacetTest(String name) {
    super(name);
  }
  
   
  public void testEnumeration() {
    try {
      DataValidator dv = new DataValidator("int", INT_ENUM_FACET);
      try {
        // If checkValue accepts the value, assertTrue fails with FACET_ERR. The resulting
        // AssertionFailedError is an Error, not an Exception, so the empty catch swallows only the
        // validator's rejection.
        dv.checkValue("-4"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
	  // Values expected to pass are called without a guard, so a rejection propagates to the outer
	  // catch and fails the test.
	  dv.checkValue("-3");
      try {
  	    dv.checkValue("-2"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      try {
        dv.checkValue("-1"); assertTrue(FACET_ERR, false);
	  } catch (Exception e) {}
      dv.checkValue("0");
      try {
	    dv.checkValue("2"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      try {
	    dv.checkValue("2"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      dv.checkValue("3");
    } catch (Exception e) {
        assertTrue(e.getMessage(), false);
    }

    try {
      DataValidator dv = new DataValidator("string", STR_ENUM_FACET);
      try {
        dv.checkValue("AAA"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      dv.checkValue("");
      try {
  	    dv.checkValue("hoi dit is een test"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      try {
        dv.checkValue(")(*&^%$#@!"); assertTrue(FACET_ERR, false);
	  } catch (Exception e) {}
      dv.checkValue("_!@#$%^&*()");
      try {
	    dv.checkValue("dddd"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      try {
	    dv.checkValue("CCCC"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      dv.checkValue("DDDD");
    } catch (Exception e) {
        assertTrue(e.getMessage(), false);
    }

    try {
      DataValidator dv = new DataValidator("date", DATE_ENUM_FACET);
      try {
        dv.checkValue("31-12-1999"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      dv.checkValue("01-01-2000");
      try {
  	    dv.checkValue("02-01-2000"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      try {
        dv.checkValue("31-12-2000"); assertTrue(FACET_ERR, false);
	  } catch (Exception e) {}
      dv.checkValue("01-01-2001");
      try {
	    dv.checkValue("02-01-2001"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      try {
	    dv.checkValue("15-06-2000"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
    } catch (Exception e) {
        assertTrue(e.getMessage(), false);
    }
  }

  public void testMINMAX() {
    try {
	    // Exclusive bounds first, then inclusive, for int, double and time in turn, each checked
	    // beyond, at and inside both bounds.
	    DataValidator dv = new DataValidator("int", INT_MIN_MAXEXC_FACET);
	    try {
		    dv.checkValue("-101"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
	    try {
		    dv.checkValue("-100"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
	    dv.checkValue("-99");
            dv.checkValue("0");
	    dv.checkValue("99");
    	try {
		    dv.checkValue("100"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
	    try {
		    dv.checkValue("101"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
    } catch (Exception e) {
        assertTrue(e.getMessage(), false);
    }

    try {
	    DataValidator dv = new DataValidator("int", INT_MIN_MAXINC_FACET);
	    try {
		    dv.checkValue("-101"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
	    dv.checkValue("-100");
    	dv.checkValue("-99");
        dv.checkValue("0");
	    dv.checkValue("99");
    	dv.checkValue("100");
	    try {
		    dv.checkValue("101"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
    } catch (Exception e) {
        assertTrue(e.getMessage(), false);
    }

    try {
	    // Same boundaries as the int case shifted by .1, so -100.1 and 100.1 are the exact bound
	    // values.
	    DataValidator dv = new DataValidator("double", DOUBLE_MIN_MAXEXC_FACET);
	    try {
		    dv.checkValue("-101.1"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
	    try {
		    dv.checkValue("-100.1"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
	    dv.checkValue("-99.1");
        dv.checkValue("0.1");
	    dv.checkValue("99.1");
     	try {
		    dv.checkValue("100.1"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
	    try {
		    dv.checkValue("101.1"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
    } catch (Exception e) {
        assertTrue(e.getMessage(), false);
    }

	try {
	    DataValidator dv = new DataValidator("double", DOUBLE_MIN_MAXINC_FACET);
	    try {
		    dv.checkValue("-101.1"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
    	dv.checkValue("-100.1");
    	dv.checkValue("-99.1");
        	dv.checkValue("0.1");
    	dv.checkValue("99.1");
    	dv.checkValue("100.1");
    	try {
		    dv.checkValue("101.1"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
    } catch (Exception e) {
        assertTrue(e.getMessage(), false);
    }

    try {
	    // Exclusive time bounds: 09:00:00 and 17:00:00 fail, while 09:00:01 and 16:59:59 pass.
	    DataValidator dv = new DataValidator("time", TIME_MIN_MAXEXC_FACET);
	    try {
		    dv.checkValue("08:59:59"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
	    try {
		    dv.checkValue("09:00:00"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
    	dv.checkValue("09:00:01");
    	dv.checkValue("12:23:34");
    	dv.checkValue("16:59:59");
    	try {
		    dv.checkValue("17:00:00"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
		try {
		    dv.checkValue("17:00:01"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
    } catch (Exception e) {
        assertTrue(e.getMessage(), false);
    }

    try {
	    DataValidator dv = new DataValidator("time", TIME_MIN_MAXINC_FACET);
	    try {
		    dv.checkValue("08:59:59"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
	    dv.checkValue("09:00:00");
    	dv.checkValue("09:00:01");
    	dv.checkValue("09:00:00");
    	dv.checkValue("16:59:59");
		try {
		    dv.checkValue("17:00:01"); assertTrue(FACET_ERR, false);
	    } catch (Exception e) {}
    } catch (Exception e) {
        assertTrue(e.getMessage(), false);
    }
  }

  public void testPattern() {
    try {
      DataValidator dv = new DataValidator("string", STRING_PATTERN_FACET);
      dv.checkValue("someone@mail.example");
      try {
        dv.checkValue("hoi"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
    } catch (Exception e) {
        assertTrue(e.getMessage(), false);
    }
  }

  public void testLength() {
    try {
      DataValidator dv = new DataValidator("string", STRING_LENGTH_FACET1);
      try {
        dv.checkValue("A"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      dv.checkValue("");
      try {
        dv.checkValue("hoi1"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
    } catch (Exception e) {
      assertTrue(e.getMessage(), false);
    }

    try {
      DataValidator dv = new DataValidator("string", STRING_LENGTH_FACET2);
      dv.checkValue("boi1");
      try {
        dv.checkValue(""); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      try {
        dv.checkValue("123"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      try {
        dv.checkValue("12345"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
    } catch (Exception e) {
      assertTrue(e.getMessage(), false);
    }
  }
  public void testMinMaxLength() {
    try {
      DataValidator dv = new DataValidator("string", STRING_MINMAXLENGTH_FACET);
      try {
        dv.checkValue("A"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      try {
        dv.checkValue("Ab"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      try {
        dv.checkValue("AbC"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      dv.checkValue("AbCd");
      dv.checkValue("AbCdE");
      dv.checkValue("AbCdEf");
          try {
        dv.checkValue("AbCdEfG"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      try {
        dv.checkValue(""); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
    } catch (Exception e) {
      assertTrue(e.getMessage(), false);
    }
  }

  public void testDecimals() {
    try {
      DataValidator dv = new DataValidator("decimal", DECIMAL_DIGITS_FACET);
      try {
        dv.checkValue("1.1234"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      try {
        dv.checkValue("12.12345"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      try {
        dv.checkValue("1234567"); assertTrue(FACET_ERR, false);
      } catch (Exception e) {}
      dv.checkValue("12.345");
      dv.checkValue("1234.5");
      dv.checkValue("12345");
    } catch (Exception e) {
      assertTrue(e.getMessage(), false);
    }
  }

  public void testWhiteSpacePreserve() {
    // Pauses one second before the checks; an interruption is ignored.
    try {Thread.sleep(1000);} catch(Exception e){}
	try {
      DataValidator dv = new DataValidator("string", STRING_WHITESPACE_PRESERVE_FACET);
      String a = "A";
      String b = "ABCD";
      String c = " AB  CD ";
      String d = "\t   \nAB   CD  \n\n.\t\t.\t.  ";
      // preserve must return every value unchanged, including tabs, newlines and leading or
      // trailing spaces.
      assertEquals(dv.changeValue(a), a);
      assertEquals(dv.changeValue(b), b);
      assertEquals(dv.changeValue(c), c);
      assertEquals(dv.changeValue(d), d);
    } catch (Exception e) {
      assertTrue(e.getMessage(), false);
    }
	try {
      // replace turns each tab and newline into one space without merging runs or trimming, so
      // lengths stay equal. In d, the tab, three spaces and newline give five spaces, the two
      // newlines give two, and each tab between the dots gives one.
      DataValidator dv = new DataValidator("string", STRING_WHITESPACE_REPLACE_FACET);
      String a = "A";
      String b = "ABCD";
      String c = " AB  CD ";
      String d = "\t   \nAB   CD  \n\n.\t\t.\t.  ";
      assertEquals("A", dv.changeValue(a));
      assertEquals("ABCD", dv.changeValue(b));
      assertEquals(" AB  CD ", dv.changeValue(c));
      assertEquals("     AB   CD    .  . .  ", dv.changeValue(d));
    } catch (Exception e) {
      assertTrue(e.getMessage(), false);
    }
	try {
      // collapse does the same replacement, then reduces each run of spaces to one and trims both
      // ends, so c becomes AB CD and d becomes AB CD . . .
      DataValidator dv = new DataValidator("string", STRING_WHITESPACE_COLLAPSE_FACET);
      String a = "A";
      String b = "ABCD";
      String c = " AB  CD ";
      String d = "\t   \nAB   CD  \n\n.\t\t.\t.  ";
      assertEquals("A", dv.changeValue(a));
      assertEquals("ABCD", dv.changeValue(b));
      assertEquals("AB CD", dv.changeValue(c));
      assertEquals("AB CD . . .", dv.changeValue(d));
    } catch (Exception e) {
      assertTrue(e.getMessage(), false);
    }
  }
}
