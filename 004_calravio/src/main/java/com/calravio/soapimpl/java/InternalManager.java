package com.calravio.soapimpl.java;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3impl.connection.BusTimeOutException;
import com.valmeren.bdf.BusApplicationException;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.co.dom.BaanDLLCallImpl;
import com.valmeren.exception.BusException;
import com.calravio.soap.java.ManagerException;

public class InternalManager extends BusinessDocumentManager
{
   private static final String TAG_RESULT = "Result";
   private static final String TAG_RESPONSE = "Response";

   InternalManager() throws BusException
   {
   }

   /**
    * This method is used for executing a Business DLL (BDE).
    * 
    * @param dllName The name of the BDE to execute.
    * @param methodName The name of the method to execute.
    * @param element the root element of the XML soap request document.
    * 
    * @return The response wrapper element.
    * @throws ReplyException In the case of an error (i.e: a BDE error response from the backend).
    * @throws ManagerException If the backend call fails or the reply cannot be interpreted.
    */
   Element doBdeCall(String dllName, String methodName, Element element) throws ManagerException, ReplyException
   {
      // The request element goes in as an input parameter. Two output parameters are requested:
      // "<method>Response" for data and "Result" for backend errors.
      BaanDLLCallImpl call = new BaanDLLCallImpl();

      call.setDLL(dllName);
      call.setMethod(methodName, null, "data");
      call.addParameterOWDOMElement(element, "in", null, "elements", null);
      call.addParameter(methodName + TAG_RESPONSE, "out", null, "elements", null, null);

      // Errors are added in between the regular XML response tree
      call.addParameter(TAG_RESULT, "out", null, "elements", null, null);

      DataSet dataset = null;
      try
      {
         dataset = retrieveData(call);
      }
      catch (BusApplicationException busappex)
      {
         throw new ManagerException("Server.Unknown", busappex, true);
      }
      catch (BusTimeOutException btoex)
      {
         throw new ManagerException("Server.Timeout", btoex, true);
      }
      catch (BusException bex)
      {
         throw new ManagerException("Server.Unknown", bex, true);
      }

      Tuple tuple;

      
      // A missing dataset or first tuple means the backend reply is malformed, and both map to
      // Server.BadResponse.
      if (dataset == null)
      {
         throw new ManagerException("Server.BadResponse", "No reply dataset received from backend", true);
      }
      else
      {
         tuple = dataset.getFirstTuple();
         if (tuple == null)
         {
            throw new ManagerException("Server.BadResponse", "No 'tuple' found in reply dataset", true);
         }
      }

      BusinessElement old = tuple.getOriginal();
      if (old == null)
      {
         throw new ManagerException("Server.BadResponse", "No 'old' element found in tuple in reply dataset", true);
      }
      
      String oldName = old.getTagName();
      BusinessElement tmp = (BusinessElement) old.getFirstChild();

      // Children of the original element are scanned in document order. The first non-empty Result
      // or non-empty matching Response tag decides the outcome: the backend sends both output
      // parameters and leaves the one it does not use empty.
      while (tmp != null)
      {
         String name = tmp.getTagName();

         // A backend error reply element looks like "<Result>plain text or error number</Result>"
         // So a 'Result' tag with content is the backend error reply
         if (name.equals(TAG_RESULT) && tmp.hasChildNodes())
         {
            throw new ReplyException(tmp);
         }

         // In the case of a successful call, the <oldName>Response wrapper
         // tag was returned, and this method returns that tag.
         if (name.equals(oldName + TAG_RESPONSE) && tmp.hasChildNodes())
         {
            return tmp;
         }

         tmp = nextSibling(tmp);
      }

      // This is reached only when no child matched either rule.
      throw new ManagerException("Server.BadResponse", "No BDE Response or BDE Reply present in Reply busdoc", true);
   }

   /**
    * Non-element nodes such as text between elements are skipped, and null is returned after the
    * last sibling.
    */
   private BusinessElement nextSibling(BusinessElement tmp)
   {
      Node node = tmp;
      while ((node = node.getNextSibling()) != null)
      {
         if (node instanceof BusinessElement) return (BusinessElement) node;
      }
      return null;
   }

}
