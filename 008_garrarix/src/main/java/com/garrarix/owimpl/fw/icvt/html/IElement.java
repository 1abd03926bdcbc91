package com.garrarix.owimpl.fw.icvt.html;

/**
 * An interface representing an element in an HTML document.
 */
public interface IElement extends INode
{
   /** Key mapping to the 'id' attribute of HTML elements */
   public static final String ATTRIBUTE_ID = "id";

   /**
    * Adds a child node to this node.
    *
    * @param aChildNode The node to add as a child.
    *
    * @return This object, for method chaining.
    */
   public IElement add(INode aChildNode);

   /**
    * Adds a list of child nodes to this node.
    *
    * @param aChildNodeList The list of child nodes to add.
    *
    * @return This object, for method chaining.
    */
   public IElement add(INode[] aChildNodeList);

   /**
    * Adds a text child node to this node.
    *
    * @param aText The text to add to this node.
    *
    * @return This object, for method chaining.
    */
   public IElement add(String aText);

   /**
    * Returns the value of the attribute for the provided this key.
    *
    * @param aKey The key of the attribute.
    *
    * @return The value of the attribute for the key, or
    * null if no attribute exists.
    */
   public String getAttribute(String aKey);

   /**
    * Sets a new attribute for this object, replacing it
    * if there is an existing attribute with that key already.
    *
    * @param aKey The key to new attribute for.
    * @param aValue The value of the attribute.
    */
   public void setAttribute(String aKey, String aValue);

   /**
    * Removes the children for this node.
    */
   public void removeChildren();
}
