/*
 * Turns one SOAP request into a BDE backend call and builds the SOAP response for it. execute
 * checks the license, logs the request bytes and creates an empty response whose header is
 * detached. BdeBodyProcessor then validates the request body and supplies the DLL name, the method
 * name and the converted element, which go to m_impl.doBdeCall. A normal reply has its child
 * elements copied under a body element in the namespace NAMESPACE plus the DLL name. A
 * ReplyException becomes a SOAP fault whose detail holds the error's child elements, and
 * ManagerExceptions from body processing propagate to the caller.
 */
package com.calravio.soapimpl.java;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3.dom.NodeList;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.xml.util.DOMConverter;
import com.calravio.soap.java.IBdeManager;
import com.calravio.soap.java.ManagerException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.soap.Detail;
import javax.xml.soap.DetailEntry;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

/**
 * Manager performing BDE SOAP Calls.
 * 
 */
class BdeManager extends GenericManager implements IBdeManager
{
   /**
    * Caches the Class object for this type; the s_logger initializer fills it on first use.
    */
   static Class bdeManagerClass;
   
   /**
    * bdeManagerClass is still null when this static initializer runs, so loadClass resolves the
    * class by name and the result is cached before the logger is created.
    */
   private static final ILogger s_logger =
      LoggerFactory.createLogger((bdeManagerClass == null) ? (bdeManagerClass = loadClass("com.calravio.soapimpl.java.BdeManager")) : bdeManagerClass);

   private static String LOG_PREFIX = "SOAP: ";
   
   /**
    * The license is kept by GenericManager and checked again at the start of every execute call.
    */
   BdeManager(License license)
   {
      super(license);
   }

   /**
    * Returns either a normal response or a response whose body holds a SOAP fault; the caller has
    * to inspect the body to tell them apart.
    */
   public SOAPMessage execute(SOAPMessage request) throws ManagerException
   {
      SOAPEnvelope inputEnvelope;
      SOAPMessage response;
      SOAPEnvelope outputEnvelope;
      SOAPHeader outputHeader;
      SOAPBody outputBody;
      StringBuffer messageBuffer;

      SOAPBody requestBody;

      // Read the SOAP Request
      
      try
      {
         // The license check comes before any message handling, so an unlicensed call does no
         // parsing or backend work.
         m_license.checkLicense();

         // log SOAP request message (verbose only)
         try {
            // Request logging is best effort: an IOException is only logged and processing goes
            // on.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            request.writeTo(out);
            byte[] ba = out.toByteArray();
            s_logger.flowBytes(ba);
         } catch (IOException ex) {
            s_logger.errorMessage("Could not log incoming SOAP message");
            s_logger.errorException(ex);
         }
         
         // Response SOAP Message
         response = SOAPUtil.createSoapMessage();
         outputEnvelope = response.getSOAPPart().getEnvelope();
         // The response header is detached below, so the response carries only a Body.
         outputHeader = outputEnvelope.getHeader();
         // Remove Header from response (we're not responding to it's content anyway)
         outputHeader.detachNode();
         outputBody = outputEnvelope.getBody();

         // Request SOAP Message
         inputEnvelope = request.getSOAPPart().getEnvelope();

         inputEnvelope.getHeader();
         requestBody = inputEnvelope.getBody();
      }
      catch (SOAPException e1)
      {
         // The false flag marks this as not body-related, so the dispatcher reports it as a
         // non-body fault.
         throw new ManagerException("Server.Parsing", "While analysing the SOAP request", e1, false);
      }

      BdeBodyProcessor bdeBodyProcessor = null;
      String dllName = null;
      String methodName = null;

      // The request header is neither repeated in the response nor processed here.

      // (process the request, can trigger a Server Fault)
      
      int state = 1;
      
      // The constructor does all body validation and throws body-related ManagerExceptions
      // straight out of execute, before the backend is called.
      bdeBodyProcessor = new BdeBodyProcessor(requestBody);
      methodName = bdeBodyProcessor.getMethodName();
      dllName = bdeBodyProcessor.getDLLName();

      Element requestElement = bdeBodyProcessor.getBdeElement();
                  
      // --- EXECUTION ---
      messageBuffer = new StringBuffer();
      messageBuffer.append(LOG_PREFIX);
      
      messageBuffer.append("Executing Request.");
      s_logger.message(messageBuffer.toString());
      Element replyElement = null;
      try
      {
         // Retrieve and strip the reply BusDoc
         replyElement = m_impl.doBdeCall(dllName, methodName, requestElement);

         Element x = replyElement;
         // The reply tag name is reused as the local name of the response body element.
         String replyTagName = x.getTagName();

         // Create the response element in the BDE namespace
         SOAPBodyElement responseElement;

         try
         {
            String namespace = BdeBodyProcessor.NAMESPACE + dllName;
            Name elementName = SOAPUtil.createName(replyTagName, namespace);
            responseElement = outputBody.addBodyElement(elementName);
         }
         catch (SOAPException se)
         {
            throw new ManagerException("Server.Parsing", "While processing BDE response", se, true);
         }

         // Loop through the Response case tags and append them into the response message
         NodeList children = x.getChildNodes();
         int len = children.getLength();
         // The reply wrapper itself is replaced by responseElement; only its element children are
         // copied, and text or other node types are dropped.
         for (int y = 0; y < len; y++)
         {
            Node child = children.item(y);
            // element nodes only
            if (child.getNodeType() == 1)
            {
               // The converter is given responseElement as the parent so the new W3C element
               // belongs to the response document before it is appended.
               responseElement.appendChild(toW3cElement((Element) child, responseElement));
            }
         }
      }
      catch (ReplyException e2)
      {
         // Deal with a SOAP BDE request that generated an error.
         // Create a SOAP Fault
         try
         {
            // The error element is the non-empty Result element that InternalManager found in the
            // reply.
            Element errorElement = e2.getReply();

            String faultMessage = "BDE request generated an error; see the Detail element";

            // The fault actor is set to the full request namespace, which names the BDE that
            // failed.
            SOAPFault fault = outputBody.addFault(SOAPUtil.fcServerBde(), faultMessage);
            fault.setFaultActor(bdeBodyProcessor.getNamespace());

            // add detail with all child elements
            Detail detail = fault.getDetail();
            // The new fault may have no Detail yet, so one is created when getDetail returns null.
            if (detail == null) {
               detail = fault.addDetail();
            }
            
            // The detail entry is named after the error tag in the same BDE namespace as a normal
            // response.
            Name detailEntryName = SOAPUtil.createName(errorElement.getTagName(), BdeBodyProcessor.NAMESPACE + dllName);
            DetailEntry detailEntry = detail.addDetailEntry(detailEntryName);
            
            NodeList children = errorElement.getChildNodes();
            int len = children.getLength();
            for (int y = 0; y < len; y++) {
               Node child = children.item(y);
               // element nodes only
               if (child.getNodeType() == 1)
               {
                  detailEntry.appendChild(toW3cElement((Element) child, detailEntry));
               }
            }
         }
         catch (SOAPException e3)
         {
            throw new ManagerException("Server.Parsing", "While processing a BDE error", e3, true);
         }
      }

      // --- LOGGING ---

      // log response SOAP message (verbose only)
      
      try
      {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         response.writeTo(out);
         messageBuffer = new StringBuffer();
         messageBuffer.append(LOG_PREFIX);
         
         messageBuffer.append("Response SOAP Message: \n");
         // Any failure here, including the charset, is caught so that logging can never stop the
         // response from being returned.
         messageBuffer.append(out.toString("UTF8"));
         s_logger.flowMessage(messageBuffer.toString());
      }
      catch (Exception e)
      {
         s_logger.errorMessage("Could not log SOAP response message");
         s_logger.errorException(e);
      }

      // -----
      
      messageBuffer = new StringBuffer();
      messageBuffer.append(LOG_PREFIX);
      
      messageBuffer.append("Returning the SOAP response!");
      s_logger.flowMessage(messageBuffer.toString());

      // A response holding a fault is returned normally here; the dispatcher turns it into a
      // FaultException.
      return response;
   }

   /**
    * A new converter is made on each call, and any conversion failure becomes a body-related
    * Server.Parsing ManagerException.
    */
   private org.w3c.dom.Element toW3cElement(Element x, org.w3c.dom.Element parent) throws ManagerException
   {
      org.w3c.dom.Element res;
      DOMConverter converter = new DOMConverter(null);

      try
      {
         res = converter.owElementToW3cElement(x, parent);
      }
      catch (Exception e)
      {
         throw new ManagerException("Server.Parsing", e, true);
      }

      return res;
   }
   
   /**
    * ClassNotFoundException is rethrown as NoClassDefFoundError, which is unchecked and so can
    * leave the static initializer.
    */
   static Class loadClass(String className)
   {
      try {
         return Class.forName(className);
      }
      catch(ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }
}
