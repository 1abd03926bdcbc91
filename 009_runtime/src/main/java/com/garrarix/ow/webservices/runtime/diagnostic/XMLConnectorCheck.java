/*
 * Reports the state of the XML connector on a diagnostic page. It first checks that a Java
 * connector class can be loaded, then loads the XML connector's component info by reflection to
 * read its version, and finally checks the XML connector license. Each path that returns normally
 * adds one product-details entry to the page builder and returns false at the first failure. The
 * license is only checked once the version has passed.
 */
package com.garrarix.ow.webservices.runtime.diagnostic;

import com.valmeren.services.licensing.ILicense;
import com.valmeren.services.licensing.LicenseFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class XMLConnectorCheck extends Object implements SystemCheck {

	/* Constants */
	private final double VERSION                = 2.4;   /* Versions up to and including this one are not supported */
	private final String VERSIONERROR           = "Connector for XML 2.5 or higher is required";
	private final String NOTFOUNDERROR          = "Connector for XML not found in classpath, needed if BOI's have to be run";
	private final String LICENSEERROR           = "License not valid";

	/**
	 * method to diagnose XML Connector
	 * 
	 * @param pageBuilder: the information to display is added to this builder
	 * @return true if system component is OK.
	 */
	public boolean diagonise(SysCheckPageBuilder pageBuilder) {
		// details[0] holds the product label and details[1] the HTML body; the two are always
		// passed together to buildProductDetails, and index 1 stays null until a path fills it.
		String[] details = new String[2];
		details[0] = "Connector for XML";
		boolean allOK = true;
		
		
		try {
			// Only loadability of this class is tested, nothing is created; if it is absent the
			// XML connector checks are skipped entirely.
			Class.forName("com.garrarix.b3impl.about.AdapterComponentInfo");
		} catch (ClassNotFoundException e) {
			details[1] = HtmlHelper.writeError("Installation of Connector for Java is required to run Connector for XML");
			
			pageBuilder.buildProductDetails(details[0], details[1]);
			return false;
		}

		try {
			// Loading by name means this class has no compile-time link to the XML connector;
			// newInstance needs an accessible no-argument constructor, otherwise the instantiation
			// or access errors below are reported.
			Class cls = Class.forName("com.garrarix.owimpl.xmlconnector.about.XmlConnectorComponentInfo");
			Object info = cls.newInstance();
			Method m1 = cls.getMethod("getVersion", null);
			Object args[] = null;
			String version = (String)m1.invoke(info, args);
			
			details[1] = HtmlHelper.writeMessageWithBreak("Version: " + version);

			// The version text is compared as a number against VERSION, so "2.4" is rejected and
			// "2.5" passes.
			if (Double.parseDouble( version ) <= VERSION) {
				allOK = false;
				details[1] += HtmlHelper.writeError(VERSIONERROR);
				
				pageBuilder.buildProductDetails(details[0], details[1]);
				return false;
			}			
		} catch (ClassNotFoundException e) {
	  	// Every reflective failure shows the same not-found message, and allOK false makes the
	  	// license check below be skipped.
	  	allOK = false;
	  	details[1] = HtmlHelper.writeError(NOTFOUNDERROR);
	  	
	  	pageBuilder.buildProductDetails(details[0], details[1]);
	  	} catch (NoSuchMethodException e) {
		  allOK = false;
		  details[1] = HtmlHelper.writeError(NOTFOUNDERROR);
		  
		  pageBuilder.buildProductDetails(details[0], details[1]);
		} catch (IllegalAccessException e) {
			allOK = false;
			details[1] = HtmlHelper.writeError(NOTFOUNDERROR);
			
			pageBuilder.buildProductDetails(details[0], details[1]);
		} catch (InvocationTargetException e) {
			allOK = false;
			details[1] = HtmlHelper.writeError(NOTFOUNDERROR);
			
			pageBuilder.buildProductDetails(details[0], details[1]);
		} catch (InstantiationException e) {
			allOK = false;
			details[1] = HtmlHelper.writeError(NOTFOUNDERROR);
			
			pageBuilder.buildProductDetails(details[0], details[1]);
		}			

		
		if (allOK) {
			// The buffer starts with the version line so the license text follows it, and the
			// license result becomes the return value.
			StringBuffer error = new StringBuffer(details[1]);
			allOK = checkLicense(error);
			details[1] = error.toString();
			pageBuilder.buildProductDetails(details[0], details[1]);
		}
		
		return allOK;		
	}

  /**
   * Appends to outputString either one error, returning false, or three license detail lines,
   * returning true.
   */
  private boolean checkLicense(StringBuffer outputString) {
		ILicense license = null;

		try {
			license = LicenseFactory.createXMLConnectorLicense();
			
			// A negative day count counts as expired; zero days left still passes.
			if (license.getDaysLeft() < 0) {
				outputString.append(HtmlHelper.writeError(LICENSEERROR));
				
				return false;
			}
		}  catch (Exception e) {
			// Any exception while creating or querying the license becomes a false result showing
			// its message.
			outputString.append(HtmlHelper.writeError( e.getMessage() ));
			
			return false;
		}
		
		outputString.append(HtmlHelper.writeMessageWithBreak("License Details: "));
		outputString.append(HtmlHelper.writeMessageWithBreak("Host name: " + license.getHostName() ));
	  outputString.append(HtmlHelper.writeMessageWithBreak("Expiration Date: " + license.getFormattedExpirationDate()));

		/* Release the license */
		license.release();

		return true;
	}
}
