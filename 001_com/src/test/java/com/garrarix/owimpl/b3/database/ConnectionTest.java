package com.garrarix.owimpl.b3.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garrarix.ow.b3.database.DatabaseException;

import org.junit.Test;

/**
 * Connecting asks the licence server for a server licence of the API's product first; the
 * licence server refuses, so the connection ends there, before the bus.
 */
public class ConnectionTest
{
    @Test
    public void testConnectEndsInTheLicenceRefusal() throws Exception
    {
        String[][] products = { { "2", "7068" }, { "0", "7067" }, { "3", "7069" }, { "9", null } };
        for (int i = 0; i < products.length; i++)
        {
            try
            {
                new Connection("TestBC", "jdoe", "secret", "", Integer.parseInt(products[i][0]));
                fail("licensed");
            }
            catch (DatabaseException e)
            {
                assertEquals("HY000", e.getSQLState());
                assertEquals(products[i][1] == null ? "Unknown API type '9' passed, cannot obtain a license"
                    : "The license for product ID " + products[i][1] + " can not be requested. SLM server cannot be reached, reason: 'Cannot make connection'",
                    e.getMessage());
            }
        }
    }
}
