package com.valmeren.bdf;

import com.valmeren.exception.BusException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The backend answered with errors; the message lists them, one a line.
 */
public class BusSynchronizationException extends BusException
{
    private Vector m_errors = new Vector();

    public BusSynchronizationException(String message)
    {
        super(message);
    }

    /**
     * @param errors the errors of the answer (bus errors or errors of the application)
     */
    public void setErrors(Vector errors)
    {
        m_errors = errors;
    }

    public String getMessage()
    {
        StringBuffer text = new StringBuffer(super.getMessage());
        for (Enumeration e = m_errors.elements(); e.hasMoreElements();)
        {
            text.append('\n').append(e.nextElement());
        }
        return text.toString();
    }
}
