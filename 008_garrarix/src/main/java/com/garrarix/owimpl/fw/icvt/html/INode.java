package com.garrarix.owimpl.fw.icvt.html;

import java.io.IOException;
import java.io.Serializable;

/**
 * Represents a node in an HTML document.
 * A node can be an element wrapping one or more
 * other nodes, or it could be a simple text node.
 */
public interface INode extends Serializable
{
   /**
    * Writes itself and any children nodes to the
    * HTML document.
    *
    * @param aFormatter The object that knows HTML syntax
    * rules to format and write out this node.
    *
    * @exception IOException Thrown if anything could
    * not be written to the output stream.
    */
   public void writeTo(HtmlFormatter aFormatter) throws IOException;
}
