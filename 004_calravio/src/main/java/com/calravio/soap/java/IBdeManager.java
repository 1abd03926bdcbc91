package com.calravio.soap.java;

import javax.xml.soap.SOAPMessage;

/**
 * Executes BDE SOAP calls on a backend.
 */
public interface IBdeManager
{
   public SOAPMessage execute(SOAPMessage request) throws ManagerException;

   public void close() throws ManagerException;
}
