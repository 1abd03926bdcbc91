package com.valmeren.test.regression.server;

import com.valmeren.util.StringHolder;

import java.util.Date;

/**
 * The regression test DLL otmboab3server of the server tests: it copies its input to its output.
 */
public class otmboab3server
{
    public static void copystring(String in, StringHolder out)
    {
        out.setValue(in);
    }

    public static void copydatetime(Date in, Date out)
    {
        out.setTime(in.getTime());
    }
}
