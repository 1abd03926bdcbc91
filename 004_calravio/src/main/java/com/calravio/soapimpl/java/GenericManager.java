package com.calravio.soapimpl.java;

import com.garrarix.b3impl.connection.BusTimeOutException;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.DirectoryException;
import com.calravio.soap.java.ManagerException;

/**
 * Encapsulates generic handling of <code>InternalManager</code>, composed aggregation.
 */
class GenericManager
{
   InternalManager m_impl;
   License m_license;

   GenericManager(License n_license)
   {
      m_license = n_license;

      try
      {
         m_impl = new InternalManager();
      }
      catch (BusException e1)
      {
         // ignored
      }
   }

   /**
    * Directory lookup failures map to Server.Configuration, and other bus failures to
    * Server.Session.
    */
   void initialize(String host) throws ManagerException
   {
      try
      {
         m_impl.initialize(host);
      }
      catch (DirectoryException e1)
      {
         throw new ManagerException("Server.Configuration", e1, false);
      }
      catch (BusException e1)
      {
         throw new ManagerException("Server.Session", e1, false);
      }
   }

   /**
    * Sets the timeout for the backend requests.
    * 
    * @param miliseconds The timeout in miliseconds.
    */
   public void setTimeOut(long miliseconds)
   {
      m_impl.setTimeOut(miliseconds);
   }

   /**
    * Returns the timeout for the backend requests.
    * 
    * @return The timeout in miliseconds.
    */
   public long getTimeOut()
   {
      return m_impl.getTimeOut();
   }

   /**
    * Timeouts keep their own fault code, Server.Timeout, while other bus failures map to
    * Server.Session.
    */
   public void ping() throws ManagerException
   {
      try
      {
         m_impl.ping();
      }
      catch (BusTimeOutException e1)
      {
         throw new ManagerException("Server.Timeout", e1, false);
      }
      catch (BusException e1)
      {
         throw new ManagerException("Server.Session", e1, false);
      }
   }

   public void close() throws ManagerException
   {
      try
      {
         m_impl.close();
      }
      catch (BusException e1)
      {
         throw new ManagerException("Server.Session", e1, false);
      }
   }

   /**
    * Returns the BusinessDocumentManager used for backend communication. Warning: The manager returned
    * should only be used to execute (synchronous) calls and not to operate on the invironment.
    * 
    * @return The BusinessDocument manager
    */
   BusinessDocumentManager getImpl()
   {
      // m_impl is declared as an InternalManager, which extends BusinessDocumentManager, so this
      // cast always succeeds.
      return (BusinessDocumentManager) m_impl;
   }

}
