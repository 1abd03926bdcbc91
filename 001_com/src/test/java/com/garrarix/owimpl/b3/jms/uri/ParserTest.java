/*
 * Checks Parser.getConfiguredRemainder, which splits a jms: URI into get and put sections and a
 * jndi section. Each of the first two holds a queue reference and a factory reference, and the
 * jndi section becomes a Hashtable environment. A section left out still yields an object, with
 * null references or an empty environment. JmsConnection.isURIVariable is checked against the same
 * grammar, and each malformed URI in the list must raise ParseException.
 */
package com.garrarix.owimpl.b3.jms.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrarix.owimpl.b3.jms.JmsConnection;
import com.garrarix.owimpl.b3.jms.uri.parser.ParseException;
import com.valmeren.services.directory.URI;

import java.util.Hashtable;

import org.junit.Test;

public class ParserTest
{
    @Test
    public void testSections() throws Exception
    {
        // Inside a jndi value, the characters '=', '?', '&' and '/' stay part of the value, and a
        // comma separates entries, as the expected environment shows.
        ConfiguredRemainder remainder = Parser.getConfiguredRemainder(new URI(
            "jms:put(queue=q/out);get(factory=cf/in,queue=q/in);jndi(a.b=vm://x?create=false&y=1,c=d)"));
        assertEquals("q/in", remainder.getGetSection().getQueueReference());
        assertEquals("cf/in", remainder.getGetSection().getConnectionFactoryReference());
        assertEquals("q/out", remainder.getPutSection().getQueueReference());
        assertNull(remainder.getPutSection().getConnectionFactoryReference());
        Hashtable environment = new Hashtable();
        environment.put("a.b", "vm://x?create=false&y=1");
        environment.put("c", "d");
        assertEquals(environment, remainder.getEnvironment());

        ConfiguredRemainder empty = Parser.getConfiguredRemainder(new URI("jms:get()"));
        assertNull(empty.getGetSection().getQueueReference());
        assertNull(empty.getPutSection().getQueueReference());
        assertTrue(empty.getEnvironment().isEmpty());

        // a URI is variable when its get section names no queue; an unparsable one is not
        JmsConnection connection = new JmsConnection();
        assertTrue(connection.isURIVariable(new URI("jms:put(queue=q)")));
        assertFalse(connection.isURIVariable(new URI("jms:get(queue=q)")));
        assertFalse(connection.isURIVariable(new URI("jms:get(queue=q")));
    }

    @Test
    public void testErrors()
    {
        // The cases are: a null URI, another scheme, an unknown section name, a missing ')', a key
        // without '=', an unknown key, a repeated key, a repeated section, a trailing ';',
        // sections with no ';' between them, an empty value, an empty key, and a section with no
        // name.
        String[] bad = { null, "bidisocket://localhost:7912", "jms:got(queue=q)", "jms:get(queue=q",
            "jms:get(queue)", "jms:get(name=q)", "jms:get(queue=q,queue=r)", "jms:get(queue=q);get(queue=r)",
            "jms:get(queue=q);", "jms:get(queue=q)put(queue=r)", "jms:get(queue=)", "jms:jndi(=x)", "jms:(queue=q)" };
        for (int i = 0; i < bad.length; i++)
        {
            try
            {
                Parser.getConfiguredRemainder(bad[i] == null ? null : new URI(bad[i]));
                fail("parsed " + bad[i]);
            }
            catch (ParseException e)
            {
                // the column of the fault, counted from 1
                if (i == 6)
                    assertEquals("Key 'queue' given twice at column 17 of 'jms:get(queue=q,queue=r)'", e.getMessage());
            }
        }
    }
}
