package com.calravio.soap.java;

import com.calravio.soapimpl.java.SOAPUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;

import javax.xml.soap.Detail;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;

/**
 * A SOAP fault, carried as the SOAP 1.1 message that answers the request: its body holds the
 * Fault (code, string, actor) with a Detail.
 */
public class FaultException extends Exception
{
   private SOAPMessage m_soapMessage;
   private SOAPFault m_fault;

   /**
    * Carries a complete response whose body holds a fault.
    */
   public FaultException(SOAPMessage soapMessage)
   {
      super(faultString(soapMessage));
      m_soapMessage = soapMessage;
      try
      {
         m_fault = soapMessage.getSOAPBody().getFault();
      }
      catch (SOAPException e)
      {
         m_fault = null;
      }
   }

   public FaultException(Name faultCode, String faultString, String faultActor) throws SOAPException
   {
      super(faultString);
      m_soapMessage = SOAPUtil.createSoapMessage();
      m_fault = m_soapMessage.getSOAPBody().addFault(faultCode, faultString);
      m_fault.setFaultActor(faultActor);
      m_fault.addDetail();
   }

   private static String faultString(SOAPMessage soapMessage)
   {
      try
      {
         SOAPBody body = soapMessage.getSOAPBody();
         return body.hasFault() ? body.getFault().getFaultString() : null;
      }
      catch (SOAPException e)
      {
         return null;
      }
   }

   public SOAPMessage getSoapMessage()
   {
      return m_soapMessage;
   }

   public void removeDetail()
   {
      Detail detail = m_fault.getDetail();
      if (detail != null)
      {
         detail.detachNode();
      }
   }

   /**
    * Adds the stack trace as a detail entry.
    */
   public void addStackTraceToDetails(Throwable t) throws SOAPException
   {
      Detail detail = m_fault.getDetail();
      if (detail == null)
      {
         detail = m_fault.addDetail();
      }
      detail.addDetailEntry(SOAPUtil.getStackTraceTag()).addTextNode(stackTrace(t));
   }

   /**
    * Adds the stack trace to the Fault itself, for faults that may have no Detail.
    */
   public void addStackTraceToFault(Throwable t) throws SOAPException
   {
      m_fault.addChildElement(SOAPUtil.getStackTraceTag()).addTextNode(stackTrace(t));
   }

   /**
    * Adds the body content of the response this fault overrides to the Fault.
    */
   public void addToFault(SOAPMessage soapMessage) throws SOAPException
   {
      SOAPElement overridden = m_fault.addChildElement(SOAPUtil.getOverridenMessageTag());
      for (Iterator i = soapMessage.getSOAPBody().getChildElements(); i.hasNext();)
      {
         Object node = i.next();
         if (node instanceof SOAPElement)
         {
            overridden.appendChild(m_soapMessage.getSOAPPart().importNode((SOAPElement) node, true));
         }
      }
   }

   public SOAPElement addHeaderElement(Name name) throws SOAPException
   {
      return m_soapMessage.getSOAPHeader().addHeaderElement(name);
   }

   private static String stackTrace(Throwable t)
   {
      StringWriter text = new StringWriter();
      t.printStackTrace(new PrintWriter(text));
      return text.toString();
   }
}
