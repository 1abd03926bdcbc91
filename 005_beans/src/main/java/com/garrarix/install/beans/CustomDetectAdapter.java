/*
 * Checks that a prerequisite component is installed before the install may go on. It builds a
 * registry key path from a fixed base plus the productVersion property of beanCustomProperties,
 * then asks the registry service whether that key exists. If the key is missing or the service
 * throws, it puts an explanation on the finish panel and deactivates the beans after
 * beanCheckAdapterVersion up to beanFinish, so the user lands on the finish screen. A present key
 * leaves the wizard tree unchanged.
 */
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

public class CustomDetectAdapter extends WizardAction
{
	private String m_adapterRegistryPath = "";
	private Win32RegistryService m_registryService = null;

	public void execute(WizardBeanEvent event)
	{
		logEvent(this, "msg1", "Method: execute() - Entered");

		m_adapterRegistryPath = "SOFTWARE\\Baan\\Baan OpenWorld Adapter\\";

		try
		{
			m_registryService = (Win32RegistryService)getService("win32RegistryService");

			String key1 = "$W(beanCustomProperties.productVersion)";
			String resolvedProductVer = resolveString(key1);

			// The version is added straight after the base's trailing backslash, so a resolved
			// version of 2.0 becomes the key's last segment.
			m_adapterRegistryPath = m_adapterRegistryPath + resolvedProductVer;

			//Check if Adapter is installed			
			logEvent(this, "msg1", "Checking if the base Adapter Registry Path - " + m_adapterRegistryPath + " exists.");
			if (!m_registryService.keyExists(4, m_adapterRegistryPath))
			{
				logEvent(this, "msg1", "Adapter is Not Installed!");
				
				String adapterSite ="<B>Cannot Proceed with the installation. " + 
										"SSA Technology Architecture Connector " + resolvedProductVer + " for Java is a pre-requisite. " + 
										"Please install Connector for Java first and re-start the installation.</B>";
		
				disableFollowingBeans(adapterSite);
				// Returning here skips the success log below.
				return;
			}
			
			logEvent(this, "msg1", "Adapter Registry Path - " + m_adapterRegistryPath + " exists!");
		}
		catch (ServiceException e)
		{			
			String strStackTrace = getStackTrace((Exception)e);
			logEvent(this, "msg1", "Error: " + strStackTrace);
			disableFollowingBeans("Error: Service Exception: " + e.toString());
		}
	}
	
	/**
	 * Prints the exception's whole stack trace into a string so it can be logged as one event.
	 */
	private static String getStackTrace(Exception aThrowable)
	{
		CharArrayWriter caw = new CharArrayWriter();
		PrintWriter pw = new PrintWriter(caw);
		aThrowable.printStackTrace(pw);
		pw.close();
		return caw.toString();
	}
	
    private void disableFollowingBeans(String message) {
        WizardTree wizardTree;
        WizardBean nextBean;
        String errorHeader =
                "The Following error(s) were detected: <BR><BR>";

        logEvent(this, "err",
                errorHeader
                        + (new Date()).toString()
                        + "<BR>"
                        + "Error Source: " + getClass().getName()
                        + ". <BR>"
                        + "Error: "
                        + message);

        String finishText = errorHeader + "<BR>" + message;
        TextDisplayPanel finishBean =
                (TextDisplayPanel) getWizard().getWizardTree().findWizardBean(
                        "beanFinish");

        finishBean.setText(finishText);

        wizardTree = getWizardTree();
        // The walk is anchored on the bean id beanCheckAdapterVersion, not on this action's id, so
        // the right beans are skipped only when this action sits under that id.
        nextBean = getWizardTree().getBean("beanCheckAdapterVersion");
        nextBean = wizardTree.getNextSibling(nextBean);

        while (!nextBean.getBeanId().equalsIgnoreCase("beanFinish"))
        {
            nextBean.setActive(false);
            nextBean = wizardTree.getNextSibling(nextBean);
        }
    }
}
