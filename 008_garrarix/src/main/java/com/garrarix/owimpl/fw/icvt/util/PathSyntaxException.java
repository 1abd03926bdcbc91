package com.garrarix.owimpl.fw.icvt.util;

/**
 * Thrown when {@link com.garrarix.owimpl.fw.icvt.util.PathProcessor} finds an illegal
 * path syntax.
 */
public class PathSyntaxException extends Exception {
    private final String                m_path;
    private final int                   m_index;

    /**
     * index is the position in path of the character that broke the syntax.
     */
    PathSyntaxException(String msg, String path, int index) {
        super(msg);
        m_path  =   path;
        m_index =   index;
    }
}
