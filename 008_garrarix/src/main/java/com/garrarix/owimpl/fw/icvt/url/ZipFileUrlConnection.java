package com.garrarix.owimpl.fw.icvt.url;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Connection to an entry inside a zip file, addressed as
 * the URL's file part and its fragment.
 */
class ZipFileUrlConnection extends URLConnection
{
    private static final String FIELDNAME_CONTENT_LENGTH = "content-length";
    private static final String FIELDNAME_LAST_MODIFIED = "last-modified";

    /** The size of the entry. */
    private int m_contentLength = -1;
    /** The last-modification time of the entry. */
    private long m_lastModified = 0;


    ZipFileUrlConnection(URL u) throws IOException
    {
        super(u);
        // Connecting right away means creating the connection already checks that the archive and
        // entry exist.
        connect();
    }


    /**
     * This connect implementation reads the size and
     * last-modification time of the entry.
     *
     * @throws IOException Upon IO failure.
     */
    public final void connect() throws IOException
    {
        // Runs once; later calls return without touching the archive.
        if (connected)
        {
            // Already connected.
            return;
        }

        // Open the zipfile.  This is the part before any '#' character
        // found in the URL's "file" portion.
        String zipFileName = url.getFile();
        ZipFile zip = null;
        try
        {
            // getFile leaves out the '#' fragment, which holds the entry name.
            zip = new ZipFile(zipFileName);
        }
        catch (ZipException e)
        {
            // ZipException is rewrapped as IOException; other IOExceptions pass through unchanged.
            throw new IOException("Problem opening zip file (" + url + "): " + e.getMessage());
        }

        // Read the fragment's entry name, then read the entry from the zip.
        String entryName = url.getRef();

        try
        {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null)
            {
                throw new IOException("Cannot find entry " + entryName + " in zip file " + zipFileName);
            }
            
            // getSize gives -1 when unknown; sizes over Integer.MAX_VALUE, e.g. a 3 GB entry, are
            // also reported as -1.
            long contentLength = entry.getSize();
            if (contentLength > Integer.MAX_VALUE)
            {
                m_contentLength = -1;
            }
            else
            {
                m_contentLength = (int) contentLength;
            }
            // getTime gives -1 when the entry carries no time.
            m_lastModified = entry.getTime();
        }
        finally
        {
            // Close the zip file.
            zip.close();
        }

        // Set only after success, so a failed connect can be tried again.
        connected = true;
    }


    /*
     * @see java.net.URLConnection#getHeaderField(java.lang.String)
     */
    public String getHeaderField(String key)
    {
        // Keys are compared case-sensitively, so "Content-Length" gets null.
        if (FIELDNAME_CONTENT_LENGTH.equals(key))
        {
            return String.valueOf(m_contentLength);
        }
        else if (FIELDNAME_LAST_MODIFIED.equals(key))
        {
            // Uses Date.toString format, not an HTTP date.
            return new Date(m_lastModified).toString();
        }

        return null;
    }


    /*
     * @see java.net.URLConnection#getHeaderFieldInt(java.lang.String, int)
     */
    public int getHeaderFieldInt(String name, int Default)
    {
        if (FIELDNAME_CONTENT_LENGTH.equals(name))
        {
            // Default is ignored; an unknown size gives -1.
            return m_contentLength;
        }
        return super.getHeaderFieldInt(name, Default);
    }


    /**
     * @see java.net.URLConnection#getHeaderFieldDate(java.lang.String, long)
     */
    public long getHeaderFieldDate(String name, long Default)
    {
        if (FIELDNAME_LAST_MODIFIED.equals(name))
        {
            return m_lastModified;
        }
        return super.getHeaderFieldDate(name, Default);
    }


    /*
     * @see java.net.URLConnection#getInputStream()
     */
    public InputStream getInputStream() throws IOException
    {
        // TODO This opens the zip file again on each call instead of
        // TODO once in connect.
        String zipFileName = url.getFile();
        ZipFile zip = null;
        try
        {
            // Each call opens the archive anew and looks the entry up again.
            zip = new ZipFile(zipFileName);
        }
        catch (ZipException e)
        {
            throw new IOException("Problem opening zip file (" + url + "): " + e.getMessage());
        }

        // Read the fragment's entry name, then read the entry from the zip.
        String entryName = url.getRef();
        try
        {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null)
            {
                throw new IOException("Cannot find entry " + entryName + " in zip file " + zipFileName);
            }
            
            // The archive stays open on success because closing a ZipFile also closes streams
            // taken from it; it is closed when the returned stream is closed or when a step fails.
            final ZipFile archive = zip;
            return new FilterInputStream(zip.getInputStream(entry))
            {
                public void close() throws IOException
                {
                    try
                    {
                        super.close();
                    }
                    finally
                    {
                        archive.close();
                    }
                }
            };
        }
        catch (IOException e)
        {
            zip.close();
            throw e;
        }
    }
}
