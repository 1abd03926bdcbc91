/*
 * Reports the SOAP connector row. It reads the Java connector version and this connector's version
 * by reflection, requires the SOAP version to start with the Java connector version, and then
 * checks the SOAP/HTTP license. Messages collect in details[1], and buildProductDetails can be
 * called more than once, so one run may add several rows under the same heading. The result is
 * true only when both version reads succeed, the prefix matches and the license days left are not
 * negative; only then are the license lines added.
 */
package com.garrarix.ow.webservices.runtime.diagnostic;

import com.valmeren.services.licensing.ILicense;
import com.valmeren.services.licensing.LicenseFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SOAPConnectorCheck implements SystemCheck
{
    /**
     * This is an instance field, not a local: once set to false, it stays false for later calls on
     * the same object. The servlet creates a new check for each request.
     */
    boolean ret = true;
    private final String NOTFOUNDERROR = "SOAPConnector not properly deployed";
    private final String VERSIONMISMATCH = "SOAPConnector version and Connector For Java version should be identical";

    public boolean diagonise(SysCheckPageBuilder pagebuilder)
    {
        Object obj = null;
        // These empty defaults matter because the prefix test still runs after a failed read.
        // Every string starts with "", so a missing Java connector version alone never causes a
        // mismatch.
        String strVersioncfj = "";
        String strVersionsoap = "";

        //Check for SOAPDeployed
        String details[] = {"Connector for SOAP", null};

        Class cls;
        Method m;

        try
        {
            cls = Class.forName("com.garrarix.b3impl.about.AdapterComponentInfo");
            obj = cls.newInstance();
            m = cls.getMethod("getVersion", null);
            strVersioncfj = (String) m.invoke(obj, null);
        }
        catch (ClassNotFoundException ex)
        {
            // A missing Java connector class ends the check at once. Other failures in this block
            // only clear ret and continue, so the SOAP version is still read and reported.
            details[1] = HtmlHelper.writeError("Installation of Connector for Java is required to run Connector for SOAP");
            pagebuilder.buildProductDetails(details[0], details[1]);
            return false;

        }

        catch (Exception ex)
        {
            details[1] = HtmlHelper.writeError("Installation of Connector for Java is required to run Connector for SOAP");
            pagebuilder.buildProductDetails(details[0], details[1]);
            ret = false;

        }


        try
        {
            cls = Class.forName("com.garrarix.ow.webservices.runtime.about.SOAPConnectorComponentInfo");
            obj = cls.newInstance();
            m = cls.getMethod("getVersion", null);
            strVersionsoap = (String) m.invoke(obj, null);
            // On success, details[1] is only prepared here. The row itself is written later, by
            // the mismatch branch or the license branch.
            details[1] = HtmlHelper.writeMessageWithBreak("Version: " + strVersionsoap);

        }
        catch (ClassNotFoundException ex)
        {
            details[1] = HtmlHelper.writeError(NOTFOUNDERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            ret = false;

        }
        catch (NoSuchMethodException ex)
        {
            details[1] = HtmlHelper.writeError(NOTFOUNDERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            ret = false;

        }
        catch (IllegalAccessException ex)
        {
            details[1] = HtmlHelper.writeError(NOTFOUNDERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            ret = false;

        }
        catch (InvocationTargetException ex)
        {
            details[1] = HtmlHelper.writeError(NOTFOUNDERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            ret = false;

        }
        catch (InstantiationException ex)
        {
            details[1] = HtmlHelper.writeError(NOTFOUNDERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            ret = false;

        }


        // Example: a SOAP version "2.7.1" with a Java connector version "2.7" passes. If the Java
        // connector reported "2.7.1" and the SOAP version were "2.7", then "2.7" does not start
        // with "2.7.1", and the row gets the mismatch message.
        if (!strVersionsoap.startsWith(strVersioncfj))
        {
            details[1] = details[1] + HtmlHelper.writeError(VERSIONMISMATCH + "SOAP Connector version: '" + strVersionsoap + "'.  Connector for Java Version: '"
                                                            + strVersioncfj + "'");
            pagebuilder.buildProductDetails(details[0], details[1]);
            ret = false;
        }

        //License details
        if (ret != false)
        {
            ILicense objLicense = null;
            try
            {
                objLicense = LicenseFactory.createSOAPHTTPConnectorLicense();

                // Only a negative count is treated as invalid; zero days left still passes.
                int dayLeft = objLicense.getDaysLeft();

                if (dayLeft < 0)
                {
                    details[1] = details[1] + HtmlHelper.writeError("License Not Valid");
                    pagebuilder.buildProductDetails(details[0], details[1]);
                    return false;
                }

            }
            catch (Exception ex)
            {
                // The exception message goes straight into the row; a null message shows as the
                // text null.
                details[1] = details[1] + HtmlHelper.writeError(ex.getMessage());
                pagebuilder.buildProductDetails(details[0], details[1]);
                return false;
            }
            details[1] = details[1] + HtmlHelper.writeMessageWithBreak("License Details: ");
            details[1] = details[1] + HtmlHelper.writeMessageWithBreak("Host name: " + objLicense.getHostName());
            details[1] = details[1] + HtmlHelper.writeMessageWithBreak("Expiration Date: " + objLicense.getFormattedExpirationDate());
            objLicense.release();
            pagebuilder.buildProductDetails(details[0], details[1]);

            return true;
        }
        else
        {
            return false;
        }

    }

}
