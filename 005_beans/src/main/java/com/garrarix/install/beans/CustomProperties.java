package com.garrarix.install.beans;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

/**
 * This code is executed at build time and sets some custom properties to be used by the wizard.<br>
 *
 */
public class CustomProperties extends WizardAction {

    /** Path of the file which holds ProductVersion and PatchLevel */
    private static final String B3VERSION_FILE = "\\middleware\\b3\\misc\\version\\cpp\\b3version.h";

    /** The complete B3 release number as read from b3version.h */
    private String productVersion = "";

    /** The B3 patch level as read from b3version.h */
    private String patchLevel = "";

    /**
     * The service is set in build() and used only there.
     */
    private FileService m_fileService = null;

    /*
     * Default Constructor.
     */

    public CustomProperties() {
    }


    /*
     * Method: getProductVersion() - Gets the productVersion.
     */

    public String getProductVersion() {
        return productVersion;
    }


    /*
     * Method: setProductVersion() - Sets the productVersion.
     */

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }


    /*
     * Method: getPatchLevel() - Gets the patchLevel.
     */

    public String getPatchLevel() {
        return patchLevel;
    }


    /*
     * Method: setPatchLevel() - Sets the patchLevel.
     */

    public void setPatchLevel(String patchLevel) {
        this.patchLevel = patchLevel;
    }


    /*
     * Method: build
     */
    public void build(WizardBuilderSupport builder) {
        try {
            // Holds the index of the key name in the current line, or -1 when it is absent.
            int b3VersionChoice = 0;

            // Create an instance of the FileService
            m_fileService = (FileService) getService("fileService");

            // This runs at build time, so the path is read on the build machine, not the target.
            String[] fileLines = m_fileService.readAsciiFile(B3VERSION_FILE);

            for (int i = 0; i < fileLines.length; i++) {
                String objLine = fileLines[i];

                // Both key names start with "VERSION", so one prefix test selects either line.
                // Each line is then searched for both names, and a later matching line overwrites
                // an earlier value.
                if (objLine.startsWith("#define VERSION")) {
                    b3VersionChoice = objLine.indexOf("VERSION_B3PRODUCTVERSION");
                    if (b3VersionChoice != -1) {
                        productVersion = objLine.substring(b3VersionChoice
                                + "VERSION_B3PRODUCTVERSION".length());
                        // Now remove the spaces and the surrounding quotes
                        productVersion = productVersion.trim();
                        // Example: '#define VERSION_B3PRODUCTVERSION "8.1"' leaves ' "8.1"' after
                        // the key. Trim gives '"8.1"', and dropping the first and last character
                        // gives 8.1. A value shorter than two characters after trimming makes
                        // substring throw.
                        productVersion = productVersion.substring(1, productVersion
                                .length() - 1);
                    }

                    b3VersionChoice = objLine.indexOf("VERSION_B3PATCHLEVEL");
                    if (b3VersionChoice != -1) {
                        patchLevel = objLine.substring(b3VersionChoice
                                + "VERSION_B3PATCHLEVEL".length());

                        // Now remove the spaces and the surrounding quotes
                        patchLevel = patchLevel.trim();
                        // Same quote stripping as the product version; the value is assumed to be
                        // enclosed in one character on each side.
                        patchLevel = patchLevel.substring(1, patchLevel
                                .length() - 1);
                    }
                }
            }

        } catch (Exception ex) {

            // Errors are shown in a dialog. Without a product version the build is canceled, since
            // the version checks would then accept any version.
            JOptionPane.showMessageDialog(null, "Error Ocurred = " + getStackTrace(ex));
            if (productVersion.length() == 0) {
                builder.setBuildCanceled(true);
            }
        }
    }

    /*
     * Function: getStackTrace
     */
    private static String getStackTrace(Exception e) {
        CharArrayWriter outCharArray = new CharArrayWriter();
        PrintWriter pw = new PrintWriter(outCharArray);
        e.printStackTrace(pw);
        pw.close();

        return outCharArray.toString();
    }
}
