package com.calravio.soap.java;

import javax.xml.soap.SOAPMessage;

/**
 * Handles SOAP requests for a bus component.
 */
public interface IDispatcher
{
   /**
    * @param busComponent the bus component of the backend, null for the default backend
    * @return the response; a fault arrives as FaultException
    */
   public SOAPMessage dispatch(SOAPMessage message, String busComponent) throws FaultException;

   public void close();
}
