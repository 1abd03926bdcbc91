package com.garrarix.owimpl.fw.icvt.html;

/**
 * Represents a generic block level tag element.
 */
class GenericBlockElement extends AbstractBlockElement
{
   /**
    * Constructs the object.
    *
    * @param aName The name of the element.
    */
   GenericBlockElement(String aName)
   {
      // This class adds no behaviour; it only makes the block writer usable with any tag name.
      super(aName);
   }
}
