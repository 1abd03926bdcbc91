package com.valmeren.bdf;

import com.valmeren.co.BusDoc;
import com.valmeren.co.BusError;
import com.valmeren.co.Data;
import com.valmeren.exception.BusException;

import java.util.Enumeration;

/**
 * Turns the errors a reply carries into the exception that the managers throw.
 */
public class ProtocolErrors
{
    /**
     * Throws a BusApplicationException holding the texts of the reply's bus errors, one a line;
     * a reply without errors passes.
     */
    public static void seekAndThrowManagerExceptions(BusDoc doc) throws BusException
    {
        if (!doc.hasErrors())
        {
            return;
        }
        StringBuffer text = new StringBuffer();
        for (Enumeration errors = doc.getErrors(); errors.hasMoreElements();)
        {
            BusError error = (BusError) errors.nextElement();
            for (Data data = error.getFirstData(); data != null; data = data.getNextData())
            {
                if (text.length() > 0)
                {
                    text.append('\n');
                }
                text.append(data.getStringData());
            }
        }
        throw new BusApplicationException(text.toString());
    }
}
