package com.calravio.soap.java;

/**
 * An error of a manager, carrying the SOAP fault code it is reported with (e.g. "Server.Parsing",
 * qualified in the SOAP envelope namespace by the dispatcher) and whether it arose while
 * processing the body of the request.
 */
public class ManagerException extends Exception
{
   private String m_faultcode;
   private boolean m_bodyRelated;

   public ManagerException(String faultcode, String message, boolean bodyRelated)
   {
      super(message);
      m_faultcode = faultcode;
      m_bodyRelated = bodyRelated;
   }

   public ManagerException(String faultcode, Throwable cause, boolean bodyRelated)
   {
      super(cause);
      m_faultcode = faultcode;
      m_bodyRelated = bodyRelated;
   }

   public ManagerException(String faultcode, String message, Throwable cause, boolean bodyRelated)
   {
      super(message, cause);
      m_faultcode = faultcode;
      m_bodyRelated = bodyRelated;
   }

   public String getFaultcode()
   {
      return m_faultcode;
   }

   /**
    * SOAP 1.1 reserves the fault's detail element for errors in the body.
    */
   public boolean isBodyRelated()
   {
      return m_bodyRelated;
   }
}
