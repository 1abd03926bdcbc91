/*
 * Builds one HTML table as a growing string. beginTable starts it, beginRow, writeColumn and
 * endRow append to it, endTable closes it, and getTable returns what has been built so far. Calls
 * must follow that order: before beginTable the field is null, and appended markup would begin
 * with the text null.
 */
package com.garrarix.ow.webservices.runtime.diagnostic;

import java.util.Enumeration;
import java.util.Hashtable;

public class HtmlTableBuilder
{
    String m_table = null;
    public HtmlTableBuilder()
    {
    }



    public void beginTable(Hashtable attrs)
    {
        final String tbody = "<TBody>";
        m_table = "<Table " + setAttributes(attrs) +  ">" + tbody;
    }

    public void endTable()
    {
        final String etbody = "</TBody>";
        m_table = m_table + etbody + "</Table>";
    }

    public void beginRow(Hashtable attrs)
    {
        m_table = m_table + "<TR " + setAttributes(attrs) + ">";
    }

    public void endRow()
    {
        m_table = m_table + "</TR>";
    }

    public void writeColumn(Hashtable attrs,String column)
    {
        m_table = m_table + "<TD " + setAttributes(attrs) +">" + column + "</TD>";
    }

    public String getTable()
    {
        return m_table;
    }


    /**
     * Turns the map into key=value pairs, each followed by a space, unquoted and in Hashtable
     * enumeration order. Example: {border=0} gives "border=0 ", so beginRow yields "<TR border=0
     * >". An empty map gives "", and a null map throws NullPointerException.
     */
    private String setAttributes(Hashtable attrs)
    {
        String attributes = null ;
        Enumeration attribs = attrs.keys();
        while(attribs.hasMoreElements())
        {
            String key = (String)attribs.nextElement();
            if (attributes == null)
            {
                attributes = key + "=" + attrs.get(key) + " ";
            }
            else
            {
                attributes = attributes +  key + "=" + attrs.get(key) + " ";
            }

        }
        return (attributes == null) ? "" : attributes;
    }
}
