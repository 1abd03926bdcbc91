/*
 * Checks, through reflection, that a component-info class can be created and returns a numeric
 * version, then compares that version with the one SOAPConnectorVersionCheck reads. The check
 * fails when the class is missing, the version does not parse, or the Java-side version is lower
 * than the SOAP one. Call check() before getMessage(), because the message is null until check()
 * has run.
 */
package com.calravio.soap.http.diagnostics;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;

/**
 * Check to see that the Connector for Java version is extracted properly.
 *
 */
public class ConnectorForJavaVersionCheck implements ICheck {

	// ---------------------------------------------------------------------------------------
	//								Private Constants
	// ---------------------------------------------------------------------------------------
	private final String NOT_FOUND = "Cannot get Version information, the Connector for Java is probably not " +
		"installed correctly or is not found in classpath. See the OpenWorld log files for details.";

	// ---------------------------------------------------------------------------------------
	//							Private Constants
	// ---------------------------------------------------------------------------------------
	private static final ILogger s_logger = LoggerFactory.createLogger("com.calravio.soapimpl.diagnostics",
					"ConnectorForJavaVersionCheck");
	private static String LOG_PREFIX = "SOAP-Diags: ";

	// ---------------------------------------------------------------------------------------
	//								Constructors
	// ---------------------------------------------------------------------------------------
	public ConnectorForJavaVersionCheck() {
	}

	// ---------------------------------------------------------------------------------------
	//								Private Members
	// ---------------------------------------------------------------------------------------
	private double m_c4JVersion;
	/**
	 * Holds the outcome text of the last check() call, either a version line, a mismatch
	 * description or NOT_FOUND.
	 */
	private String m_message;

	// ---------------------------------------------------------------------------------------
	//									ICheck Implementation
	// ---------------------------------------------------------------------------------------
    public boolean check() {
        Object aboutInstance;
		try {
                // Any failure while loading, creating or invoking the class by reflection is
                // caught below and reported as NOT_FOUND.
                aboutInstance = Class.forName("com.garrarix.b3impl.about.AdapterComponentInfo").newInstance();

                String c4JVersion = (String) aboutInstance.getClass()
                      .getMethod("getVersion", new Class[] {} )
                      .invoke(aboutInstance, new Object[] {} );
				// The message is set before parsing, so a version string such as "2.1.3" that
				// parseDouble rejects is overwritten with NOT_FOUND in the catch block.
				m_message = "Version: " + c4JVersion;
				// The version must be a plain decimal such as "2.1" to be compared numerically.
				m_c4JVersion = Double.parseDouble(c4JVersion);

				SOAPConnectorVersionCheck soapConnectorVersionCheck = new SOAPConnectorVersionCheck();
				// the SOAP connector version is only read by check()
				soapConnectorVersionCheck.check();
				// If the SOAP check failed, its version stays at the default 0.0, so a
				// non-negative Java version passes this comparison.
				double soapVersion = soapConnectorVersionCheck.getVersion();
				// Only a lower Java version fails: Java 2.0 against SOAP 2.1 fails, while Java 2.2
				// against SOAP 2.1 passes.
				if (m_c4JVersion < soapVersion)	{
					// The user message is shorter than the logged one, which also explains why the
					// versions should match.
					m_message = "Version mismatch. Connector for SOAP version: " + soapVersion + " " +
						"Connector for Java version: " + m_c4JVersion + ". See the OpenWorld log files for details.";
					((ILoggerImpl) s_logger).errorMessage("Version mismatch. Connector for SOAP version: " + soapVersion + " " +
						"Connector for Java version: " + m_c4JVersion + " Connector for SOAP and Connector for Java " +
						"should have identical versions for optimal performance and compatibility reasons.");
					return false;
				}
		} catch (Exception c4JClassEx) {
            ((ILoggerImpl) s_logger).errorException(c4JClassEx);
            m_message = NOT_FOUND;
            return false;
        }
        return true;
    }

    public String getMessage() {
		return m_message;
	}
}
