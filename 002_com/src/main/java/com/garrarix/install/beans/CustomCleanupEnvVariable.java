package com.garrarix.install.beans;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * This is an Action class that will be used to Cleanup for classpath and path variable
 *  This will remove items that point to the Installed directory and known product entries.
 */
 
public class CustomCleanupEnvVariable extends WizardAction
{
    /**
     * newVariableValue is written by cleanUpVariable and read right after in performCleanup, so
     * those two calls must stay paired and in that order.
     */
    private SystemUtilService m_systemUtilService = null;
    
    private String m_userVariableString = "";
    private String m_systemVariableString = "";
    
    private String installLocation = "";
    
    // This is used to store the New variable
    private String newVariableValue = "";
    
    public CustomCleanupEnvVariable()
    {
    }

    /**
     * @return Returns the installLocation.
     */
    public String getInstallLocation()
    {
        return installLocation;
    }
    /**
     * @param installLocation The installLocation to set.
     */
    public void setInstallLocation(String installLocation)
    {
        this.installLocation = installLocation;
    }
    
    public void execute(WizardBeanEvent event)
    {
        logEvent(this, "msg1", "Method: execute() - Entered");
        
        // CLASSPATH is cleaned before PATH. Each call catches its own ServiceException, so a
        // failure on CLASSPATH does not skip PATH.
        performCleanup("CLASSPATH");
        performCleanup("PATH");
    }
    
    public void performCleanup(String variableName)
    {
        try
        {
            m_systemUtilService = (SystemUtilService) getService("systemUtilService");
            
            // Cleanup for USER LEVEL Environment Variables
            m_userVariableString = m_systemUtilService.getRawEnvironmentVariable(variableName, 2);
            
            // Level 2 is the user level and level 1 the system level for this service. A null
            // value means the variable is absent at that level and nothing is written.
            logEvent(this, "msg1", "Calling Cleanup Env Var for User Level with " + variableName + " = ." + m_userVariableString);
    
            // NULL check
            if (m_userVariableString == null)
            {
                logEvent(this, "msg1", variableName + " for User Level is null.");
            }
            else
            {
                cleanUpVariable(m_userVariableString);
                                        
                // Update the New Variable Value into User Level Variables if it changed
                if (m_userVariableString.equals(newVariableValue) == false)
                {
                    logEvent(this, "msg1", "Updating the User " + variableName + " = " + newVariableValue);
                    m_systemUtilService.setEnvironmentVariable(variableName, newVariableValue, 2);                    
                }                 
           }
            
            // Cleanup for SYSTEM LEVEL Environment Variables
            m_systemVariableString = m_systemUtilService.getRawEnvironmentVariable(variableName, 1);
            
            logEvent(this, "msg1", "Calling Cleanup Env Var for System Level with " + variableName + " = ." + m_systemVariableString);
    
            // NULL check
            if (m_systemVariableString == null)
            {
                logEvent(this, "msg1", variableName + " for System Level is null.");
            }
            else
            {
                cleanUpVariable(m_systemVariableString);
                
                // Update the New Variable Value into System Level Variables if it changed
                if (m_systemVariableString.equals(newVariableValue) == false)
                {
                    logEvent(this, "msg1", "Updating the System " + variableName + " = " + newVariableValue);
                    m_systemUtilService.setEnvironmentVariable(variableName, newVariableValue, 1);
                }                              
            }
        }
        catch (ServiceException se)
        {
            // A failure at the user level also skips the system level for the same variable.
            String errorMsg = getStackTrace(se);
            logEvent(this, "msg1", "Error during Variable Cleanup = " + errorMsg);
        }
    }
    
    public void cleanUpVariable(String variable)
    {
        // String Used to Store the New Value
        newVariableValue = "";
        
        logEvent(this, "msg1", "Old Value = " + variable);
        
        logEvent(this, "msg1", "Install Location = " + resolveString(installLocation));
        
        String separatorChar = ";";
        
        // StringTokenizer skips empty entries, so consecutive ";" never produce an empty token.
        StringTokenizer token = new StringTokenizer(variable, separatorChar, false);
        
        String currentToken = "";
        while (token.hasMoreTokens())
        {
            currentToken = token.nextToken();
            // The install-location prefix and the jar suffixes are checked case-sensitively, and
            // only the bin path is compared ignoring case. A suffix also matches longer names,
            // such as "xaudit.jar".
            logEvent(this, "msg1", "Token = " + currentToken);
            
            // Remove the entry from environment variable if
            // 1. It starts with the Install LocatIon
            // 2. Bin Directory entry
            // 3. Ends with audit.jar, nlsc.jar or BaanErrorHandler.jar
            if ((currentToken.startsWith(resolveString(installLocation))) 
                || (currentToken.equalsIgnoreCase("C:\\PROGRA~1\\Baan\\IBAANO~1\\bin"))
                || (currentToken.endsWith("audit.jar"))
                || (currentToken.endsWith("nlsc.jar"))
                || (currentToken.endsWith("BaanErrorHandler.jar")))
            {
                // We do not add the item to the Variable
            }
            else
            {
                // Add each entry to the New Variable value
                newVariableValue = newVariableValue + currentToken + separatorChar;
                logEvent(this, "msg1", "New Value = " + newVariableValue);
            }
        }
        
        // Remove the Last ; from the variable                
        if (newVariableValue.endsWith(";") == true)
        {
            // Drops the single ";" added after the last kept entry. For example,
            // "C:\inst\lib;D:\x.jar" with install location C:\inst gives "D:\x.jar". If every
            // entry is removed, the result is "".
            newVariableValue = newVariableValue.substring(0, newVariableValue.length() - 1);
        }
    }
    
	private String getStackTrace(Throwable throwable)
	{
		CharArrayWriter charArrayWritter= new CharArrayWriter();
		PrintWriter printWritter= new PrintWriter(charArrayWritter);
		throwable.printStackTrace(printWritter);
		printWritter.close();
		return charArrayWritter.toString();
	}
}
