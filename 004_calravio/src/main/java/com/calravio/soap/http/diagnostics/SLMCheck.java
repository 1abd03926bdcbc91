/*
 * Reports whether a licence-manager class can be loaded from the classpath, leaving a found or
 * not-found text for getMessage(). No instance is created and no method is called, so the check
 * tests presence only.
 */
package com.calravio.soap.http.diagnostics;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;

public class SLMCheck implements ICheck {

	// ---------------------------------------------------------------------------------------
	//								Private Constants
	// ---------------------------------------------------------------------------------------
	private final String NOT_FOUND = "SLM not found. Cannot load SLM related classes, SLM is probably not " +
		"installed correctly or is not found in classpath. See the OpenWorld log files for details.";

	// ---------------------------------------------------------------------------------------
	//							Private Constants
	// ---------------------------------------------------------------------------------------
	private static final ILogger s_logger = LoggerFactory.createLogger("com.calravio.soapimpl.diagnostics",
					"SLMCheck");
	private static String LOG_PREFIX = "SOAP-Diags: ";

	// ---------------------------------------------------------------------------------------
	//								Constructors
	// ---------------------------------------------------------------------------------------
	public SLMCheck() {
	}

	// ---------------------------------------------------------------------------------------
	//								Private Members
	// ---------------------------------------------------------------------------------------
	private String m_message;

	// ---------------------------------------------------------------------------------------
	//									ICheck Implementation
	// ---------------------------------------------------------------------------------------
    public boolean check() {
		try {
			// Class.forName both loads and initializes the class, and the loaded class is
			// discarded.
			Class.forName("com.garrarix.bclm.LicenseManager");
			m_message = "SSA License Manager (SLM) found!";
		} catch (Exception e) {
			((ILoggerImpl) s_logger).errorException(e);
			// The exception is logged before the message is set, so the log carries the detail
			// that NOT_FOUND only refers to.
			m_message = NOT_FOUND;
			return false;
		}
        return true;
    }

    public String getMessage() {
		// Returns null if check() has not run yet.
		return m_message;
	}

}
