package com.valmeren.java.james;

import com.garrarix.b3.dom.Element;
import com.valmeren.util.StringHolder;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * The Java classes of the parameters of a DLL call, as the called Java method declares them, by
 * the type of the parameter (the numbers of IParameter.getType()). An in parameter is passed as
 * its value; an out or in/out parameter as a holder whose value the method sets: a StringHolder
 * for a value in text, the Date or the Element itself for a date or an element value.
 */
public class DCDType
{
    /** type -> class of an in parameter */
    private static final Class[] INPUT =
    {
        Element.class,          // elements
        String.class,           // enumeration
        String.class,           // string
        BigDecimal.class,       // number
        int.class,              // int
        boolean.class,          // boolean
        Date.class,             // dateTime
        Date.class,             // dateTime.tz
        String.class,           // date
        String.class,           // time
        String.class,           // time.tz
        byte.class,             // i1
        short.class,            // i2
        int.class,              // i4
        long.class,             // i8
        short.class,            // ui1
        int.class,              // ui2
        long.class,             // ui4
        BigInteger.class,       // ui8
        float.class,            // r4
        double.class,           // r8
        byte[].class,           // bin.base64
        Element.class,          // xml.node
        char.class,             // char
    };

    /**
     * @return the class of an in parameter of the type; String for a type not known
     */
    public Class InputClass(int type)
    {
        return type >= 0 && type < INPUT.length ? INPUT[type] : String.class;
    }

    /**
     * @return the class of an out or in/out parameter of the type
     */
    public Class OutputClass(int type)
    {
        Class input = InputClass(type);
        return input == Element.class || input == Date.class ? input : StringHolder.class;
    }
}
