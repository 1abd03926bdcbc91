package com.valmeren.java.james;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3.server.IParameter;
import com.garrarix.b3.server.ParameterImpl;
import com.garrarix.b3.server.ReturnParameterImpl;
import com.garrarix.b3.server.ServerException;
import com.valmeren.co.dom.BaanDLLCallImpl;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.util.DOMWriter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * James's reflective dispatch of a DLL call to a static Java method, behind its server licence
 * (James itself cannot be built here: the licence-server stand-in refuses the licence). The
 * parameters are made from a call as the server's listener makes them.
 */
public class JamesTest
{
    private static final String REGRESSION = "com.valmeren.test.regression.server.otmboab3server";

    /** parameters: name, scope, type, value of each */
    private static ParameterImpl[] parameters(String... parameters)
    {
        BaanDLLCallImpl call = new BaanDLLCallImpl();
        for (int i = 0; i < parameters.length; i += 4)
            call.addParameter(parameters[i], parameters[i + 1], parameters[i + 2], null, null, parameters[i + 3]);
        List<ParameterImpl> list = new ArrayList<>();
        for (Node n = call.getParameters().getFirstChild(); n != null; n = n.getNextSibling())
            list.add(new ParameterImpl((Element) n));
        return list.toArray(new ParameterImpl[0]);
    }

    private static String returned(ParameterImpl parameter)
    {
        return new DOMWriter(parameter.getReturnData()).toString();
    }

    @Test
    public void testInAndOutParametersAndReturnValue() throws Exception
    {
        ParameterImpl[] copy = parameters("in", "in", "string", "a <b>", "out", "out", "string", null);
        assertNull(James.call(REGRESSION, "copystring", copy, null));
        assertEquals("<out>a &lt;b&gt;</out>", returned(copy[1]));

        ParameterImpl[] dates = parameters("in", "in", "dateTime", "2005-11-23T20:27:30Z", "out", "out", "dateTime", null);
        assertNull(James.call(REGRESSION, "copydatetime", dates, null));
        assertEquals("<out>2005-11-23T20:27:30Z</out>", returned(dates[1]));

        ReturnParameterImpl result = new ReturnParameterImpl(new ElementImpl("parseInt"));
        assertNull(James.call("java.lang.Integer", "parseInt", parameters("s", "in", "string", "42"), result));
        assertEquals("<parseInt>42</parseInt>", returned(result));
    }

    /**
     * An exception of the method is the application error of the call; a missing class or method
     * and a value that does not fit are server errors.
     */
    @Test
    public void testErrors() throws Exception
    {
        assertEquals("java.lang.NumberFormatException: For input string: \"x\"",
            James.call("java.lang.Integer", "parseInt", parameters("s", "in", "string", "x"), null));
        assertServerError("java.lang.ClassNotFoundException: nosuch.Echo", "nosuch.Echo", "returnEcho",
            parameters("echoString", "inout", "string", "abc"));
        assertServerError("Function not found: " + REGRESSION + ".copystring(java.lang.String, java.lang.String)",
            REGRESSION, "copystring", parameters("in", "in", "string", "a", "out", "in", "string", "b"));
        assertServerError("java.lang.IllegalArgumentException: Not a date: 'today'", REGRESSION, "copydatetime",
            parameters("in", "in", "dateTime", "today", "out", "out", "dateTime", null));
        assertServerError("Unknown scope of parameter 'in'", REGRESSION, "copystring", parameters("in", "both", "string", "a"));
    }

    private static void assertServerError(String message, String service, String operation, IParameter[] parameters)
    {
        try
        {
            James.call(service, operation, parameters, null);
            fail(message);
        }
        catch (ServerException e)
        {
            assertEquals(message, e.getMessage());
        }
    }
}
