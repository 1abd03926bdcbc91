package com.garrarix.owimpl.fw.icvt.html;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * The abstract implementation of the
 * IElement interface.
 */
abstract class AbstractElement implements IElement
{
   /** The children nodes of this element */
   private Vector m_nodes = new Vector();

   /** The name of this tag element */
   private String m_name;

   /** The attributes of this element */
   private Properties m_attributes = new Properties();

   /**
    * Constructs the object.
    *
    * @param aName The name of this element.
    */
   AbstractElement(String aName)
   {
      m_name = aName;
   }

   /** @see IElement#add(INode) */
   public IElement add(INode aNode)
   {
      // Children keep insertion order, and duplicates are allowed: a node added twice is written
      // twice.
      m_nodes.addElement(aNode);
      return this;
   }

   /** @see IElement#add(INode[]) */
   public IElement add(INode[] aNodeList)
   {
      // Each node goes through add(INode), so any override of that method also sees every node in
      // the array.
      for( int i = 0; i < aNodeList.length; i++ )
      {
         add(aNodeList[i]);
      }
      return this;
   }

   /** @see IElement#add(String) */
   public IElement add(String aText)
   {
      add(new TextNode(aText));
      return this;
   }

   /** @see IElement#getAttribute(String) */
   public String getAttribute(String aKey)
   {
      return m_attributes.getProperty(aKey);
   }

   /**
    * The attributes of this element.
    *
    * @return A reference to the internal attribute list.
    */
   public Properties getAttributes()
   {
      // Changes made through the returned Properties alter this element's attributes directly.
      return (m_attributes);
   }

   /** @see IElement#setAttribute(String, String) */
   public void setAttribute(String aKey, String aValue)
   {
      // Properties.put replaces any earlier value for the same key; being a Hashtable, it throws
      // NullPointerException for a null key or value.
      m_attributes.put(aKey, aValue);
   }

   /** @see IElement#removeChildren() */
   public void removeChildren()
   {
      // Only the children are cleared; attributes, including any id used by links, are kept.
      m_nodes.removeAllElements();
   }

   /**
    * The children nodes of this node.
    *
    * @return  A reference to the internal data strucutes, so is is
    * an O(1) operation.
    */
   Vector getNodes()
   {
      // Writers read the size of this live Vector once before looping, so children added during a
      // write are not printed in that pass.
      return m_nodes;
   }

   /**
    * The name of the tag to print.
    *
    * @return The name of the tag.
    */
   String getName()
   {
      return m_name;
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
   public abstract void writeTo(HtmlFormatter aFormatter) throws IOException;
}
