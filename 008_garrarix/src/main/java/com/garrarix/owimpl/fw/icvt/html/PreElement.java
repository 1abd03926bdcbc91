package com.garrarix.owimpl.fw.icvt.html;

import java.io.IOException;
import java.util.Vector;

/**
 * Represents the preformatted block level element in an
 * HTML document. See the HTML and CSS spec to understand what
 * this means.
 *
 * @see AbstractElement
 */
class PreElement extends AbstractBlockElement
{
   /** @see AbstractElement#AbstractElement */
   PreElement()
   {
      super("pre");
   }

   /** @see AbstractElement#writeTo(HtmlFormatter) */
   public void writeTo(HtmlFormatter aFormatter) throws IOException
   {
      Vector nodes = getNodes();
      int nodeCount = nodes.size();

      if( nodeCount != 0 )
      {
         aFormatter.blockLevelTagStart(getName(), getAttributes());
         // The flag is set after the start tag and cleared before the end tag, so only the
         // children lose indentation. A nested pre clears the flag when it exits, so later text in
         // the outer one is indented again.
         aFormatter.setIsPreformatted(true);
         for( int i = 0; i < nodeCount; i++ )
         {
            INode childNode = (INode) nodes.elementAt(i);
            childNode.writeTo(aFormatter);
         }
         aFormatter.setIsPreformatted(false);
         aFormatter.blockLevelTagEnd(getName());
      }
      else
      {
         aFormatter.blockLevelEmptyTag(getName(), getAttributes());
      }
   }
}
