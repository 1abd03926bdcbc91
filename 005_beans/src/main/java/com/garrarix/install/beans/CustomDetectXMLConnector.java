package com.garrarix.install.beans;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * This class checks to see if SSA Technology Adapter Open XML Technology Connector exists. <br>
 *
 */
public class CustomDetectXMLConnector extends WizardAction {

    /** Registry Key Under which the XML Connector version number is stored */
    private String m_xmlcRegistryPath = "";

    /** State variable to keep track of whether the iBaan XML Connector exists */
    private boolean m_xmlConnectorExists = false;


    /** Win32 Registry Service reference */
    private Win32RegistryService m_registryService = null;


    /*
     * Constructor
     */

    public CustomDetectXMLConnector() {

    }

    /*
     * Method: execute() - WizardEvent is passed as an argument.
     */

    public void execute(WizardBeanEvent event) {

        logEvent(this, "msg1", "Method: execute() - Entered");

        // Set the base registry path to the base path
        m_xmlcRegistryPath = "SOFTWARE\\Baan\\iBaan OpenWorldX Connector for XML\\";

        // Only ServiceException is handled here; any other exception leaves execute() uncaught.
        try {

            // Create an instance of the Win32RegistryService class

            m_registryService = (Win32RegistryService) getService("win32RegistryService");

            // First check to see if the key exists

            logEvent(this, "msg1", "Checking if the base XML Connector Registry Path - "
                    + m_xmlcRegistryPath + " exists.");

            if (!m_registryService.keyExists(4,
                    m_xmlcRegistryPath)) {

                // The XML Connector do not exist

                logEvent(this, "msg1", "XML Connector is Not Installed!");

                // Disable the following beans

                disableFollowingBeans("<B>Cannot Proceed with the installation. "
                        + "SSA Technology Architecture Connector "
                        + resolveString("$W(beanCustomProperties.productVersion)")
                        + " for XML is a pre-requisite. "
                        + "Please install the dependencies first and re-start the installation.</B>");

                // Nothing else is checked once the connector is missing.
                return;
            }

            // If we are here, this means that the XML Connector exists
            // Now we check to see if the XML Connector version is as expected.

            logEvent(this, "msg1", "XML Connector Registry Path - " + m_xmlcRegistryPath
                    + " exists!");

            // The XML Connector registry key exists, now get the version number

            // Get the B3 Product Release
            String currentVersionOfWebServicesToolkit = resolveString("$W(beanCustomProperties.productVersion)");

            // This is resolved from the productVersion property of the bean with id
            // beanCustomProperties. The same value is also used in the message above.
            logEvent(this, "msg1", "Current Version of Web Services Toolkit: "
                    + currentVersionOfWebServicesToolkit);

            String currentVersionOfXMLConnector = m_registryService.getStringValue(
                    4, m_xmlcRegistryPath, "Version", true);

            logEvent(this, "msg1", "Current Version of XML Connector: "
                    + currentVersionOfXMLConnector);

            // This is a prefix match, not equality: toolkit "8.1" accepts connector "8.1.2". After
            // a mismatch, the method ends on its own since no further step follows.
            if (!currentVersionOfXMLConnector.startsWith(currentVersionOfWebServicesToolkit)) {
                logEvent(this, "msg1", "XML Connector Version not correct.");

                // The wrong version of the XML Connector is installed, disable the following beans

                disableFollowingBeans("<B>Cannot Proceed with the installation. "
                        + "SSA Technology Architecture Web Services Toolkit "
                        + "and the Connector for XML must be of the same version. "
                        + "<br>Web Services Toolkit Version: '"
                        + currentVersionOfWebServicesToolkit + "'<br>XML Connector Version: '"
                        + currentVersionOfXMLConnector + "' </B>");

            }

        } catch (ServiceException e) {
            // Unable to get the Win32RegistryService
            String errorDesc = getStackTrace(e);

            logEvent(this, "msg1", "Error: " + errorDesc);

            // The finish panel only shows e.toString(); the full trace goes to the log.
            disableFollowingBeans("Error: Service Exception: " + e.toString());
        }
    }


    /*
     * 
     * Function: getStackTrace Description: This function gets the Stack Trace.
     * @param Exception e - e represents the exception.
     * @return String - returns the stack trace.
     */

    private static String getStackTrace(Exception e) {
        CharArrayWriter outCharArray = new CharArrayWriter();
        PrintWriter pw = new PrintWriter(outCharArray);
        e.printStackTrace(pw);
        pw.close();

        return outCharArray.toString();
    }


    /*
     * Function: disableFollowingBeans - disable all the following beans up to finish panel
     * @param String message - Message to show on the finish panel.
     */

    private void disableFollowingBeans(String message) {

        // Initialize the finish message variable
        String finishMessage = "The Following error(s) were detected: <BR><BR>";

        // Log the error details
        logEvent(this, "err",
                finishMessage + new Date() + "<BR>Error Source: "
                        + getClass().getName() + ". <BR>Error: " + message);

        // The log entry also includes the date and class name; the panel text has only the
        // message.
        finishMessage = finishMessage + "<BR>" + message;

        // Set the finish screen with the error message
        TextDisplayPanel finishBean = (TextDisplayPanel) getWizard().getWizardTree()
                .findWizardBean("beanFinish");

        // The finish bean must be a TextDisplayPanel, or the cast throws.
        finishBean.setText(finishMessage);

        // Walk down the tree i.e., disable all the beans till the finish panel
        final WizardTree wizardTree = getWizardTree();
        // Starts after beanCheckAdapterVersion. Every following sibling up to, but not including,
        // beanFinish is deactivated, leaving the finish panel to show the message.
        WizardBean bean = wizardTree.getNextSibling(getWizardTree().getBean(
                "beanCheckAdapterVersion"));
        while (!bean.getBeanId().equalsIgnoreCase("beanFinish")) {
            bean.setActive(false);
            bean = wizardTree.getNextSibling(bean);
        }
    }
}
