/*
 * Single-method sink for diagnostic text, used by the object transport.
 */
package com.garrarix.owimpl.fw.icvt.objectrun;

public interface ILogger
{
    void log(String msg);
}
