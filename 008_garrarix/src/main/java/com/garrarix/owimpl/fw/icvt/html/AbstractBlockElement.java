package com.garrarix.owimpl.fw.icvt.html;

import java.io.IOException;
import java.util.Vector;

/**
 * Represents a block level element in an HTML document.
 * See the HTML and CSS spec to understand what this means.
 */
abstract class AbstractBlockElement extends AbstractElement
{
   /**
    * Constructs the object.
    *
    * @param aName  The name of the element.
    */
   AbstractBlockElement(String aName)
   {
      super(aName);
   }

   /**
    * Writes itself and all children elements to the
    * formatter.
    *
    * @param aFormatter The object to write to, where the
    * object knows the syntax rules for different types of HTML
    * elements.
    *
    * @exception IOException Thrown if a logic error occured, and further writing
    *  should stop.
    */
   public void writeTo(HtmlFormatter aFormatter) throws IOException
   {
      Vector nodes = getNodes();
      int nodeCount = nodes.size();

      // An element with no children is written as one self-closing tag, so an empty element never
      // produces a start and end pair.
      if( nodeCount != 0 )
      {
         // The start tag ends any open text flow and indents one level; the matching end call
         // below outdents again, so the two must always be paired.
         aFormatter.blockLevelTagStart(getName(), getAttributes());
         for( int i = 0; i < nodeCount; i++ )
         {
            INode childNode = (INode) nodes.elementAt(i);
            childNode.writeTo(aFormatter);
         }
         aFormatter.blockLevelTagEnd(getName());
      }
      else
      {
         aFormatter.blockLevelEmptyTag(getName(), getAttributes());
      }
   }
}
