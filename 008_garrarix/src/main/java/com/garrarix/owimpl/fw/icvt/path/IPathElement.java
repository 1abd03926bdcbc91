package com.garrarix.owimpl.fw.icvt.path;

/**
 * Represents an element in a path wherefrom file
 * can be resolved.
 *
 */
public interface IPathElement
{
    /**
     * Gets a handle to a logical file, identified by
     * its name.
     *
     * @param fileName The filename to give to the handle.
     *
     * @return The (logical) file handle.
     */
    IFileHandle getFile(String fileName);


    /**
     * Gets the string representation of the type of file
     * this element represents - e.g. file, directory etc.
     *
     * @return A textual description of the element type.
     */
    String getTypeString();


    /**
     * Checks if this file element has a file by the
     * specified name on-board.
     * 
     * @param fileName The file name to check for.
     * 
     * @return <b>true</b> if a file with this name is found
     * in this element and <b>false</b> otherwise.
     */
    boolean hasFileName(String fileName);
}
