/*
 * Checks that a SAAJ implementation can actually create a SOAP message, not only that the API
 * class is present. It adds one row saying "Found" or giving a red error.
 */
package com.garrarix.ow.webservices.runtime.diagnostic;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;

public class SAAJCheck implements SystemCheck
{
    public boolean diagonise(SysCheckPageBuilder pagebuilder)
    {
        String details[] = {"SAAJ", null};
        try
        {
            // A missing API class gives the not-found message. If the API is present but
            // MessageFactory.newInstance or createMessage fails, for example with SOAPException,
            // the failure goes to the Exception catch and is reported as "implementation not
            // found".
            Class cls = Class.forName("javax.xml.soap.MessageFactory");
            MessageFactory msgFac = MessageFactory.newInstance();
            SOAPMessage message = msgFac.createMessage();
            details[1] = "Found";
            pagebuilder.buildProductDetails(details[0], details[1]);
            return true;
        }
        catch (ClassNotFoundException ex)
        {
            details[1] = HtmlHelper.writeError("SAAJ not found in classpath");
            pagebuilder.buildProductDetails(details[0], details[1]);
            return false;
        }
        catch (RuntimeException ex)
        {
            details[1] = HtmlHelper.writeError("SAAJ Implementation not found");
            pagebuilder.buildProductDetails(details[0], details[1]);
            return false;

        }
        catch (Exception ex)
        {
            details[1] = HtmlHelper.writeError("SAAJ Implementation not found");
            pagebuilder.buildProductDetails(details[0], details[1]);
            return false;

        }

    }

}
