package com.garrarix.install.beans;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizardx.panels.DirectoryExistsValidator;
import com.installshield.wizardx.panels.GenericUserInputPanel;

import java.awt.Frame;

/**
 * This validator need to be added in order to check that the directory does exist.<br>
 *
 */
public class CustomDirectoryExistsValidator extends DirectoryExistsValidator {

    /*
     * An empty directory entry is accepted; anything else is checked by the
     * DirectoryExistsValidator.
     */

    public boolean validate(Object value, String text, GenericUserInputPanel panel) {

        try {
            if (value instanceof String[]) {
                // An empty first entry means the field was left blank. This is accepted without
                // any existence check. An empty array throws here and is reported below.
                if (((String[]) value)[0].length() == 0) {
                    return true;
                }
                return super.validate(value, text, panel);
            }
            return super.validate(value, text, panel);

        } catch (Exception e) {
            // Any failure, including one from the base validator, is shown to the user and rejects
            // the input.
            showErrorMessage(panel, e.toString());
            return false;
        }
    }


    /*
     * Function: showErrorMessage
     */
    private void showErrorMessage(GenericUserInputPanel panel, String message) {

        // Console mode prints the text. GUI mode casts the UI to AWTWizardUI to get a parent frame
        // for a modal Ok dialog.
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
            MessageDialog dlg = new MessageDialog(frame, message, "Invalid Directory Name",
                    new String[]{"Ok"});
            dlg.setVisible(true);
        }
    }
}
