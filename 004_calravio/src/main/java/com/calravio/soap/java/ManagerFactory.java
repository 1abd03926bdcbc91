package com.calravio.soap.java;

import com.calravio.soapimpl.java.ManagerFactoryImpl;

import java.io.File;

/**
 * Entry point of the SOAP connector: makes the dispatcher and gives the web services' WSDL files.
 */
public abstract class ManagerFactory
{
   /**
    * Obtains the licence; there is one factory at a time, until it is closed.
    */
   public static ManagerFactory getManagerFactory() throws ManagerException
   {
      return ManagerFactoryImpl.getManagerFactory();
   }

   /**
    * Releases the licence.
    */
   public abstract void close() throws ManagerException;

   public abstract IDispatcher createDispatcher() throws ManagerException;

   /**
    * @return the WSDL file of the web service, null when there is none
    */
   public abstract File getWSDL(String serviceName) throws ManagerException;

   /**
    * @return the names of the web services that have a WSDL file
    */
   public abstract String[] getWebServices() throws ManagerException;
}
