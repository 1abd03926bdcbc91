package com.garrarix.owimpl.fw.icvt.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Represents the object for formatting the HTML tree
 * so it can be more easily read in an HTML text reader.
 * This class knows the rules of correct syntax for different types of tags.
 */
public class HtmlFormatter
{
   /** The name of the class to use on escape sequence tags */
   public static final String CLASS_ESCAPE_SEQUENCE = "escSeq";

   /** The template for Unicode escape sequences */
   private static final char[] UNICODE_ESCAPE_TEMPLATE =
      "\\u0000".toCharArray();

   /** The length of the template for Unicode escape sequences */
   private static final int UNICODE_ESCAPE_TEMPLATE_LENGTH =
      HtmlFormatter.UNICODE_ESCAPE_TEMPLATE.length;

   /** Intern reference to an empty string */
   private static final String EMPTY_STRING = new String().intern();

   /** The writer to generate output to */
   private PrintWriter m_output;

   /**
    * Whether to write escape sequences in the source syntax instead of
    * HTML character references
    */
   private boolean m_isEscapeOn;

   /** The current level of indentation */
   private String m_indentation = EMPTY_STRING;

   /** Whether or not we are currently in a flow of text */
   private boolean m_isInFlow = false;

   /** Whether or not we are currently in a preformatted (PRE) tag region */
   private boolean m_isPreformatted = false;

   /**
    * Constructs an HTML formatter object.
    *
    * @param aOutput The writer to use.
    * @param anHtmlEscapeOn Whether to print out escape characters in the
    * source syntax instead of HTML character references (&amp;#xxxx;).
    */
   HtmlFormatter(PrintWriter aOutput, boolean anHtmlEscapeOn)
   {
      m_output = aOutput;
      m_isEscapeOn = anHtmlEscapeOn;
   }

   /**
    * Writes the default header information for an
    * XHTML document to the document.
    */
   void writeHeader()
   {
      m_output.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

      m_output.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" "
            + "\"DTD/xhtml1-strict.dtd\">");
   }

   /**
    * Writes out a block level empty tag.
    *
    * @param aName The name of the tag.
    * @param someAttributes The attributes of the tag.
    *
    * @exception IOException Thrown if the tag could not be written to the writer.
    */
   void blockLevelEmptyTag(String aName, Properties someAttributes)
      throws IOException
   {
      endFlow();
      StringBuffer tagStart = new StringBuffer(m_indentation);
      tagStart.append('<').append(cleanText(aName));
      addAttributes(someAttributes, tagStart);
      tagStart.append(" />");
      m_output.println(tagStart);
   }

   /**
    * Signals the start of a block level tag.
    *
    * @param aName The name of the tag.
    * @param someAttributes The attributes of the tag.
    *
    * @exception IOException Thrown if the tag could not be written to the writer.
    */
   void blockLevelTagStart(String aName, Properties someAttributes)
      throws IOException
   {
      endFlow();
      StringBuffer tagStart = new StringBuffer(m_indentation);
      tagStart.append('<').append(cleanText(aName));
      addAttributes(someAttributes, tagStart);
      tagStart.append('>');
      m_output.println(tagStart);
      indent();
   }

   /**
    * Signals the end of a block level tag.
    *
    * @param aName The name of the tag.
    *
    * @exception IOException Thrown if the tag could not be written to the writer.
    */
   void blockLevelTagEnd(String aName) throws IOException
   {
      endFlow();
      outdent();
      m_output.println(m_indentation + "</" + cleanText(aName) + '>');
   }

   /**
    * Writes out a flow level empty tag.
    *
    * @param aName The name of the tag.
    * @param someAttributes The attributes of the tag.
    *
    * @exception IOException Thrown if the tag could not be written to the writer.
    */
   void flowLevelEmptyTag(String aName, Properties someAttributes)
      throws IOException
   {
      StringBuffer tagStart = new StringBuffer(flowIndentation());
      tagStart.append('<').append(cleanText(aName));
      addAttributes(someAttributes, tagStart);
      tagStart.append(" />");
      m_output.print(tagStart);
   }

   /**
    * Signals the start of a flow level tag.
    *
    * @param aName The name of the tag.
    * @param someAttributes The attributes of the tag.
    *
    * @exception IOException Thrown if the tag could not be written to the writer.
    */
   void flowLevelTagStart(String aName, Properties someAttributes)
      throws IOException
   {
      StringBuffer tagStart = new StringBuffer(flowIndentation());
      tagStart.append('<').append(cleanText(aName));
      addAttributes(someAttributes, tagStart);
      tagStart.append('>');
      m_output.print(tagStart);
   }

   /**
    * Signals the end of a flow level tag.
    *
    * @param aName The name of the tag.
    *
    * @exception IOException Thrown if the tag could not be written to the writer.
    */
   void flowLevelTagEnd(String aName) throws IOException
   {
      m_output.print("</" + cleanText(aName) + '>');
   }

   /**
    * Writes out the attribute list for a tag.
    *
    * @param someAttributes The attribute list of the tag.
    * @param aTagStart The StringBuffer that the text is written to.
    */
   private void addAttributes(Properties someAttributes, StringBuffer aTagStart)
   {
      // Nothing to do if the list is empty.
      if( someAttributes.size() == 0 )
      {
         return;
      }

      Enumeration attributeNames = someAttributes.keys();
      while( attributeNames.hasMoreElements() )
      {
         String currentAttributeName = (String) attributeNames.nextElement();
         String currentAttributeValue = someAttributes.getProperty(
               currentAttributeName);

         aTagStart.append(' ');
         cleanText(currentAttributeName, aTagStart, false);
         aTagStart.append('=');
         aTagStart.append('\"');
         cleanText(currentAttributeValue, aTagStart, false);
         aTagStart.append('\"');
      }
   }

   /**
    * Returns the provided string with characters correctly
    * converted to supported HTML text.
    *
    * @param aText The text to convert.
    */
   private String cleanText(String aText)
   {
      StringBuffer buffer = new StringBuffer();
      cleanText(aText, buffer);
      return (buffer.toString());
   }

   /**
    * Writes out the provided string with characters correctly
    * converted to supported HTML text.
    *
    * @param aText The text to write.
    * @param aBuffer The StringBuffer that the text is written to.
    */
   private void cleanText(String aText, StringBuffer aBuffer)
   {
      cleanText(aText, aBuffer, true);
   }

   /**
    * Writes out the provided string with characters correctly
    * converted to supported HTML text.
    *
    * @param aText The text to write.
    * @param aBuffer The StringBuffer that the text is written to.
    * @param isEscapeAllowed Whether escaped characters should be formatted.
    * (attributes are sometimes not allowed escape characters)
    */
   private void cleanText(
      String aText,
      StringBuffer aBuffer,
      boolean isEscapeAllowed)
   {
      int length = aText.length();
      for( int i = 0; i < length; i++ )
      {
         char currentChar = aText.charAt(i);
         switch( currentChar )
         {
         case '<':
            aBuffer.append("&lt;");
            break;

         case '>':
            aBuffer.append("&gt;");
            break;

         case '&':
            aBuffer.append("&amp;");
            break;

         case '"':
            aBuffer.append("&quot;");
            break;

         default:
            if( (currentChar < (char) 32) || (currentChar > (char) 127) )
            {
               // Export char as escape sequence
               if( m_isEscapeOn && isEscapeAllowed )
               {
                  aBuffer.append("<span class=\"" +
                                  CLASS_ESCAPE_SEQUENCE + "\">");

                  switch( currentChar )
                  {
                     case (char) 8:
                        aBuffer.append("\\b");
                        break;
                     case (char) 9:
                        aBuffer.append("\\t");
                        break;
                     case (char) 10:
                        aBuffer.append("\\n");
                        break;
                     case (char) 13:
                        aBuffer.append("\\r");
                        break;
                     case (char) 12:
                        aBuffer.append("\\f");
                        break;
                     default:
                     {
                        // Create unicode escape sequence (Java syntax).
                        String hexForm = Integer.toHexString(currentChar);
                        aBuffer.append(
                           UNICODE_ESCAPE_TEMPLATE,
                           0,
                           UNICODE_ESCAPE_TEMPLATE_LENGTH - hexForm.length());
                        aBuffer.append(hexForm);
                     }
                  }

                  aBuffer.append("</span>");
               }
               else
               {
                  int codePoint = aText.codePointAt(i);
                  aBuffer
                     .append("&#x").append(Integer.toHexString(codePoint))
                     .append(';');
                  i += Character.charCount(codePoint) - 1;
               }
            }
            else
            {
               aBuffer.append(currentChar);
            }
         }
      }
   }

   /**
    * Writes a line of text to this document.
    *
    * @param aText The text to write.
    *
    * @exception IOException Thrown if this method could not write to
    * its output target.
    */
   void text(String aText) throws IOException
   {
      m_output.print(flowIndentation() + cleanText(aText));
   }

   /**
    * Ends the current paragraph if any.
    */
   private void endFlow()
   {
      // If in a paragraph, write a break line,
      // end'ing the flow of text so it is easier to edit.
      if( m_isInFlow )
      {
         m_output.println(EMPTY_STRING);
         m_isInFlow = false;
      }
   }

   /**
    * Suggests a line break by ending the current flow of text.
    */
   void suggestLineBreak()
   {
      endFlow();
   }

   /**
    * Flushes the output at the end of the HTML document.
    */
   void endWrite()
   {
      m_output.flush();
   }

   /**
    * Sets whether following text is 'pre-formatted'.
    *
    * @param isPreFormatted Whether following text is 'pre-formatted'.
    */
   void setIsPreformatted(boolean isPreFormatted)
   {
      m_isPreformatted = isPreFormatted;
   }

   /**
    * Checks if we are already in an anonymous paragraph.
    * If not, sets a flag and prints an indent'ation.
    *
    * @return The indentation to indent the next line in a paragraph.
    */
   private String flowIndentation()
   {
      String flowIndentation;
      if( !m_isInFlow )
      {
         m_isInFlow = true;

         // Because the PRE tag contains preformatted text, we should not
         // do any indenting inside the tag, because the formatting inside
         // the tag corresponds to literal formatting of the text.
         if( m_isPreformatted )
         {
            flowIndentation = EMPTY_STRING;
         }
         else
         {
            flowIndentation = m_indentation;
         }
      }
      else
      {
         flowIndentation = EMPTY_STRING;
      }
      return (flowIndentation);
   }

   /**
    * Increases the indentation level.
    */
   private void indent()
   {
      m_indentation += ' ';
   }

   /**
    * Decreses the indentation level.
    */
   private void outdent()
   {
      m_indentation =
         m_indentation.substring(0, m_indentation.length() - 1);
   }
}
