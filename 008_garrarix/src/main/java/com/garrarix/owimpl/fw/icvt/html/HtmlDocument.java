package com.garrarix.owimpl.fw.icvt.html;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Represents an HTML document to write a
 * tree of objects out to.
 */
public class HtmlDocument
{
   /** The root HTML block element of this document */
   private IElement m_htmlElement;

   /** The head tag block element of this document */
   private IElement m_headElement;

   /** The title of this document */
   private IElement m_titleElement;

   /** The style tag of this document */
   private IElement m_styleElement;

   /** The body tag of the document that children nodes are added to */
   private IElement m_bodyElement;

   /**
    * Constructs the object.
    *
    * @param aTitle The title of this document.
    */
   public HtmlDocument(String aTitle)
   {
      m_htmlElement = new GenericBlockElement("html");
      // The XHTML namespace goes on the root to match the XHTML 1.0 Strict header that the
      // formatter writes first.
      m_htmlElement.setAttribute("xmlns", "http://www.w3.org/1999/xhtml");

      m_headElement = new GenericBlockElement("head");

      // Even an empty title string adds a text node, so the title is written as a start and end
      // tag, not self-closing.
      m_titleElement = new GenericBlockElement("title").add(aTitle);
      m_headElement.add(m_titleElement);

      // This rule colours the spans that the formatter wraps around escape sequences when escaping
      // is on; the selector must stay equal to CLASS_ESCAPE_SEQUENCE.
      m_styleElement =
         new GenericBlockElement("style")
         .add("span." + HtmlFormatter.CLASS_ESCAPE_SEQUENCE
            + " {color: red}");
      m_styleElement.setAttribute("type", "text/css");

      m_headElement.add(m_styleElement);
      m_htmlElement.add(m_headElement);

      m_bodyElement = new GenericBlockElement("body");
      m_htmlElement.add(m_bodyElement);
   }

   /**
    * Adds a node to the body of this document.
    *
    * @param aChildNode The child to add to the body of this document.
    *
    * @return This object, for method chaining.
    */
   public HtmlDocument add(INode aChildNode)
   {
      // The tree is only written in writeOut, so anything added or changed before then appears in
      // the output.
      m_bodyElement.add(aChildNode);
      return this;
   }

   /**
    * Adds text to the body of this document.
    *
    * @param aText The text to add to the body of this document.
    *
    * @return This object, for method chaining.
    */
   public HtmlDocument add(String aText)
   {
      add(new TextNode(aText));
      return this;
   }

   /**
    * Writes the HTML document to the provided PrintWriter.
    *
    * @param aOutput The object to write the HTML document to.
    *
    * @param anHtmlEscapeOn Whether to print out escape characters in the
    * source syntax instead of HTML character references (&amp;#xxxx;).
    *
    * @exception IOException Thrown if the document could not
    * be writted out, usually because of an IO error.
    */
   public void writeOut(PrintWriter aOutput, boolean anHtmlEscapeOn)
      throws IOException
   {
      HtmlFormatter formatter = new HtmlFormatter(aOutput, anHtmlEscapeOn);
      // The XML declaration and DOCTYPE must come before the root element, and the flush must come
      // after it.
      formatter.writeHeader();
      m_htmlElement.writeTo(formatter);
      formatter.endWrite();
      // The writer is closed here, so each PrintWriter can take only one document; later writes to
      // it are dropped.
      aOutput.close();
   }
}
