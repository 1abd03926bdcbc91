package com.garrarix.owimpl.fw.icvt.html;

import java.io.IOException;
import java.util.Vector;

/**
 * Represents a flow level element in an HTML document.
 * See the HTML and CSS spec to understand what this means.
 */
class FlowElement extends AbstractElement
{
   /**
    * Constructs the element.
    *
    * @param aName The name of the element.
    */
   FlowElement(String aName)
   {
      super(aName);
   }

   /** @see AbstractElement#writeTo(HtmlFormatter) */
   public void writeTo(HtmlFormatter aFormatter) throws IOException
   {
      Vector nodes = getNodes();
      int nodeCount = nodes.size();
      // An empty flow element prints as an inline self-closing tag, without ending the current
      // line.
      if( nodeCount != 0 )
      {
         // Flow tags are printed without line breaks, so the children and the end tag stay on the
         // same line as the surrounding text.
         aFormatter.flowLevelTagStart(getName(), getAttributes());
         for( int i = 0; i < nodeCount; i++ )
         {
            INode childNode = (INode) nodes.elementAt(i);
            childNode.writeTo(aFormatter);
         }
         aFormatter.flowLevelTagEnd(getName());
      }
      else
      {
         aFormatter.flowLevelEmptyTag(getName(), getAttributes());
      }
   }
}
