package com.garrarix.owimpl.fw.icvt.path;

import com.garrarix.owimpl.fw.icvt.html.IElement;
import com.garrarix.owimpl.fw.icvt.html.NodeFactory;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A string representation of a search path.  You can append a
 * search path to another and get textual information about this
 * path.
 *
 */
public class Path
{
    /** The string representation of this path. */
    private final String m_path;

    /** Indicates if zip files in this path point to are valid search locations. */
    private final boolean m_isZipValid;

    /** Indicates if normal files in this path point to are valid search locations. */
    private final boolean m_isFileValid;

    /** All parsed entries within this path. */
    private final Vector m_pathElements = new Vector();


    /**
     * A path consisting of one or multiple elements.
     * <p>
     *
     * @param path The string representation of this path.
     * @param isZipValid Indicates if zip files in this path point to are valid search locations.
     * @param isFileValid Indicates if normal files in this path point to are valid search locations.
     */
    public Path(String path, boolean isZipValid, boolean isFileValid)
    {
        m_path = path;
        m_isZipValid = isZipValid;
        m_isFileValid = isFileValid;

        // Empty tokens are skipped, so "a;;b" with ';' as separator gives two elements and an
        // empty path gives none. Elements keep their order, which is the search order.
        StringTokenizer tokenizer = new StringTokenizer(path, File.pathSeparator);
        while (tokenizer.hasMoreTokens())
        {
            String nextToken = tokenizer.nextToken();
            IPathElement pathElement = newPathElement(nextToken);
            m_pathElements.addElement(pathElement);
        }
    }


    /**
     * Creates a path using two other paths.
     * 
     * @param p1 First path to use.
     * @param p2 Second path to use.
     */
    private Path(Path p1, Path p2)
    {
        // Remove any trailing separators
        String s1 = p1.m_path;
        // Strips one separator character per pass so the join below adds exactly one, e.g. "a;"
        // and ";b" give "a;b".
        while (s1.endsWith(File.pathSeparator))
        {
            s1 = s1.substring(0, s1.length() - 1);
        }
        // And leading ones from the second path.
        String s2 = p2.m_path;
        while (s2.startsWith(File.pathSeparator))
        {
            s2 = s2.substring(1);
        }
        
        m_path = s1 + File.pathSeparator + s2;

        // Only the first path's zip and file flags are kept; the second path's flags are ignored
        // for all elements.
        m_isZipValid = p1.m_isZipValid;
        m_isFileValid = p1.m_isFileValid;

        // Add first path' elements.
        appendPathElements(p1.m_pathElements);
        // Add second path' elements.
        appendPathElements(p2.m_pathElements);
    }


    /**
     * Appends the path elements in the specified vector to this
     * vector.
     * 
     * @param pathElementsVector The vector to append.
     */
    private void appendPathElements(Vector pathElementsVector)
    {
        // Copies references only, so elements are shared with the source path and are not checked
        // against the file system again.
        int count = pathElementsVector.size();
        for (int i = 0; i < count; ++ i)
        {
            Object elem = pathElementsVector.elementAt(i);
            m_pathElements.addElement(elem);
        }
    }


    /**
     * Append another path to this path and create a new one.  This
     * path is inserted BEFORE the specified path.
     * 
     * @param pathToAppend The path to append to this path.
     * 
     * @return The new path.
     */
    public Path append(Path pathToAppend)
    {
        // Neither path changes; the new path searches this path's elements first, then those of
        // pathToAppend.
        return new Path(this, pathToAppend);
    }


    /**
     * Create the appropriate path element for the specified path.
     * 
     * @param s A single path element.
     * 
     * @return A new path element representing the path.
     */
    private IPathElement newPathElement(String s)
    {
        File file = new File(s);
        // An element's kind is fixed when the path is built; a location created later stays a dead
        // element.
        if (file.exists())
        {
            if (file.isDirectory())
            {
                return new DirectoryPathElement(file);
            }
            if (file.isFile())
            {
                // Only the extension decides, case-insensitively, so LIB.JAR is an archive and
                // lib.tar a plain file.
                String check = s.toLowerCase();
                if (check.endsWith(".zip")
                    ||
                    check.endsWith(".jar"))
                {
                    return new ZipPathElement(file);
                }
                else
                {
                    return new FilePathElement(file);
                }
            }
            // An existing entry that is neither a directory nor a regular file aborts building the
            // whole path.
            throw new RuntimeException("TODO: Unrecognised file type: " + file);
        }
        // A missing location is kept so it still shows up, as invalid, in toHtmlTable.
        return new DeadPathElement(file);
    }


    /**
     * Given a filename, returns the path elements in this
     * path that have this file name in them.
     *
     * @param fileName The filename to look for.
     *
     * @return An array of path elements.  If no path elements are
     * found, this array would be empty (zero length).
     */
    public IPathElement[] getElementsWithFileName(String fileName)
    {
        // Cannot know in advance how large the array would be...
        Vector found = new Vector();

        // Only file and zip elements can match, on their own name; directories and dead elements
        // never do. The zip and file flags are not applied here.
        int count = m_pathElements.size();
        for (int i = 0; i < count; ++ i)
        {
            IPathElement element = (IPathElement) m_pathElements.elementAt(i);
            if (element.hasFileName(fileName))
            {
                found.addElement(element);
            }
        }

        int foundCount = found.size();
        IPathElement[] result = new IPathElement[foundCount];

        for (int i = 0; i < foundCount; ++ i)
        {
            result[i] = (IPathElement) found.elementAt(i);
        }
        
        return result;
    }


    /**
     * Gets a file handle for the specified (resource) name from this path.
     * 
     * @param fileName The resource name to search for.
     * 
     * @return The handle (if found).  If not, this returns <b>null</b>.
     */
    public IFileHandle getFile(String fileName)
    {
        int count = m_pathElements.size();
        for (int i = 0; i < count; ++ i)
        {
            IPathElement element = (IPathElement) m_pathElements.elementAt(i);

            // As expected, zip and normal files can be "deactivated".
            boolean elementValid =
                (!(element instanceof FilePathElement) || m_isFileValid)
                &&
                (!(element instanceof ZipPathElement) || m_isZipValid);
            if (elementValid)
            {
                IFileHandle handle = element.getFile(fileName);
                if (handle != null)
                {
                    return handle;
                }
            }
        }
        return null;
    }
    
    
    /**
     * Gets a file handle for the specified (resource) name from this path.
     * <p>
     * <b>NOTE: </b>This is the same as {@link #getFile(String)}.
     *
     * @param fileName The resource name to search for.
     * 
     * @return The handle (if found).  If not, this returns <b>null</b>.
     */
    public IFileHandle getNormalFile(String fileName)
    {
        return getFile(fileName);
    }


    /**
     * Create an HTML table that presents information on the path elements
     * in this path.
     * 
     * @return The path element in nice HTML table format.
     */
    public IElement toHtmlTable()
    {
        NodeFactory nodeFactory = new NodeFactory();
        IElement table = nodeFactory.table();
        // Header row first, then one row per element in path order.
        table.add(
            nodeFactory.tr()
                .add(nodeFactory.td("PathElement"))
                .add(nodeFactory.td("Type"))
                .add(nodeFactory.td("Status")));

        int count = m_pathElements.size();
        for (int i = 0; i < count; ++ i)
        {
            IPathElement element = (IPathElement) m_pathElements.elementAt(i);
            String pathElementStr = element.toString();
            String typeStr = element.getTypeString();
            String status = "valid";
            // Disabled kinds and missing locations are invalid; directories are always valid.
            if (
                (element instanceof FilePathElement) && ! m_isFileValid
                ||
                (element instanceof ZipPathElement) && ! m_isZipValid
                ||
                (element instanceof DeadPathElement))
            {
                status = "invalid";
            }
            
            table.add(
                nodeFactory.tr()
                    .add(nodeFactory.td(pathElementStr))
                    .add(nodeFactory.td(typeStr))
                    .add(nodeFactory.td(status)));
        }
        return table;
    }


    /**
     * Gets the path in string format.
     *
     * @return The (text) path.
     */
    public String toString()
    {
        return m_path;
    }
}
