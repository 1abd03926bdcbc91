package com.garrarix.install.beans;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizardx.panels.GenericUserInputPanel;
import com.installshield.wizardx.panels.InputFieldValidator;

import java.awt.Frame;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Used for validating input in the Config Dir Panel.
 *
 * NOTE: This is a custom validator class, which is used in the configuration directory panel to
 *    validate the config directory URL and store it in the owconfig.properties file in the installed
 *    java directory (Installation Dir + Java Dir)
 */
public class CustomConfigDirValidator implements InputFieldValidator
{
    private static final String PROP_FILE = "owconfig.properties";
    private static final String PROP_DIRECTORY_URL = "ow.directory.url";

	/**
	 * Returns true only after the file has been written, and only the first element of the String
	 * array is checked.
	 */
	public boolean validate(Object object, String targetProperty, GenericUserInputPanel panel)
	{
        if (object instanceof String[])
        {
            // Get Value
            String configDir = ((String[]) object)[0];
            // Display Error Message
            String errorMsg = "Failed to set the URL: URL has invalid format.\n"
                + "URL Examples:\n"
                + "ldap://ldapserver/o=company.example \n"
                + "ldap://ldapserver/dc=domain,dc=com \n"
                + "http://webserver/path/config.xml \n"
                + "\"file:///C:\\Documents and Settings\\All Users\\config.xml\"";

            // Null or whitespace-only input gets its own prompt instead of the URL-format message.
            if ((configDir == null) || (configDir.trim().length() == 0))
            {
                showErrorMessage(panel, "Please enter a value for the Configuration Directory.");
                return (false);
            }

            try
            {
                String fileSeparator = "";
                String userName = "";
                
                fileSeparator = System.getProperty("file.separator");
                userName = System.getProperty("user.name");

                if ((configDir.startsWith("ldap://")) || (configDir.startsWith("file:///"))
                		|| (configDir.startsWith("http://")))
                {
                    //Valid condition. Continue Writing to the Properties File
                    if ((configDir.endsWith("ldap://")) || (configDir.endsWith("file:///"))
                    		|| (configDir.endsWith("http://")))
                    {
                        showErrorMessage(panel, errorMsg);
                        return (false);
                    }
                }
                else
	            {
                    showErrorMessage(panel, errorMsg);
                    return (false);
	            }
                
                // Set the Property Value
                Properties props = new Properties();
                props.put(PROP_DIRECTORY_URL, configDir);
                      
                // The install location is resolved through the panel's wizard services. The stream
                // replaces any existing file, so it ends up holding only this one property.
                String configFilePath = panel.getServices().resolveString("$P(absoluteInstallLocation)") + fileSeparator + "java" + fileSeparator + PROP_FILE;
                FileOutputStream fileStream = new FileOutputStream(configFilePath);                

                // Store it to the Properties File
                props.store(fileStream, "File last modified by: " + userName);
                fileStream.close();
                fileStream = null;
                return (true);
            }
            catch (Exception e)
            {
                // Any exception while resolving the path or writing the file is reported with the
                // same URL-format message.
                showErrorMessage(panel, errorMsg);
                return (false);
            }
        }

		// Input that is not a String array is rejected without showing any message.
		return (false);
	}

	/**
	 * In console mode the text is printed through TTYDisplay. Otherwise the wizard UI is cast to
	 * AWTWizardUI and a dialog owned by its frame is shown.
	 */
	private void showErrorMessage(GenericUserInputPanel panel, String message)
	{
        if (panel.isConsoleInteraction())
        {
            TTYDisplay display = new TTYDisplay();
            display.initialize();
            display.showNewline();
            display.showText(message);
        }
        else
        {
            AWTWizardUI wizardUI = (AWTWizardUI) panel.getWizard().getUI();
            Frame mainFrame = wizardUI.getFrame();

            MessageDialog messageDialog = new MessageDialog(mainFrame,
                message, "Invalid Input entry for Configuration Directory.", new String[] { "Ok" });
            messageDialog.setVisible(true);
        }
	} //  showErrorMessage method
}
