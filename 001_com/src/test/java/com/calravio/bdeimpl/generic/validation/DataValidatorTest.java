/*
 * Checks DataValidator facets for patterns, date and dateTime bounds, decimal digit counts and
 * double enumerations, the refusal of bad facets, and how BdeProxy.setValue applies facets.
 */
package com.calravio.bdeimpl.generic.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calravio.bdeimpl.generic.BdeImplException;
import com.calravio.bdeimpl.generic.BdeProxy;

import org.junit.Test;

/**
 * The facet rules that FacetTest and DataTypeFacetTest leave open.
 */
public class DataValidatorTest {

    /**
     * Each accepted value must pass, and each rejected one must throw exactly Exception, not a
     * subclass; fail throws an AssertionError, which this catch does not take.
     */
    private static void check(String type, String[] facets, String[] accepted, String[] rejected) throws Exception {
        DataValidator dv = new DataValidator(type, facets);
        for (int i = 0; i < accepted.length; i++)
            dv.checkValue(accepted[i]);
        for (int i = 0; i < rejected.length; i++) {
            try {
                dv.checkValue(rejected[i]);
                fail(type + " '" + rejected[i] + "' passed");
            } catch (Exception e) {
                // expected: a checked Exception naming the value
                assertEquals(Exception.class, e.getClass());
            }
        }
    }

    @Test
    public void patternsDatesAndDigits() throws Exception {
        // The two patterns are alternatives: 123 matches the first, abc the second, while a1 and
        // the empty text match neither.
        check("string", new String[] {"pattern:[0-9]+", "pattern:[a-z]+"},
                new String[] {"123", "abc"}, new String[] {"a1", ""});
        // DataTypes' date row; an offset dateTime is compared in UTC
        check("date", new String[] {"minExclusive:2004-01-01"},
                new String[] {"2004-01-02"}, new String[] {"2004-01-01", "2003-12-31", "01-02-2004"});
        // 01:11:11-03:00 is exactly 04:11:11Z, the bound; 02:11:12-02:00 is 04:11:12Z, one second
        // over; text without a zone passes at the bound.
        check("dateTime", new String[] {"maxInclusive:2005-12-11T04:11:11Z"},
                new String[] {"2005-12-11T01:11:11-03:00", "2005-12-11T04:11:11"}, new String[] {"2005-12-11T02:11:12-02:00"});
        // 00120.0 passes within three digits, so leading zeros and trailing fraction zeros are not
        // counted; 0.05 has two fraction digits, and a comma is not a decimal point.
        check("decimal", new String[] {"totalDigits:3", "fractionDigits:1"},
                new String[] {"00120.0", "100", "-1.5"}, new String[] {"1000", "0.05", "1,5"});
        // numbers match an enumeration by value: setDouble(2) gives "2.0"
        check("double", new String[] {"maxInclusive:10", "enumeration:2"}, new String[] {"2.0"}, new String[] {"x", "2.5"});
    }

    @Test
    public void badFacetsAreRefused() {
        // Both a misspelt facet name and a facet without a colon and value are refused by the
        // constructor.
        String[][] facets = {{"maxLenght:4"}, {"maxLength"}};
        for (int i = 0; i < facets.length; i++) {
            try {
                new DataValidator("string", facets[i]);
                fail(facets[i][0] + " accepted");
            } catch (Exception e) {
                assertEquals(Exception.class, e.getClass());
            }
        }
    }

    @Test
    public void setValueStoresTheChangedValueOrNothing() throws Exception {
        BdeProxy bde = new BdeProxy("Streets");
        String[] facets = {"whiteSpace:collapse", "maxLength:3"};
        // Collapse turns ' a \t b ' into 'a b', three characters, before maxLength is checked; 'a
        // b  c' collapses to five characters and is refused, leaving the old value.
        bde.setValue("name", "string", facets, " a \t b ");
        assertEquals("a b", bde.getValue("name"));
        try {
            bde.setValue("name", "string", facets, "a  b  c");
            fail("'a b c' is longer than 3");
        } catch (BdeImplException e) {
            assertEquals("a b", bde.getValue("name"));
        }
    }
}
