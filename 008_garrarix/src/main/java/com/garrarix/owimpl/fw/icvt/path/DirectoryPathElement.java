package com.garrarix.owimpl.fw.icvt.path;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A directory path element representation.
 * 
 */
class DirectoryPathElement implements IPathElement
{
    /** The file object representing this directory. */
    private final File m_directory;


    /**
     * Constructor.
     *
     * @param file A valid existing directory.
     */
    DirectoryPathElement(File file)
    {
        m_directory = file;
    }


    /**
     * @see com.garrarix.owimpl.fw.icvt.path.IPathElement#getFile(String)
     */
    public IFileHandle getFile(String fileName)
    {
        // The name is resolved relative to this directory and may contain subdirectories; a
        // missing file gives null so the search moves on to the next element.
        File file = new File(m_directory, fileName);
        if (file.exists())
        {
            return new FileHandle(file);
        }
        return null;
    }


    /**
     * @see com.garrarix.owimpl.fw.icvt.path.IPathElement#getTypeString()
     */
    public String getTypeString()
    {
        return "Directory";
    }


    /**
     * @see com.garrarix.owimpl.fw.icvt.path.IPathElement#hasFileName(String)
     */
    public boolean hasFileName(String s)
    {
        // We're not here to represent name of a file.
        return false;
    }


    /**
     * Returns this directory file path object as a string.
     *
     * @return The path.
     */
    public String toString()
    {
        return m_directory.getPath();
    }

    /**
     * A (logical) file handle representation.
     * 
     */
    class FileHandle implements IFileHandle
    {
        /** The file object associated with this file handle. */
        private final File m_file;


        /**
         * Constructor.
         *
         * @param file A file associated with this handle.
         */
        FileHandle(File file)
        {
            m_file = file;   
        }

        /**
         * @see com.garrarix.owimpl.fw.icvt.path.IFileHandle#getPathElement()
         */
        public IPathElement getPathElement()
        {
            // The directory element whose getFile created this handle.
            return DirectoryPathElement.this;
        }

        /**
         * Returns the URL representation of this file
         * handle.
         *
         * @return The URL object.
         */
        public URL getUrl()
        {
            String url = m_file.getAbsolutePath().replace(File.separatorChar, '/');
            url = "file:///" + url;
            try
            {
                return new URL(url);
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
                // Turned into an unchecked exception, so getUrl never returns null.
                throw new RuntimeException("URL: " + url + " does not parse.");
            }
        }
    }
}
