/*
 * Echo server lifecycle: start against a backend, stop or wait, read the report entries, then
 * clean up.
 */
package com.garrarix.owimpl.fw.icvt.echo;

import com.garrarix.owimpl.fw.icvt.html.IElement;

public interface IEchoServer
{
    void start(String backend);
    void stop();
    boolean isStopped();
    void waitForFinish();
    IElement[] getSummaryEntries();
    IElement[] getSectionEntries();
    void clean();
}
