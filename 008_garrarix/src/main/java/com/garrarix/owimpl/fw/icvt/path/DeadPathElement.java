package com.garrarix.owimpl.fw.icvt.path;

import java.io.File;

/**
 * A path element for a location that does not exist.
 */
class DeadPathElement implements IPathElement
{
    /**
     * Kept only so toString can still show the location that was not found.
     */
    private final File m_badFile;

    DeadPathElement(File badFile)
    {
        m_badFile = badFile;
    }

    public IFileHandle getFile(String fileName)
    {
        // We're not here to hand out files.
        return null;
    }

    public String getTypeString()
    {
        return "Non-existent";
    }

    public boolean hasFileName(String s)
    {
        // We're not here to hand out information.
        return false;
    }

    public String toString()
    {
        // Gives the path as written in the search path, not an absolute path.
        return m_badFile.getPath();
    }
}
