package com.garrarix.owimpl.fw.icvt.html;

/**
 * Represents a link's anchor element (&lt;a&gt;).
 */
class LinkElement extends FlowElement
{
   /** The last used unique target ID */
   private static int s_lastTargetId = -1;

   /**
    * Constructs the object that points to the given target.
    *
    * @param aTarget The target object to link to.
    */
   LinkElement(IElement aTarget)
   {
      super("a");

      // An existing id on the target is reused, so several links to the same element share one id.
      String linkTarget = aTarget.getAttribute(IElement.ATTRIBUTE_ID);

      if( linkTarget == null )
      {
         // Generate a unique link
         linkTarget = generateTargetId();
         aTarget.setAttribute(IElement.ATTRIBUTE_ID, linkTarget);
      }

      setAttribute("href", "#" + linkTarget);
   }

   /**
    * Generates a unique ID for a link.
    *
    * @return A unique ID for an element.
    */
   private static synchronized String generateTargetId()
   {
      // The counter is static and synchronized, so ids run a0, a1, a2 across all documents and are
      // never reset.
      return "a" + String.valueOf(++LinkElement.s_lastTargetId);
   }
}
