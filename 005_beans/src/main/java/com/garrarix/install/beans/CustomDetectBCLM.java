/*
 * Decides whether a client component still needs installing and exposes the answer through
 * getInstallBCLMClient as the string "true" or "false". execute first gathers three facts into
 * fields: whether the jar is under the install directory, whether the home environment variable is
 * non-blank, and whether a CLASSPATH entry ends with the jar name. It then combines them. The
 * result is "false" only when the jar is on the classpath and it either sits in the default
 * location or the home variable is set. The other branches set "true", and a service failure
 * leaves the value as it was.
 */
package com.garrarix.install.beans;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

public class CustomDetectBCLM extends WizardAction {
	private String installSLMClient = "true";
	private SystemUtilService m_systemUtilService = null;
	private FileService m_fileService = null;

	private boolean baanHomeSet = false;
	private boolean jarFileInDefaultLoc = false;
	private boolean jarFileInClasspath = false;

	public CustomDetectBCLM() {
		super();
	}

	public String getInstallBCLMClient() {
		return installSLMClient;
	}

	public void execute(WizardBeanEvent event) {
		logEvent(this, "msg1", "Method: execute() - Entered");

		try {
			m_fileService = (FileService)getService("fileService");
			m_systemUtilService = (SystemUtilService)getService("systemUtilService");

			// The resolved install directory is joined with fixed backslashes, not the platform
			// separator.
			String compareJarFile = resolveString("$D(install)") + "\\Baan\\shared\\java\\com_garrarix_bclm.jar";

			logEvent(this, "msg1", "Checking if the file " + compareJarFile + " exists!!");
			if (!m_fileService.fileExists(compareJarFile)) {
				logEvent(this, "msg1", compareJarFile + " does not exist in the default location!");
				jarFileInDefaultLoc = false;
			}

			else {
				logEvent(this, "msg1", compareJarFile + " exists in the default location!");
				jarFileInDefaultLoc = true;
			}

			//Check if the environment variable BAANHOME is not set
			String baanHome = m_systemUtilService.getEnvironmentVariable("BAANHOME");
			logEvent(this, "msg1", "Environment Variable BAANHOME = " + baanHome);
			// A null variable and one holding only whitespace both count as unset.
			if (baanHome == null) {
				logEvent(this, "msg1", "BAANHOME not set.");
				baanHomeSet = false;
			}

			else if (baanHome.trim().equals("")) {
				logEvent(this, "msg1", "BAANHOME not set.");
				baanHomeSet = false;
			}

			else {
				logEvent(this, "msg1", "BAANHOME is set.");
				baanHomeSet = true;
			}

			//Check if the jar file is in the classpath
			String classPath = m_systemUtilService.getEnvironmentVariable("CLASSPATH");
			logEvent(this, "msg1", "Classpath = " + classPath);

			// A missing CLASSPATH becomes an empty string and yields no tokens. Entries are split
			// on semicolons only, so C:\x;C:\lib\com_garrarix_bclm.jar matches on its second
			// entry.
			StringTokenizer tokenizer = new StringTokenizer(classPath == null ? "" : classPath, ";", false);

			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				logEvent(this, "msg1", "Token = " + token);
				if (token.endsWith("com_garrarix_bclm.jar")) {
					jarFileInClasspath = true;
					logEvent(this, "msg1", "The Jar file is in the classpath: " + token);
					break;
				}
				jarFileInClasspath = false;
			}

			//If the jar file exists in the default location and also in the classpath.. SLMClient is installed
			if (jarFileInDefaultLoc) {
				if (jarFileInClasspath) {
					logEvent(this, "msg1", "The Jar file is in the Default location and also in the classpath. SLM installed");
					installSLMClient = "false";
					return;
				} else {
					logEvent(this, "msg1", "The Jar file is in the Default location but not in the classpath. SLM not installed");
					installSLMClient = "true";
					return;
				}
			}
			if (!jarFileInDefaultLoc) {
				if (!baanHomeSet) {
					logEvent(this, "msg1", "The Jar file is NOT in the Default location and also BaanHome is not set. SLM not installed");
					installSLMClient = "true";
					return;
				} else {
					if (jarFileInClasspath) {
						logEvent(this, "msg1", "The Jar file is NOT in the Default location but BaanHome is set and the jar file is in the classpath. SLM installed");
						installSLMClient = "false";
						return;
					}
				}
			}
		}

		catch (ServiceException e) {
			String strStackTrace = getStackTrace((Exception)e);
			logEvent(this, "msg1", "Error: " + strStackTrace);
			// A service failure returns without touching installSLMClient, which keeps its initial
			// "true" or the value set by an earlier run.
			return;
		}

		// Reached only when the jar is absent from the default location, the home variable is set
		// and no classpath entry matched, so the client is marked for install.
		installSLMClient = "true";
		return;
	}

	private static String getStackTrace(Exception aThrowable) {
		CharArrayWriter caw = new CharArrayWriter();
		PrintWriter pw = new PrintWriter(caw);
		aThrowable.printStackTrace(pw);
		pw.close();
		return caw.toString();
	}
}
