/*
 * Logger singleton that discards every message, used when no logging is wanted.
 */
package com.garrarix.owimpl.fw.icvt.objectrun;

class NulLogger implements ILogger
{
    static final NulLogger INSTANCE = new NulLogger();

    private NulLogger()
    {
        // No-op
    }

    @Override
    public void log(String msg)
    {
        // No-op
    }
}
