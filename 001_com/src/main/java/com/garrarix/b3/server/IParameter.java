package com.garrarix.b3.server;

import com.garrarix.b3.dom.Element;

/**
 * A parameter of a DLL call as the server code gets it.
 */
public interface IParameter
{
    /** scope: the caller gives the value */
    public static final int SCOPE_IN    = 1;
    /** scope: the server gives the value */
    public static final int SCOPE_OUT   = 2;
    public static final int SCOPE_INOUT = 3;

    public String getName();

    /**
     * @return SCOPE_IN, SCOPE_OUT or SCOPE_INOUT, 0 when the call names no known scope
     */
    public int getScope();

    /**
     * @return the number of the type: 0 elements, 1 enumeration, 2 string, 3 number, 4 int,
     * 5 boolean, 6 dateTime, 7 dateTime.tz, 8 date, 9 time, 10 time.tz, 11 i1, 12 i2, 13 i4,
     * 14 i8, 15 ui1, 16 ui2, 17 ui4, 18 ui8, 19 r4, 20 r8, 21 bin.base64, 22 xml.node, 23 char;
     * -1 for a type not among them
     */
    public int getType();

    /**
     * @return the element of the parameter, named after it, holding its value
     */
    public Element getValueElement();

    /**
     * @return the value as text
     */
    public String getValueString();

    /**
     * The value given back to the caller, as text.
     */
    public void setValue(String value);

    /**
     * The value given back to the caller: the element, named after the parameter.
     */
    public void setValue(Element value);
}
