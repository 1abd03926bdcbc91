package com.garrarix.owimpl.fw.icvt.path;

import java.io.File;

/**
 * A path element for a plain (non-archive) file.
 */
class FilePathElement implements IPathElement
{
    private final File m_file;

    FilePathElement(File file)
    {
        m_file = file;
    }

    public IFileHandle getFile(String fileName)
    {
        // We're not here to hand out files.
        return null;
    }

    public String getTypeString()
    {
        return "File";
    }

    public boolean hasFileName(String fileName)
    {
        // Compares only the last name component, so a/b/x.txt matches "x.txt" but not "b/x.txt".
        return m_file.getName().equals(fileName);
    }

    public String toString()
    {
        return m_file.getPath();
    }
}
