package com.garrarix.owimpl.fw.icvt.html;

import java.io.IOException;

/**
 * Represents a textual node in an HTML document.
 */
class TextNode implements INode
{
   /** The text of this node */
   private String m_text;

   /**
    * Constructs the node.
    *
    * @param aText The text for this node.
    */
   TextNode(String aText)
   {
      m_text = aText;
   }

   /** @see INode#writeTo(HtmlFormatter) */
   public void writeTo(HtmlFormatter aFormatter) throws IOException
   {
      // Text is escaped by the formatter only when written, so a null text fails here, not when
      // the node is built.
      aFormatter.text(m_text);
   }
}
