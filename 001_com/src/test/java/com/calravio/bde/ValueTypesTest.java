/*
 * Checks that Date, Time and DateTime read text beyond their own toString forms, and that
 * malformed or null text throws IllegalArgumentException.
 */
package com.calravio.bde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The texts the value types read beyond their own toString forms: zone offsets, text without
 * zone, fractions; and malformed text.
 */
public class ValueTypesTest {

    @Test
    public void readsOffsetsAndFractions() {
        // 22:00 at -03:00 is 01:00 UTC on the next day, so the year rolls over to 2006.
        assertEquals("2006-01-01T01:00:00.00Z", DateTime.valueOf("2005-12-31T22:00:00-03:00").toString());
        // 22:30 at +05:30 less five and a half hours is 17:00 UTC, and the .5 second does not show
        // in the printed .00.
        assertEquals("2005-12-31T17:00:00.00Z", DateTime.valueOf("2005-12-31T22:30:00.5+05:30").toString());
        assertEquals(new DateTime(2005, 9, 30, 12, 34, 56), DateTime.valueOf("2005-09-30T12:34:56"));
        assertEquals(new Time(1, 11, 11), Time.valueOf("1:11:11.123"));
    }

    @Test
    public void refusesMalformedText() {
        String[] texts = {"2005-9-30", "30-09-2005", null};
        for (int i = 0; i < texts.length; i++) {
            try {
                Date.valueOf(texts[i]);
                fail("date '" + texts[i] + "' read");
            } catch (IllegalArgumentException e) {
            }
        }
        try {
            DateTime.valueOf("2005-12-332T03:33:33-03:00");
            fail("dateTime read");
        } catch (IllegalArgumentException e) {
        }
    }
}
