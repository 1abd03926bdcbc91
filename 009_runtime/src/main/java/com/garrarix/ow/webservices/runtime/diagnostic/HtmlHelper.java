/*
 * Static helpers that wrap text in small HTML fragments for the report cells. No escaping is done,
 * so the text enters the markup as is.
 */
package com.garrarix.ow.webservices.runtime.diagnostic;

public class HtmlHelper
{
    public static String writeError(String errString)
    {
        // The checks use this for their failure messages, giving red text.
        return "<FONT  color=\"red\"> " + errString + "</FONT>";
    }

    public static String writeMessageWithBreak(String msg)
    {
        return msg + "<BR>";
    }

    public static String startUnorderedList()
    {
        return "<UL>";
    }

    public static String endUnorderedList()
    {
        return "</UL>";
    }

    public static String addList(String sList)
    {
        return "<LI>" + sList + "</LI>";
    }
}
