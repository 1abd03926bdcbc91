package com.garrarix.install.beans;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

/**
 * 
 * Class: this class checks that SUN Java Runtime is installed as per the registry. If it is <br>
 * not installed, it stops the install from proceeding. It also sets the version and JAVA_HOME <br> 
 * of the detected Sun Java Runtime <br>
 *
 */
public class CustomDetectSunJava extends WizardAction {

    /** Sun Java Version, ie 1.3, 1.4 etc <br> */
    private String sunJavaVersion = "";

    /** Major version, ie 1 in 1.x <br> */
    private int majorVersion = 0;

    /** Minor version, ie x in 1.x <br> */
    private int minorVersion = 0;

    /** Directory containing the runtime jvm.dll <br> */
    private String runtimeLib = "";

    /** JavaHome Directory + \bin <br> */
    private String javaHomeDir = "";


    /** Win32 Registry Service reference */
    private Win32RegistryService m_registryService = null;

    /** The base registry key for the SUN JAVA installation */
    private String m_baseRegistryPath = "SOFTWARE\\JavaSoft\\Java Runtime Environment\\";

    
    
    /*
     * Default Public Constructor.
     **/

    public CustomDetectSunJava() {
    }


    /*
     * Accessor for sunJavaVersion.
     **/

    public String getSunJavaVersion() {
        return sunJavaVersion;
    }


    /*
     * Accessor for majorVersion.
     **/

    public int getMajorVersion() {
        return majorVersion;
    }


    /*
     * Accessor for minorVersion.
     **/

    public int getMinorVersion() {
        return minorVersion;
    }


    /*
     * Accessor for runtimeLib.
     **/

    public String getRuntimeLib() {
        return runtimeLib;
    }


    /*
     * Accessor for javaHomeDir.
     **/

    public String getJavaHomeDir() {
        return javaHomeDir;
    }


    /**
     * Execute the action
     * 
     * @param event - the wizard event
     */

    public void execute(WizardBeanEvent event) {

        // Nothing is returned; callers read the outcome through the getters, which keep their
        // empty or zero defaults if detection stops early.
        logEvent(this, "msg1", "Method: execute() - Entered");

        // Display a message while we get the version information

        getState().setStatusDescription(
                "Please wait while Setup retrieves the Sun Java version information...");

        // Any exception in this block (service lookup, version parsing, path trimming) reaches the
        // catch below and is reported as "not detected". Fields set before the failure keep their
        // values.
        try {

            // Create an instance of the Win32RegistryService class

            m_registryService = (Win32RegistryService) getService("win32RegistryService");

            // First check to see if the key exists

            if (!m_registryService.keyExists(4,
                    m_baseRegistryPath)) {

                // The SUN JAVA runtime is not insatlled
                logEvent(this, "msg1", "JRE is not installed!");
                disableFollowingBeans("<B>Sun Java Runtime Environment not detected, "
                        + "Sun JRE is required for SSA Technology Adapter Suite of products to "
                        + "work, please install the Sun Java Runtime Environment (version 1.2 or "
                        + "higher) before proceeding.</B>");
                // The return keeps the rest of the checks from running once the following beans
                // are disabled.
                return;
            }

            // The key exists, so get the CurrentVersion
            // CurrentVersion looks like: 1.4 or 1.3 ...

            logEvent(this, "msg1", "Getting the current JRE Version...");

            sunJavaVersion = m_registryService.getStringValue(4,
                    m_baseRegistryPath, "CurrentVersion", true);

            logEvent(this, "msg1", "Sun JRE Version: " + sunJavaVersion + " detected.");

            // Set variables for the actual version details
            // Major and minor version
            String majorVersionString = "";
            String minorVersionString = "";

            // CurrentVersion must be "major.minor" with integer parts. "1.4" gives major 1, minor
            // 4. With no dot, indexOf is -1 and substring throws. "1.4.2" leaves "4.2" for the
            // minor part, which parseInt rejects. Both cases end in the catch block.
            int dotIndex = sunJavaVersion.indexOf(".");
            majorVersionString = sunJavaVersion.substring(0, dotIndex);
            minorVersionString = sunJavaVersion.substring(dotIndex + 1, sunJavaVersion.length());

            majorVersion = Integer.parseInt(majorVersionString);
            minorVersion = Integer.parseInt(minorVersionString);

            // The actual path to get to the registry values
            String versionKeyPath = m_baseRegistryPath + sunJavaVersion;

            // Now that we have this information, check if the RuntimeLib is
            // blank
            logEvent(this, "msg1", "Getting RuntimeLib using: " + versionKeyPath);
            runtimeLib = m_registryService.getStringValue(4,
                    versionKeyPath, "RuntimeLib", true);

            // The above value is a path to the runtime jvm.dll, so strip it
            // down to the directory: ie. get rid of the separator and jvm.dll
            runtimeLib = runtimeLib.substring(0, runtimeLib.lastIndexOf("jvm.dll") - 1);

            logEvent(this, "msg1", "Runtime Lib Path = " + runtimeLib);

            // The value can only be blank here when a single character preceded "jvm.dll".
            if (runtimeLib.trim().length() == 0) {
                // The registry key RuntimeLib is not present
                disableFollowingBeans("<B>Sun Java Runtime Environment not detected, "
                        + "Sun JRE is required for SSA Technology Adapter Suite of products to "
                        + "work, please install the Sun Java Runtime Environment (version 1.2 or "
                        + "higher) before proceeding.</B>");

                return;
            }

            // Get the JavaHome directory
            javaHomeDir = m_registryService.getStringValue(4,
                    versionKeyPath, "JavaHome", true);

            if (javaHomeDir == null || javaHomeDir.trim().length() == 0) {
                // The registry key JavaHome is not present
                disableFollowingBeans("<B>Sun Java Runtime Environment not detected "
                        + "(Registry key JavaHome is not present or is empty), Sun JRE is required for "
                        + "SSA Technology Adapter Suite of products to work, please install the Sun Java "
                        + "Runtime Environment (version 1.2 or higher) before proceeding.</B>");

                return;
            }

            // Set the Java Home
            javaHomeDir = javaHomeDir + "\\bin";

            logEvent(this, "msg1", "Java Home = " + javaHomeDir);

        } catch (Exception e) {
            // The full stack trace goes to the log; the finish panel only shows the generic
            // message.
            logEvent(this, "err", getStackTrace(e));

            disableFollowingBeans("<B>Sun Java Runtime Environment not detected, "
                    + "Sun JRE is required for SSA Technology Adapter Suite of products to "
                    + "work, please install the Sun Java Runtime Environment (version 1.2 or "
                    + "higher) before proceeding.</B>");

            return;
        }
    }


    /**
     * 
     * Function: disableFollowingBeans <br>
     * Description: This functions disable teh following beans in the wizard tree. This will in turn
     * cause the wizard to finish. <br>
     * @param message - Message to show on the finish panel <br>
     * 
     */

    private void disableFollowingBeans(String message) {

        // Initialize the finish message variable
        String finishMessage = "The Following error(s) were detected: <BR><BR>"
                + "<BR>Error: " + message;

        // Set the finish screen with the error message
        TextDisplayPanel finishBean = (TextDisplayPanel) getWizard().getWizardTree()
                .findWizardBean("beanFinish");

        // Findings other than a TextDisplayPanel under "beanFinish" fail the cast with
        // ClassCastException.
        finishBean.setText(finishMessage);

        logEvent(this, "err", message);

        WizardTree wizardTree = getWizardTree();

        // The walk begins after this bean, not after the current action, so only the beans
        // following the check step are turned off.
        String startBeanId = "beanCheckMSJVMVersion";
        String endBeanId = "beanFinish";

        logEvent(this, "msg1", "Disabling the wizard tree between the beans " + startBeanId
                + " and " + endBeanId);

        // Walk down the tree i.e., disable all the beans till the finish panel
        WizardBean bean = wizardTree.getNextSibling(wizardTree.getBean(startBeanId));
        // beanFinish itself stays active so the error text set above is shown. The null test ends
        // the walk if beanFinish is not a later sibling.
        while (bean != null
                && !bean.getBeanId().equalsIgnoreCase(endBeanId)) {
            bean.setActive(false);
            bean = wizardTree.getNextSibling(bean);
        }
    }


    /**
     * 
     * Function: getStackTrace <br>
     * Description: This function gets the Stack Trace. <br>
     * @param e - e represents the exception <br>
     * @return String - returns the stack trace <br> <br>
     * 
     */

    private static String getStackTrace(Exception e) {
        CharArrayWriter outCharArray = new CharArrayWriter();
        PrintWriter pw = new PrintWriter(outCharArray);
        e.printStackTrace(pw);
        // Closing flushes the PrintWriter, so the buffer is read only after the whole trace is
        // written.
        pw.close();

        return outCharArray.toString();
    }
}
