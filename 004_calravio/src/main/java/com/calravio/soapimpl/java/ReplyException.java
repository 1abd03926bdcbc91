package com.calravio.soapimpl.java;

import com.garrarix.b3.dom.Element;
import com.valmeren.co.BusinessElement;

/**
 * The backend answered a BDE call with an error: its Result element.
 */
public class ReplyException extends Exception
{
   private BusinessElement m_reply;

   public ReplyException(BusinessElement reply)
   {
      super("BDE error reply");
      m_reply = reply;
   }

   public Element getReply()
   {
      return m_reply;
   }
}
