/*
 * Runs an echo client against a backend and exposes its report entries.
 */
package com.garrarix.owimpl.fw.icvt.echo;

import com.garrarix.owimpl.fw.icvt.html.IElement;

public interface IEchoClient
{
    void execute(String backend);
    IElement[] getSummaryEntries();
    IElement[] getSectionEntries();
}
