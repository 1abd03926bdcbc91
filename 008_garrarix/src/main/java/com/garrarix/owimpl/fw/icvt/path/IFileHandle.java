package com.garrarix.owimpl.fw.icvt.path;

import java.net.URL;

/**
 * A file handle represents a logical file, taken from a
 * path element.
 * 
 */
public interface IFileHandle
{
    /**
     * Gets the path element this file handle has been taken
     * from.
     * 
     * @return The originating path element.
     */
    IPathElement getPathElement();

    /**
     * Gets the URL to which this file handle refers.
     * 
     * @return The URL.
     */
    URL getUrl();
}
