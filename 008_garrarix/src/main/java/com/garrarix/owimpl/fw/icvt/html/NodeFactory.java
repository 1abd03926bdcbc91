package com.garrarix.owimpl.fw.icvt.html;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Factory that creates nodes in HTML documents.
 * This class knows which tag names to use for different types
 * of elements. So, extend this class and replace the factory
 * object in other classes to change which tag names are used
 * to identify particular types of objects.
 */
public class NodeFactory
{
   /**
    * Creates an H1 element.
    *
    * @return A new H1 element.
    */
   public IElement h1()
   {
      return new GenericBlockElement("h1");
   }

   /**
    * Creates an H1 element with text.
    *
    * @param aText The text for the header.
    *
    * @return A new H1 element with text.
    */
   public IElement h1(String aText)
   {
      return h1().add(aText);
   }

   /**
    * Creates an H2 element.
    *
    * @return A new H2 element.
    */
   public IElement h2()
   {
      return new GenericBlockElement("h2");
   }

   /**
    * Creates an H2 element with text.
    *
    * @param aText The text for the header.
    *
    * @return A new H2 element with text.
    */
   public IElement h2(String aText)
   {
      return h2().add(aText);
   }

   /**
    * Creates an H3 element.
    *
    * @return A new H3 element.
    */
   public IElement h3()
   {
      return new GenericBlockElement("h3");
   }

   /**
    * Creates an H3 element with text.
    *
    * @param aText The text for the header.
    *
    * @return A new H3 element with text.
    */
   public IElement h3(String aText)
   {
      return h3().add(aText);
   }

   /**
    * Creates a DIV (generic container) element.
    *
    * @return A new DIV element.
    */
   public IElement div()
   {
      return new GenericBlockElement("div");
   }

   /**
    * Creates a P element.
    *
    * @return A new P element.
    */
   public IElement p()
   {
      return new GenericBlockElement("p");
   }

   /**
    * Creates a P element with text.
    *
    * @param aText The text for the paragraph.
    *
    * @return A new P element with text.
    */
   public IElement p(String aText)
   {
      return p().add(aText);
   }

   /**
    * Creates a UL (unordered list) element.
    *
    * @return A new UL element.
    */
   public IElement ul()
   {
      return new GenericBlockElement("ul");
   }

   /**
    * Creates a new LI list item element.
    *
    * @param anObject The item to insert into the list.
    *
    * @return A new element representing an item in a list.
    */
   public IElement li(IElement anObject)
   {
      return new GenericBlockElement("li").add(anObject);
   }

   /**
    * Creates a TABLE element.
    *
    * @return A new TABLE element.
    */
   public IElement table()
   {
      return new GenericBlockElement("table");
   }

   /**
    * Creates a table from a dictionary.
    *
    * @param someProperties The dictionary to convert to a table.
    * Entries will be sorted in ascending order.
    *
    * @return The properties as a two column table.
    */
   public IElement table(Properties someProperties)
   {
      // Map accending based on key values.
      Vector keyList = new Vector();
      // Each key is inserted before the first stored key that compares greater, which gives
      // ascending String.compareTo order; keys b, a, c become a, b, c. A non-String key throws
      // ClassCastException.
      Enumeration keys = someProperties.keys();
      while( keys.hasMoreElements() )
      {
         String currentKey = (String) keys.nextElement();

         int numberOfKeys = keyList.size();
         int s;
         // If no stored key is greater, s ends at numberOfKeys and the key is appended.
         for( s = 0; s < numberOfKeys; s++ )
         {
            String insertedKey = (String) keyList.elementAt(s);
            // If this key sorts before the inserted key,
            // then break out the loop.
            if( currentKey.compareTo(insertedKey) < 0 )
            {
               break;
            }
         }

         // Add the key to position s (before any keys that are after
         // the key).
         keyList.insertElementAt(currentKey, s);
      }

      // Add table
      IElement table = table();

      int tableSize = keyList.size();
      for( int i = 0; i < tableSize; i++ )
      {
         String currentKey = (String) keyList.elementAt(i);
         // Only keys held directly in the table are listed, because keys() skips defaults.
         // getProperty returns null for a value that is not a String.
         String currentValue = someProperties.getProperty(currentKey);
         // Each row is a key cell followed by a value cell. The row is a block element, so every
         // row starts on its own line.
         IElement row = tr().add(td(currentKey)).add(td(currentValue));
         table.add(row);
      }

      return table;
   }

   /**
    * Creates a TR (table row) element.
    *
    * @return A new TR element.
    */
   public IElement tr()
   {
      return new GenericBlockElement("tr");
   }

   /**
    * Creates a TD (table column) element.
    *
    * @return A new TD element.
    */
   public IElement td()
   {
      // The cell is a flow element, so its contents stay on one line with its tags.
      return new FlowElement("td");
   }

   /**
    * Creates a TD element with text.
    *
    * @param aText The text to add to the table column.
    *
    * @return A TD element with text in it.
    */
   public IElement td(String aText)
   {
      return td().add(aText);
   }

   /**
    * Creates a TD element with an element in it.
    *
    * @param anObject The element to add to the table column.
    *
    * @return A TD element with an element in it.
    */
   public IElement td(IElement anObject)
   {
      return td().add(anObject);
   }

   /**
    * Creates a PRE element.
    *
    * @return A PRE element.
    */
   public IElement pre()
   {
      // PRE has its own class so that the formatter stops indenting the text inside it.
      return new PreElement();
   }

   /**
    * Creates a PRE element.
    *
    * @param aText The text to add to the element.
    *
    * @return A PRE element.
    */
   public IElement pre(String aText)
   {
      return pre().add(aText);
   }

   /**
    * Creates a CODE element.
    *
    * @return A CODE element.
    */
   public IElement code()
   {
      return new FlowElement("code");
   }

   /**
    * Creates a CODE with text element.
    *
    * @param aText The text to add to the element.
    *
    * @return A CODE element with text.
    */
   public IElement code(String aText)
   {
      return code().add(aText);
   }

   /**
    * Creates an element of type BR that
    * forces a line break in HTML text.
    *
    * @return A INode that represents a line break tag.
    */
   public INode br()
   {
      // The tag is built as a LineBreakElement, so the output line ends right after the tag.
      return new LineBreakElement("br");
   }

   /**
    * Creates a link to an element in the HTML document.
    *
    * @param aTarget The target to link to.
    * @param aTitle The text of the link.
    *
    * @return An anchor element that jumps to the provided
    * object location in the document.
    */
   public IElement a(IElement aTarget, String aTitle)
   {
      // Building the link gives the target an id attribute if it has none, so the target changes
      // even if the link is never added to a document.
      return new LinkElement(aTarget).add(aTitle);
   }
}
