/*
 * Verifies that a SOAP implementation is usable by loading the SAAJ MessageFactory class,
 * obtaining a factory and building one empty message, which is then thrown away. Success or the
 * not-found text is left for getMessage().
 */
package com.calravio.soap.http.diagnostics;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import javax.xml.soap.MessageFactory;

/**
 * Check to see that the SOAP Jars are installed correctly.
 *
 */
public class SoapCheck implements ICheck {

	// ---------------------------------------------------------------------------------------
	//								Private Constants
	// ---------------------------------------------------------------------------------------
	private final String NOT_FOUND = "SOAP Jars not found. Cannot load SOAP related " +
		"classes, SOAP Jars are probably not installed correctly or are not found in the " +
		"classpath. See the OpenWorld log files for details.";

	// ---------------------------------------------------------------------------------------
	//							Private Constants
	// ---------------------------------------------------------------------------------------
	private static final ILogger s_logger = LoggerFactory.createLogger("com.calravio.soapimpl.diagnostics",
					"SoapCheck");
	private static String LOG_PREFIX = "SOAP-Diags: ";

	// ---------------------------------------------------------------------------------------
	//								Constructors
	// ---------------------------------------------------------------------------------------
	public SoapCheck() {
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
			// Loading the API class by name makes its absence appear as an exception caught below.
			Class.forName("javax.xml.soap.MessageFactory");
			// newInstance locates a concrete implementation and can fail with a SOAPException even
			// when the API class itself is present.
			MessageFactory mf = MessageFactory.newInstance();
			// Building a message proves that the factory actually works, not just that it exists;
			// the message is not used further.
			mf.createMessage();

			m_message = "SOAP Jars found. Creating a dummy SOAP message: Successful!";
		} catch (Exception e) {
			((ILoggerImpl) s_logger).errorException(e);
			// Every failure, whether a missing class or a broken implementation, leads to the same
			// NOT_FOUND text, and the exception is written to the log.
			m_message = NOT_FOUND;
			return false;
		}
        return true;
    }

    public String getMessage() {
		return m_message;
	}


}
