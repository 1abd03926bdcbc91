package com.garrarix.owimpl.b3.jms.uri.parser;

/**
 * A jms URI does not keep to the syntax of com.garrarix.owimpl.b3.jms.uri.Parser.
 */
public class ParseException extends Exception
{
    public ParseException(String message)
    {
        super(message);
    }
}
