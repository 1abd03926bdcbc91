/*
 * Represents a zip or jar archive in a search path and hands out handles for the entries inside
 * it. The first lookup opens the archive, stores a handle for each entry name in a hashtable, and
 * closes it again. Later lookups only read that table. Each handle builds a zipfile URL from the
 * archive's absolute path, with the entry name as the fragment.
 */
package com.garrarix.owimpl.fw.icvt.path;

import com.garrarix.owimpl.fw.icvt.url.IUrlConstants;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * A path element for a zip or jar archive.
 */
class ZipPathElement implements IPathElement
{
    private final File m_zipFile;

    /**
     * .. might be too much to store in memory for large
     * evil zipfiles but hey, we have lots of memory,
     * right?
     */
    private Hashtable m_cache = null;


    ZipPathElement(File zipFile)
    {
        m_zipFile = zipFile;
    }


    private void fillCache(ZipFile zip)
    {
        Enumeration en = zip.entries();
        while (en.hasMoreElements())
        {
            ZipEntry zipEntry = (ZipEntry) en.nextElement();
            String name = zipEntry.getName();
            // Keys are entry names exactly as stored in the archive, so lookups must use the same
            // slash-separated form; a repeated name keeps the later handle.
            m_cache.put(name, new FileHandle(name));
        }
    }


    public IFileHandle getFile(String fileName)
    {
        // Returns null when no entry has exactly this name, so Path.getFile goes on to its next
        // element.
        return getEntry(fileName);
    }


    private FileHandle getEntry(String entryName)
    {
        // The archive is read only on the first lookup; the table is then reused for every later
        // call.
        if (m_cache == null)
        {
            m_cache = new Hashtable();
            ZipFile zipFile = null;
            try
            {
                zipFile = new ZipFile(m_zipFile);
            }
            catch (ZipException e)
            {
                e.printStackTrace();
                // Open failures are rethrown unchecked, naming this archive's path, to whoever
                // called Path.getFile.
                throw new RuntimeException("TODO: what about this? (" + toString() + "): " + e);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw new RuntimeException("TODO: what about this? (" + toString() + "): " + e);
            }
            fillCache(zipFile);
            try
            {
                // The archive can be closed here because handles keep only the entry name; the URL
                // connection opens the archive again when it is read.
                zipFile.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw new RuntimeException("TODO: what about this? : " + e);
            }
        }

        // Hashtable rejects a null key, so a null entryName throws NullPointerException.
        return (FileHandle) m_cache.get(entryName);
    }


    class FileHandle implements IFileHandle
    {
        private final String m_name;


        FileHandle(String name)
        {
            m_name = name;
        }


        public IPathElement getPathElement()
        {
            return ZipPathElement.this;
        }


        public URL getUrl()
        {
            String path = m_zipFile.getAbsolutePath().replace(File.separatorChar, '/');

            // The entry name is appended as a fragment after the archive path.
            String url = IUrlConstants.PROTOCOL_ZIPFILE + ":///" + path + '#' + m_name;

            try
            {
                return new URL(url);
            }
            catch (MalformedURLException e)
            {
                // TODO Handle this better.
                e.printStackTrace();
                throw new RuntimeException("URL: " + url + " does not parse.");
            }
        }
    }


    public String getTypeString()
    {
        return "Zipfile";
    }


    public boolean hasFileName(String fileName)
    {
        // Matches only the archive's own name, such as "a.jar", and never the names of entries
        // inside it.
        return m_zipFile.getName().equals(fileName);
        // TODO What if the files inside the zip were put into the cache?
    }


    public String toString()
    {
        return m_zipFile.getPath();
    }
}
