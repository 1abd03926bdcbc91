/*
 * Reads the configuration directory URL from the ow.directory.url property of owconfig.properties
 * and keeps the first non-blank value in cccDirectory, which getCccDirectory exposes. The lookup
 * tries the java directory under the install location first, then the JVM working directory, then
 * getDirectoryFromBusProperties. execute must run before the getter returns anything but the empty
 * default. Service and read errors are only logged, so the wizard carries on with whatever value
 * was found.
 */
package com.garrarix.install.beans;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.CharArrayWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

public class CustomCCCConfig extends WizardAction
{
    private String m_fileSeparator = "";
    /**
     * Stays empty until execute runs. Afterwards it holds the first non-blank lookup result, or an
     * empty string if every source was missing or blank.
     */
    private String cccDirectory = "";
    
    // Init Services
    private SystemUtilService m_systemUtilService = null;
	private FileService m_fileService = null;

    /**
     * @return Returns the cccDirectory.
     */
    public String getCccDirectory()
    {
        return cccDirectory;
    }

    public void execute(WizardBeanEvent event)
    {
        logEvent(this, "msg1", "Method: execute() - Entered");

        // The separator comes from the JVM file.separator property, so the built paths match the
        // target platform.
        m_fileSeparator = resolveString("$J(file.separator)");

        try
        {
            // getConfigDirectory relies on m_fileService, so it must be assigned before any
            // lookup. A ServiceException here skips every lookup and leaves cccDirectory empty.
            m_fileService = (FileService) getService("fileService");
            m_systemUtilService = (SystemUtilService) getService("systemUtilService");
            
            // Check in Install Directory if owconfig.properties exists or not. 
            String propertiesFile = resolveString("$P(absoluteInstallLocation)") + m_fileSeparator + "java" + m_fileSeparator + "owconfig" + ".properties";
            logEvent(this, "msg1", "Checking if the file " + propertiesFile + " is present!!");
            
            cccDirectory = getConfigDirectory(propertiesFile, "ow.directory.url");
            logEvent(this, "msg1", "CCCDirectory from Install Location = " + cccDirectory);

            // A whitespace-only value such as "  " counts as missing and falls through to the next
            // source. A non-blank value is kept without trimming.
            if (cccDirectory.trim().length() == 0)
            {
                // Check if there is an owconfig.properties file here. This will contain the Ref to the Config Dir
                logEvent(this, "msg1", "Getting info from " + resolveString("$J(user.dir)"));
                cccDirectory = getConfigDirectory(resolveString("$J(user.dir)") + m_fileSeparator + "owconfig" + ".properties", "ow.directory.url");
                logEvent(this, "msg1", "CCCDirectory from user.dir = " + cccDirectory);
                
                if (cccDirectory.trim().length() == 0)
                {
                    // Check Old Bus.Properties File
                    cccDirectory = getDirectoryFromBusProperties("bus.services.directory.ServerURL");
                    logEvent(this, "msg1", "CCCDirectory from bus.properties = " + cccDirectory);
                }
            }
        }
        catch (ServiceException se)
        {
            String errorMsg = getStackTrace(se);
            logEvent(this, "msg1", "Error: " + errorMsg);
        }        
    }

    private String getDirectoryFromBusProperties(String propertyName) throws ServiceException
    {
        // Always returns an empty value
        return "";
    }
    
	/**
	 * Returns the named property from the given file, or an empty string when the file does not
	 * exist, cannot be read, or lacks the key. Read errors are logged, not rethrown.
	 */
	private String getConfigDirectory(String propertiesFile, String propertyName) throws ServiceException
	{
	    // Default Value that is sent back
	    String propertyValue = "";
	    
        logEvent(this, "msg1", "Getting " + propertyName + " for = " + propertiesFile);
        
        // Existence is checked through the wizard file service, but the read itself opens the same
        // path with a plain FileInputStream.
        if (m_fileService.fileExists(propertiesFile))
        {
            try
            {
                FileInputStream fileStream = new FileInputStream(propertiesFile);
                Properties props = new Properties();
                props.load(fileStream);
                fileStream.close();
                
                // The empty default keeps the result non-null, so execute can call trim on it
                // directly.
                propertyValue = props.getProperty(propertyName, "");
                logEvent(this, "msg1", "Property " + propertyName + " = " + propertyValue);
            }
            catch (FileNotFoundException fnfe)
            {
                logEvent(this, "msg1", "Error: " + fnfe.toString());
            }
            catch (IOException ioe)
            {
                logEvent(this, "msg1", "Error: " + ioe.toString());
            }
        }
        else
        {
            logEvent(this, "msg1", propertiesFile + " does not exist!");
        }
        
	    return propertyValue;
	}
	
	/**
	 * Prints the full stack trace into an in-memory buffer so that it can be written to the wizard
	 * log as one string.
	 */
	private static String getStackTrace(Exception exception)
    {
        CharArrayWriter charArrayWritter = new CharArrayWriter();
        PrintWriter printWritter = new PrintWriter(charArrayWritter);
        exception.printStackTrace(printWritter);
        printWritter.close();

        return charArrayWritter.toString();
    } // GetStackTrace

}
