package com.calravio.soapimpl.java;

import com.garrarix.b3.dom.Element;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.xml.util.DOMConverter;
import com.calravio.soap.java.ManagerException;

import java.util.Iterator;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;

/**
 * Processes the Body of a BDE SOAP Call. Enfore that the SOAP body contains a single child element that is the BDE tag
 * name to call.
 */
public class BdeBodyProcessor
{
   private static final ILogger s_logger =
      LoggerFactory.createLogger("com.calravio.soapimpl", "BdeBodyProcessor");

   private static final String LOG_PREFIX = "SOAP: ";
   
   /**
    * The namespace value of the XML tag representing the request body; must reference the BDE name.
    */
   public static final String NAMESPACE = "http://www.calravio.com/businessinterface/";

   private String m_namespace;

   /**
    * The name of the BDE to invoke; deduced from the namespace
    */
   private String m_dllName;
   /**
    * The name of the method to invoke; free text is taken from the request tag name.
    */
   private String m_methodName;

   /**
    * The body element used to create the baanDLLCall
    */
   private Element m_bdeElement;

   /**
    * All validation runs here, so a constructed instance always has a non-blank method name and a
    * non-empty DLL name. Any broken rule throws ManagerException instead.
    */
   BdeBodyProcessor(SOAPBody body) throws ManagerException
   {
      processBDEBody(body);
   }

   String getMethodName()
   {
      return m_methodName;
   }

   String getDLLName()
   {
      return m_dllName;
   }

   String getNamespace()
   {
      return m_namespace;
   }

   Element getBdeElement()
   {
      return m_bdeElement;
   }

   private void processBDEBody(SOAPBody body) throws ManagerException
   {
      Iterator it = SOAPUtil.getChildSOAPElements(body);
      SOAPElement bodyElement = fetchMethodElement(it);
      Name elementName = bodyElement.getElementName();
      StringBuffer messageBuffer;
      String methodName = elementName.getLocalName();
      messageBuffer = new StringBuffer();
      messageBuffer.append(LOG_PREFIX);
      
      messageBuffer.append("Body Processing : Found methodName '");
      messageBuffer.append(methodName);
      messageBuffer.append("'");
      s_logger.flowMessage(messageBuffer.toString());
      
      // Parse the namespace
      String namespace = bodyElement.getNamespaceURI();
      // A body element without a namespace is rejected here, before the prefix check below
      // dereferences it.
      if (namespace == null)
      {
         throw new ManagerException("Client.MissingBdeNamespace", "Missing Namespace on BDE content", true);
      }
      else
      {
         m_namespace = namespace;
         messageBuffer = new StringBuffer();
         messageBuffer.append(LOG_PREFIX);
         
         messageBuffer.append("Body Processing : Found namespace '");
         messageBuffer.append(namespace);
         messageBuffer.append("'");
         s_logger.flowMessage(messageBuffer.toString());
      }

      // Verify that the namespace starts with the correct string.
      if (!namespace.startsWith(NAMESPACE))
      {
         messageBuffer = new StringBuffer();
         messageBuffer.append("Invalid Namespace on BDE content, found '");
         messageBuffer.append(namespace);
         messageBuffer.append("', expected namespace starting with '");
         messageBuffer.append(NAMESPACE);
         messageBuffer.append("'");
         throw new ManagerException("Client.BadBdeNamespace", messageBuffer.toString(), true);
      }

      // Devise the BDE to execute from the namespace (should be after the last '/')
      int idx = namespace.lastIndexOf('/');
      // The DLL name is everything after the last '/'. For example, NAMESPACE + "Orders" gives
      // "Orders". A namespace ending in '/', NAMESPACE itself included, yields an empty name and
      // is rejected.
      String dllName = namespace.substring(idx + 1);
      if (dllName.length() == 0)
      {
         throw new ManagerException("Client.BadBdeNamespace", "Missing BDE Name in content namepace", true);
      }
      else
      {
         messageBuffer = new StringBuffer();
         messageBuffer.append(LOG_PREFIX);
         
         messageBuffer.append("Body Processing : Found dll/bde '");
         messageBuffer.append(dllName);
         messageBuffer.append("'");
         s_logger.flowMessage(messageBuffer.toString());
         m_dllName = dllName;
      }

      // Strip the Request from the end of the method name
      m_methodName = null;
      // The method name is everything before the first "Request" in the tag, so "ListRequest"
      // gives "List". A tag without "Request" leaves m_methodName null. A tag starting with it, or
      // with only blanks before it, gives a blank name. Both cases are rejected below.
      idx = methodName.indexOf("Request");
      if (idx != -1)
      {
         m_methodName = methodName.substring(0, idx);
      }

      // Check if we can retrieve a method name.
      if (m_methodName == null || m_methodName.trim().length() == 0)
      {
         String error =
            "Cannot retrieve the Method Name from the Request. The method name is the starting tag of the request "
               + "suffixed with the 'Request' keyword. For e.g.: 'ListRequest' is the start tag for a 'List' method. "
               + "The current tag " + methodName + " does not match this pattern.";
         throw new ManagerException("Client.MissingBdeMethodName", error, true);
      }

      // We turn the SOAP Body Element into an internal representation
      fetchBdeElement(bodyElement);
   }

   /**
    * The body must hold exactly one child element. None throws Client.BodyEmpty and a second
    * throws Client.MultipleBodyElements. Entries past the second are never examined.
    */
   private SOAPElement fetchMethodElement(Iterator it) throws ManagerException
   {
      SOAPElement element;
      if (!it.hasNext())
         throw new ManagerException("Client.BodyEmpty",
            "The SOAP Body does not contain any child Elements. "
               + "The SOAP body must contain '<Method>Request' tag as its first child.", true);
      element = (SOAPElement) it.next();
      if (it.hasNext())
         throw new ManagerException("Client.MultipleBodyElements",
            "The SOAP body contains more than one child element", true);
      return element;
   }

   // Convert the SOAP element into the internal DOM representation and store it
   // in m_bdeElement.
   private void fetchBdeElement(SOAPElement element) throws ManagerException
   {
      DOMConverter converter = new DOMConverter(null);

      try
      {
         // Any conversion failure surfaces as a Server.Parsing fault.
         m_bdeElement = converter.w3cElementToOwElement(element);
      }
      catch (Exception e)
      {
         throw new ManagerException("Server.Parsing", e, true);
      }
   }

}
