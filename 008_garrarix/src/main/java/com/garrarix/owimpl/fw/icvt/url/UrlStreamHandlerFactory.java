/*
 * Maps the zipfile protocol to a new ZipFileStreamHandler and returns null for any other protocol,
 * so java.net.URL falls back to its default handler for those protocols.
 */
package com.garrarix.owimpl.fw.icvt.url;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/**
 * Creates stream handlers for the 'zipfile' protocol.
 */
public class UrlStreamHandlerFactory implements URLStreamHandlerFactory, IUrlConstants
{
    /*
     * @see java.net.URLStreamHandlerFactory#createURLStreamHandler(java.lang.String)
     */
    public URLStreamHandler createURLStreamHandler(String protocol)
    {
        if (PROTOCOL_ZIPFILE.equals(protocol))
        {
            return new ZipFileStreamHandler();
        }

        return null;
    }
}
