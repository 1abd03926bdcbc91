package com.garrarix.owtools.ccf.ui.grid;

/**
 * A panel that edits the service reference of one activation type.
 */
public interface IServiceRef
{
    public void setServiceRef(String serviceRef);

    public String getServiceRef();
}
