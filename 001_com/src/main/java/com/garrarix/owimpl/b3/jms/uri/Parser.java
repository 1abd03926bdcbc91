package com.garrarix.owimpl.b3.jms.uri;

import com.garrarix.owimpl.b3.jms.IJmsConstants;
import com.garrarix.owimpl.b3.jms.uri.parser.ParseException;
import com.valmeren.services.directory.URI;

import java.util.Hashtable;

/**
 * Reads a jms URI:
 * <pre>
 * uri       ::= "jms:" [ section ( ";" section )* ]
 * section   ::= name "(" [ parameter ( "," parameter )* ] ")"
 * name      ::= "get" | "put" | "jndi"
 * parameter ::= key "=" value
 * </pre>
 * The get and put sections know the keys "queue" and "factory", the JNDI names of the queue and
 * of its connection factory; the jndi section takes any JNDI environment property. Each section
 * and each key comes at most once. A key or name ends at the first of "=,;()", a value at the
 * first of ",;)"; neither is empty. E.g.
 * <pre>
 * jms:get(queue=dynamicQueues/TestBC);jndi(java.naming.factory.initial=org.apache.activemq.jndi.ActiveMQInitialContextFactory,java.naming.provider.url=vm://localhost)
 * </pre>
 */
public class Parser implements IJmsConstants
{
    private String m_text;
    private int    m_position;

    private Parser(String text, int position)
    {
        m_text = text;
        m_position = position;
    }

    /**
     * @return the sections of the jms URI
     * @throws ParseException when the URI is no jms URI or breaks the syntax
     */
    public static ConfiguredRemainder getConfiguredRemainder(URI uri) throws ParseException
    {
        if (uri == null)
            throw new ParseException("No URI to parse");
        String text = uri.toString();
        if (!text.startsWith(PROTOCOL + ":"))
            throw new ParseException("'" + text + "' is not a " + PROTOCOL + " URI");
        return new Parser(text, PROTOCOL.length() + 1).remainder();
    }

    private ConfiguredRemainder remainder() throws ParseException
    {
        Hashtable sections = new Hashtable();
        if (m_position < m_text.length())
        {
            do
            {
                int start = m_position;
                String name = token("=,;()");
                if (!name.equals(SECTION_GET) && !name.equals(SECTION_PUT) && !name.equals(SECTION_JNDI))
                    throw error("Unknown section '" + name + "'", start);
                if (sections.containsKey(name))
                    throw error("Section '" + name + "' given twice", start);
                expect('(');
                sections.put(name, parameters(!name.equals(SECTION_JNDI)));
                expect(')');
            }
            while (next(';'));
            if (m_position < m_text.length())
                throw error("Expected ';'", m_position);
        }
        return new ConfiguredRemainder(section((Hashtable) sections.get(SECTION_GET)),
            section((Hashtable) sections.get(SECTION_PUT)), sections.containsKey(SECTION_JNDI)
                ? (Hashtable) sections.get(SECTION_JNDI) : new Hashtable());
    }

    /**
     * @param queueSection true when only the keys of a get or put section are allowed
     */
    private Hashtable parameters(boolean queueSection) throws ParseException
    {
        Hashtable parameters = new Hashtable();
        if (m_position < m_text.length() && m_text.charAt(m_position) == ')')
            return parameters;
        do
        {
            int start = m_position;
            String key = token("=,;()");
            if (queueSection && !key.equals(KEY_QUEUE) && !key.equals(KEY_FACTORY))
                throw error("Unknown key '" + key + "'", start);
            if (parameters.containsKey(key))
                throw error("Key '" + key + "' given twice", start);
            expect('=');
            parameters.put(key, token(",;)"));
        }
        while (next(','));
        return parameters;
    }

    private static Section section(Hashtable parameters)
    {
        if (parameters == null)
            return new Section(null, null);
        return new Section((String) parameters.get(KEY_QUEUE), (String) parameters.get(KEY_FACTORY));
    }

    /**
     * @return the text up to the first of the stop characters or the end; not empty
     */
    private String token(String stop) throws ParseException
    {
        int start = m_position;
        while (m_position < m_text.length() && stop.indexOf(m_text.charAt(m_position)) < 0)
            m_position++;
        if (m_position == start)
            throw error("Expected a name or value", start);
        return m_text.substring(start, m_position);
    }

    private void expect(char c) throws ParseException
    {
        if (!next(c))
            throw error("Expected '" + c + "'", m_position);
    }

    private boolean next(char c)
    {
        if (m_position < m_text.length() && m_text.charAt(m_position) == c)
        {
            m_position++;
            return true;
        }
        return false;
    }

    private ParseException error(String message, int position)
    {
        return new ParseException(message + " at column " + (position + 1) + " of '" + m_text + "'");
    }
}
