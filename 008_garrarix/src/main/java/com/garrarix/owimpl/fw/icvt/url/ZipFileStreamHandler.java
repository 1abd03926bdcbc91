/*
 * Gives each zipfile URL a new ZipFileUrlConnection, whose constructor connects at once, so a
 * missing archive or entry fails when the connection is opened.
 */
package com.garrarix.owimpl.fw.icvt.url;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Stream handler for 'zipfile' URLs.
 */
class ZipFileStreamHandler extends URLStreamHandler
{
    /*
     * @see java.net.URLStreamHandler#openConnection(java.net.URL)
     */
    protected final URLConnection openConnection(URL u) throws IOException
    {
        return new ZipFileUrlConnection(u);
    }
}
