/*
 * Logger singleton that prints each message on its own line to System.out; it is chosen when debug
 * is enabled.
 */
package com.garrarix.owimpl.fw.icvt.objectrun;

class StdOutLogger implements ILogger
{
    static final StdOutLogger INSTANCE = new StdOutLogger();

    private StdOutLogger()
    {
        // No-op
    }

    @Override
    public void log(String msg)
    {
        System.out.println(msg);
    }
}
