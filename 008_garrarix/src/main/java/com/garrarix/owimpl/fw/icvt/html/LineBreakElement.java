package com.garrarix.owimpl.fw.icvt.html;

import java.io.IOException;

/**
 * Represents the line break element.
 */
class LineBreakElement extends FlowElement
{
   /** @see FlowElement#FlowElement */
   LineBreakElement(String aName)
   {
      super(aName);
   }

   /**
    * Writes out itself and suggests a line
    * break after this element.
    *
    * @param aFormatter The formatting object to write to.
    */
   public void writeTo(HtmlFormatter aFormatter) throws IOException
   {
      // A br has no children, so it is written inline as an empty tag. Ending the flow afterwards
      // makes the following text start on a new line.
      super.writeTo(aFormatter);
      aFormatter.suggestLineBreak();
   }
}
