package com.garrarix.install.beans;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizardx.panels.GenericUserInputPanel;
import com.installshield.wizardx.panels.GenericUserInputPanelValidator;

import java.awt.Frame;

/**
 * 
 * Class: this class validates that webappsdir is set <br>
 *
 */
public class CustomWebappsDirValidator implements GenericUserInputPanelValidator {

    /*
     * Method: validate (non-Javadoc)
     * 
     * @see com.installshield.wizardx.panels.GenericUserInputPanelValidator#validate(com.installshield.wizardx.panels.GenericUserInputPanel)
     */

    public boolean validate(GenericUserInputPanel panel) {
        try {
            String SoapServletUserInputValue;
            String webappsDirValue;

            // Get the value of the Soap servlet value
            SoapServletUserInputValue = panel.getInputField("installSoapServlet").getValueAsText();

            // Get the value of the webapps dir user selection
            webappsDirValue = panel.getInputField("webappsdir").getValueAsText();

            panel.logEvent(panel, "msg1", "installSoapServlet: " + SoapServletUserInputValue);
            panel.logEvent(panel, "msg1", "webappsdir: " + webappsDirValue);

            // The comparison is case-sensitive. Any value other than exactly "yes" skips the
            // directory check and passes.
            if (SoapServletUserInputValue.equals("yes")) {
                // SOAP Servlet is installed, so we need to check that the webappsdir has a
                // correct path

                if (webappsDirValue.trim().length() == 0) {
                    showErrorMessage(panel,
                            "The webapps directory cannot be left empty and must point to a valid directory.");

                    return false;
                }
            }

            return true;

        } catch (Exception e) {
            // A missing input field or value surfaces here. It is shown as an error and the panel
            // is not allowed to proceed.
            showErrorMessage(panel, e.toString());
            return false;
        }
    }

    /*
     * Function: showErrorMessage
     */
    private void showErrorMessage(GenericUserInputPanel panel, String message) {

        // Console mode prints the text. GUI mode needs an AWTWizardUI to supply the parent frame
        // for the Ok dialog.
        if (panel.isConsoleInteraction()) {
            // panel is either Swing/console
            TTYDisplay tty = new TTYDisplay();
            tty.initialize();
            tty.showNewline();
            tty.showText(message);
        } else {
            // panel is in GUI mode
            // create Ok dialog with the message
            Frame frame = ((AWTWizardUI) panel.getWizard().getUI()).getFrame();
            MessageDialog dlg = new MessageDialog(frame, message, "Invalid Input",
                    new String[]{"Ok"});
            dlg.setVisible(true);
        }
    }
}
