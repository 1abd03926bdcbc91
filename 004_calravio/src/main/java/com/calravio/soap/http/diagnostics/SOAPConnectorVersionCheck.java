/*
 * Loads a SOAP connector component-info class by reflection, calls its getVersion method and keeps
 * the result both as text and as a number. ConnectorForJavaVersionCheck creates this check, runs
 * it and reads getVersion() to compare against its own version, so check() must run before
 * getVersion() or getMessage().
 */
package com.calravio.soap.http.diagnostics;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.lang.reflect.Method;

/**
 * Check to see that the SOAP Connector version is extracted properly.
 *
 */
public class SOAPConnectorVersionCheck implements ICheck {

	// ---------------------------------------------------------------------------------------
	//								Private Constants
	// ---------------------------------------------------------------------------------------
	private final String NOT_GOOD = "Cannot get Version information, the Connector for SOAP is probably not " +
		"deployed properly. See the OpenWorld log files for details.";

	// ---------------------------------------------------------------------------------------
	//							Private Constants
	// ---------------------------------------------------------------------------------------
	private static final ILogger s_logger = LoggerFactory.createLogger("com.calravio.soapimpl.diagnostics",
					"SOAPConnectorVersionCheck");
	private static String LOG_PREFIX = "SOAP-Diags: ";

	// ---------------------------------------------------------------------------------------
	//								Constructors
	// ---------------------------------------------------------------------------------------
	public SOAPConnectorVersionCheck() {
	}

	// ---------------------------------------------------------------------------------------
	//								Private Members
	// ---------------------------------------------------------------------------------------
	private String m_message;
	/**
	 * Stays at 0.0 until a version string has parsed successfully, including when check() fails.
	 */
	private double m_version;

	// ---------------------------------------------------------------------------------------
	//									ICheck Implementation
	// ---------------------------------------------------------------------------------------
    public boolean check() {
        try {
				Class soapComponentInfoClass = Class.forName("com.calravio.soap.about.SOAPConnectorComponentInfo");
				Object soapComponentInfoObject = soapComponentInfoClass.newInstance();

				// The lookup is for a public getVersion method with no parameters; its result is
				// cast to String.
				Method getVersionMethod = soapComponentInfoClass.getMethod("getVersion", new Class[] {} );
				String soapConnectorVersion = (String) getVersionMethod.invoke( soapComponentInfoObject, new Object[] {} );

				// Parsing comes before the message is set, so "3.0" gives 3.0 and a success
				// message, while "3.0.1" throws and leaves only NOT_GOOD.
				m_version = Double.parseDouble(soapConnectorVersion);
				// Unlike the other checks, this message ends with a newline.
				m_message = "Version: " + soapConnectorVersion + "\n";
        } catch (Exception e) {
            ((ILoggerImpl) s_logger).errorException(e);
            m_message = NOT_GOOD;
            return false;
        }
        return true;
    }

    public String getMessage() {
		return m_message;
	}

	public double getVersion() {
		// Callers read this only after check(); a failed or unrun check yields 0.0.
		return m_version;
	}

}
