/*
 * Searches each CLASSPATH entry for a configured file name and records the first existing match in
 * fields read through getFullFileName and isFileFound. If nothing is found and failOnError is set,
 * it writes either the configured error text or a default message to a finish panel. It also
 * deactivates the beans that come before that panel, starting from the wizard's current bean.
 * execute captures that bean for disableFollowingBeans, so the error path depends on execute
 * having run first. A service failure only logs the stack trace.
 */
package com.garrarix.install.beans;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardTree;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.StringTokenizer;

public class CustomDetectFileInClassPath extends WizardAction {

	private String mFile = ""; 				// Name of file to detect
	private String mFullFileName = ""; 		// Full file name
	private boolean mFailOnError = false; 	// Fail on error?
	private String mErrorText = ""; 		// Error text
	private boolean mFileFound = false; 	// File is found in classpath?
	
	private SystemUtilService m_systemUtilService = null;
	private FileService m_fileService = null;
	private WizardBean mCurrentBean = null;
	
	public String getFile() {
		return mFile;
	}
	
	public void setFile(String aFile) {
		mFile = aFile;
	}

	public String getFullFileName()	{
		return mFullFileName;
	}
	
	public boolean isFileFound() {
		return mFileFound;
	}

	public String getErrorText() {
		return mErrorText;
	}

	public void setErrorText(String aErrorText) {
		mErrorText = aErrorText;
	}

	public boolean isFailOnError() {
		return mFailOnError;
	}
	
	public void setFailOnError(boolean aFailOnError) {
		mFailOnError = aFailOnError;
	}
	
	public void execute(WizardBeanEvent event)
	{
		logEvent(this, "msg1", "Method: execute() - Entered");
		
		String fileSep = resolveString("$J(file.separator)");
		
		// Captured here because disableFollowingBeans starts its walk from this bean rather than
		// from a fixed bean id.
		mCurrentBean = event.getWizard().getCurrentBean();

		try
		{
			//Set objects
			m_fileService = (FileService)getService("fileService");
			m_systemUtilService = (SystemUtilService)getService("systemUtilService");

			//Get the classpath
			String classPath = m_systemUtilService.getEnvironmentVariable("CLASSPATH");
			
			logEvent(this, "msg1", "Classpath = " + classPath);

			StringTokenizer tokenizer = new StringTokenizer(classPath == null ? "" : classPath, ";", false);

			logEvent(this, "msg1", "Start searching for " + mFile + " in classpath");
			
			// Reset on every run so that an earlier successful search does not carry over into
			// this one.
			mFullFileName = "";
			mFileFound = false;
			
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				logEvent(this, "msg1", "Token = " + token);

				//Form full file name
				String fullToken = resolveString(token + fileSep + mFile);
				
				//Check if the file exists
				if (m_fileService.fileExists(fullToken)) {
					mFullFileName = fullToken;
					mFileFound = true;
					
					//Log the found file
					logEvent(this, "msg1", "The file is in the classpath: " + mFullFileName);
				
					//Exit the loop
					break;
				}
			}
			
			//Check status and fail if required
			if (!mFileFound)
			{
				if (mFailOnError)
				{
					//Show error
					if (mErrorText != null && mErrorText.length() >= 1)
					{
						disableFollowingBeans(mErrorText);
					}
					else
					{
						disableFollowingBeans("File " + mFile + " not found in classpath.");
					}
				}
			}
		}
		catch (ServiceException e)
		{			
			String strStackTrace = getStackTrace((Exception)e);
			logEvent(this, "msg1", "Error: " + strStackTrace);
		}
	}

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
        
        //Set the first finish displayable bean
        TextDisplayPanel aBean = null;
        
        wizardTree = getWizardTree();
		nextBean = mCurrentBean;

		if (nextBean != null) {
			while (nextBean != null) {
				
				//Check if the current bean is a displayable finish bean
				if (nextBean.getBeanId().startsWith("beanFinish") && nextBean.conditionsMet() && nextBean.isActive()) {
					
					//Cast to displayable bean
					aBean = (TextDisplayPanel) nextBean;
				
					//Set text and stop processing
					aBean.setText(finishText);
					return;
				}

				//Disable the current bean and get the next sibling bean to process
				nextBean.setActive(false);
				nextBean = wizardTree.getNextSibling(nextBean);
			}
		}
    }	
}
