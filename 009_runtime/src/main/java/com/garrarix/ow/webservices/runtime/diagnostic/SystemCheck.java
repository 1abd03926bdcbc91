/*
 * One report check: writes its rows to the page builder and returns whether it passed.
 */
package com.garrarix.ow.webservices.runtime.diagnostic;

public interface SystemCheck
{
    public boolean diagonise(SysCheckPageBuilder pagebuilder);
}
