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
 * Detects the greatest previous version of the Adapter installed on the system
 * by checking the registry, and stores its version and install directory.
 */
public class CustomDetectAllAdapter extends WizardAction
{
    private String m_adapterRegistryPath = "";
    private String m_adapterRegistryPath23 = "";
    // Registry Service
    private Win32RegistryService m_registryService = null;

    private String previousVersionFound = "";
    private String previousMajorVersion = "";
    private String previousMinorVersion = "";

    // Stores the Uninstall directory for a previous version
    private String unInstallDirectory = "";

    /**
     * @return Returns the previousVersionFound.
     */
    public String getPreviousVersionFound()
    {
        return previousVersionFound;
    }

    /**
     * @return Returns the MajorVersion for the previous version if found
     */
    public String getPreviousMajorVersion()
    {
        return previousMajorVersion;
    }

    /**
     * @return Returns the Minor Version for the previous version if found
     */
    public String getPreviousMinorVersion()
    {
        return previousMinorVersion;
    }

    /**
     * @return Returns the unInstallDirectory.
     */
    public String getUnInstallDirectory()
    {
        return unInstallDirectory;
    }

    public void execute(WizardBeanEvent event)
    {
        logEvent(this, "msg1", "Method: execute() - Entered");

        // sets Regs Key
        m_adapterRegistryPath = "SOFTWARE\\Baan\\Baan OpenWorld Adapter\\";
        m_adapterRegistryPath23 = "SOFTWARE\\Baan\\iBaan OpenWorld Adapter\\2.3";

        try
        {
            m_registryService = (Win32RegistryService) getService("win32RegistryService");

            // Get Current Product Version
            String currentProductVersion = resolveString("$W(beanCustomProperties.productVersion)");

            // Get the Product Major and Minor Version from Current Value
            Integer currentMajorVersion = null;
            // productVersion must be "major.minor" with numeric parts, for example "2.5" gives
            // major 2 and minor 5. A missing dot or a non-numeric part throws a runtime exception
            // that the ServiceException handler does not catch.
            currentMajorVersion = new Integer(currentProductVersion.substring(0, currentProductVersion.indexOf(".")));

            Integer currentMinorVersion = null;
            currentMinorVersion = new Integer(currentProductVersion.substring(
                currentProductVersion.indexOf(".") + 1, currentProductVersion.length()));

            logEvent(this, "msg1", "Current Version: Major - " + currentMajorVersion + " Minor - "
                + currentMinorVersion);

            // Kept as the strings "true"/"false". When nothing is found, the version and directory
            // fields keep their previous values.
            previousVersionFound = "false";

            // Loop downwards so that the greatest previous version is detected
            for (int i = currentMinorVersion.intValue() - 1; i > 1; i--)
            {
                String oldNumber = "";
                oldNumber = m_adapterRegistryPath + currentMajorVersion.intValue() + "." + i;
                // Minor 3 uses the separate fixed key whatever the current major version is.
                if(i == 3)
                {
                    oldNumber = m_adapterRegistryPath23;
                }
                // check if Adapter is installed on the system. 
                logEvent(this, "msg1", "Checking if Adapter is installed! " + oldNumber);

                // 4 is the HKEY_LOCAL_MACHINE registry root
                if (m_registryService.keyExists(4, oldNumber) == false)
                {
                    logEvent(this, "msg1", "Adapter version " + currentMajorVersion.intValue() + "." + i
                        + " not detected, searching for more.");
                }
                else
            	{
                    // Set the Flag to Previous Version Found Is Set to TRUE
                    previousVersionFound = "true";
    
                    // Set the MajorVersion & MinorVersion of the Previous version
                    previousMajorVersion = "" + currentMajorVersion.intValue();
                    previousMinorVersion = "" + i;
    
                    // The first key found is the greatest previous version, because the loop
                    // counts down and breaks on a hit.
                    logEvent(this, "msg1", "Adapter version " + previousMajorVersion + "." + previousMinorVersion
                        + " found!");
    
                    // Set the Uninstall Directory
                    unInstallDirectory = m_registryService.getStringValue(4,
                        oldNumber, "InstallDirectory", true);
    
                    logEvent(this, "msg1", "Un-install directory " + previousMajorVersion + "."
                        + previousMinorVersion + " installed at:" + unInstallDirectory);
    
                    // Exit out of the Loop.
                    break;
                }

            }
            
            if (previousVersionFound.equals("false"))
            {
                logEvent(this, "msg1", "Previous versions of Adapter not found!");
            }
        }
        catch (ServiceException e)
        {
            String errorMsg = getStackTrace(e);
            logEvent(this, "msg1", "Error: " + errorMsg);
            // A registry service failure deactivates the rest of the wizard up to beanFinish.
            disableFollowingBeans("Error: Service Exception: " + e.toString());
        }
    }

    private static String getStackTrace(Exception exception)
    {
        CharArrayWriter charArrayWritter = new CharArrayWriter();
        PrintWriter printWritter = new PrintWriter(charArrayWritter);
        exception.printStackTrace(printWritter);
        printWritter.close();

        return charArrayWritter.toString();
    } // GetStackTrace

    private void disableFollowingBeans(String str)
    {
        /*
         * Shows the error on the finish panel and disables the beans between the version check bean and the finish bean
         */
        String errorStr = "The Following error(s) were detected: <BR><BR>";
        logEvent(this, "err", errorStr + new Date() + "<BR>Error Source: " + getClass().getName()
            + ". <BR>Error: " + str);
        errorStr += "<BR>" + str;
        TextDisplayPanel tdp = (TextDisplayPanel) this.getWizard().getWizardTree().findWizardBean("beanFinish");
        // Replaces the finish panel text instead of appending, and only the log entry carries the
        // date.
        tdp.setText(errorStr);
        WizardTree tree = this.getWizardTree();
        // Starts after the bean with id beanCheckAdapterVersion, not this bean's id. The loop has
        // no null check, so beanFinish must be a later sibling.
        WizardBean bean = tree.getNextSibling(getWizardTree().getBean("beanCheckAdapterVersion"));

        while (!bean.getBeanId().equalsIgnoreCase("beanFinish"))
        {
            bean.setActive(false);
            bean = tree.getNextSibling(bean);
        }
    } // disableFollowingBeans method

}
