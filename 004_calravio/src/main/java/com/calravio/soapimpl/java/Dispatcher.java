/*
 * Validates one SOAP message and routes it to a BDE manager, turning every failure into a
 * FaultException. dispatch wraps dispatchImpl: FaultException and ThreadDeath pass through
 * unchanged, and any other throwable becomes a non-body Server fault. dispatchImpl checks that the
 * envelope is SOAP 1.1, refuses any header marked mustUnderstand, and then has the factory create
 * a manager for the BDE name, which executes the message and is closed. Both methods are
 * synchronized on the dispatcher, so each instance handles one message at a time.
 */
package com.calravio.soapimpl.java;

import com.calravio.soap.java.FaultException;
import com.calravio.soap.java.IBdeManager;
import com.calravio.soap.java.IDispatcher;
import com.calravio.soap.java.ManagerException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;

class Dispatcher implements IDispatcher
{
   /**
    * Factory used on every dispatch to create a new manager for the requested BDE name.
    */
   private final ManagerFactoryImpl m_managerFactory;

   Dispatcher(ManagerFactoryImpl managerFactory)
   {
      m_managerFactory = managerFactory;
   }

   /**
    * Callers see either a response without a fault or a FaultException; no other checked exception
    * leaves this method.
    */
   public synchronized SOAPMessage dispatch(SOAPMessage message, String bdeName) throws FaultException
   {
      try
      {
         return dispatchImpl(message, bdeName);
      }
      catch (FaultException e)
      {
         throw e;
      }
      catch (ThreadDeath e)
      {
         // ThreadDeath is rethrown so that stopping a thread is not turned into a SOAP fault.
         throw e;
      }
      catch (Throwable e)
      {
         try
         {
            // Building the fault can itself throw SOAPException; that case becomes a
            // RuntimeException that keeps the original throwable as its cause.
            throw SOAPUtil.newNonBodyFaultException(SOAPUtil.fcServerUnknown(), "while dispatching SOAP request", e);
         }
         catch (SOAPException e1)
         {
            throw new RuntimeException(
               SOAPException.class.getName() + " while trying to wrap a throwable in a " + FaultException.class.getName()
                  + ": " + e1.getMessage(), e);
         }
      }
   }

   /**
    * The order matters: version and header checks fault before any manager is created or backend
    * call is made.
    */
   private synchronized SOAPMessage dispatchImpl(SOAPMessage message, String bdeName) throws FaultException, SOAPException
   {
      SOAPMessage response = null;

      // ***

      // check envelope against SOAP specification

      checkSoapVersion(message);

      // ***

      // process headers

      processSoapHeaders(message);

      // ***

      // process body

      try
      {
         IBdeManager bdeManager = m_managerFactory.createBdeManager(bdeName);
         response = bdeManager.execute(message);
         // close runs only after execute returns normally; a ManagerException from creation,
         // execute or close goes to the handler below.
         bdeManager.close();
      }
      catch (ManagerException e) 
      {
         // The fault code string, such as Client.BodyEmpty, is turned into a Name in the SOAP
         // envelope namespace.
         Name faultCode = SOAPUtil.createSoapEnvelopeName(e.getFaultcode());

         // response is still null here unless execute succeeded and close then threw.
         if (e.isBodyRelated())
         {
            throw SOAPUtil.newBodyProcessFaultException(faultCode, e.getMessage(), e, response);
         }
         else
         {
            throw SOAPUtil.newNonBodyFaultException(faultCode, e.getMessage(), e, response);
         }
      }

      // ***
      // A response containing a SOAP Fault is already complete; it is passed
      // back to the client wrapped in a FaultException.

      if (response.getSOAPBody().hasFault())
      {
         // The fault response is already complete, so it is carried to the client inside the
         // exception.
         throw new FaultException(response);
      }
      else
      {
         return response;
      }
   }

   private void checkSoapVersion(SOAPMessage message) throws FaultException, SOAPException
   {
      String namespace = message.getSOAPPart().getEnvelope().getElementName().getURI();
      if (namespace == null)
      {
         throw SOAPUtil.newFaultException(SOAPUtil.fcVersionMismatchNoNamespace(), "No namespace set for SOAP Envelope tag");
      }
      else if (!namespace.equals("http://schemas.xmlsoap.org/soap/envelope/"))
      {
         StringBuffer message2 = new StringBuffer();
         message2.append("Wrong SOAP Envelope namespace. Only SOAP 1.1 is supported. Found: ");
         message2.append(namespace);
         message2.append(", expected: ");
         message2.append("http://schemas.xmlsoap.org/soap/envelope/");

         throw SOAPUtil.newFaultException(SOAPUtil.fcVersionMismatch(), message2.toString());
      }
   }

   private void processSoapHeaders(SOAPMessage message) throws FaultException, SOAPException
   {
      // No header is processed, so every mustUnderstand header counts as not understood.
      List mustUnderstands = new ArrayList();

      SOAPHeader header = message.getSOAPHeader();
      if (header != null)
      {
         Iterator headerElements = header.examineAllHeaderElements();
         while (headerElements.hasNext())
         {
            SOAPHeaderElement headerElement = (SOAPHeaderElement) headerElements.next();
            if (headerElement.getMustUnderstand())
            {
               mustUnderstands.add(headerElement);
            }
         }
      }

      // Any mustUnderstand header element is refused with a fault listing each of them

      if (mustUnderstands.size() > 0)
      {
         FaultException fault = SOAPUtil.newFaultException(SOAPUtil.fcMustUnderstand(), "Could not understand Header element(s)");

         Name misunderstoodTag = SOAPUtil.getMisunderstoodTag();
         Name qnameName = SOAPUtil.getQnameName();

         for (Iterator i = mustUnderstands.iterator(); i.hasNext();)
         {
            SOAPHeaderElement element = (SOAPHeaderElement) i.next(); // the header element the soap client sent

            Name name = element.getElementName(); // <ns:LocalName xmlns:ns="uri" />
            
            // One Misunderstood header element is added to the fault for each refused header
            // element.
            SOAPElement head2Element = fault.addHeaderElement(misunderstoodTag); 

            // call prefix dependend on whatever tag we create
            String prefix = head2Element.getElementName().getPrefix();

            // With prefix SOAP-ENV and a header ns:Session in urn:x, this declares SOAP-ENVTarget
            // as urn:x and sets the qname attribute to SOAP-ENVTarget:Session.
            String uriPrefix = prefix + "Target"; 
            
            // create a namespace (getElementQName from SAAJ is no help)
            head2Element.addNamespaceDeclaration(uriPrefix, name.getURI());

            // attribute value is the QName of the misunderstood header element
            StringBuffer missValue = new StringBuffer();
            missValue.append(uriPrefix);
            missValue.append(':');
            missValue.append(name.getLocalName());
            
            head2Element.addAttribute(qnameName, missValue.toString());
         }

         // The fault is thrown only after every refused header has been listed in it.
         throw fault;
      }
   }

   // IDispatcher ----------------------------------------------------------------------------------------------------

   public void close()
   {
   }

}
