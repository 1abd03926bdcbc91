/*
 * Reads the WSDL directory setting from the SOAP connector configuration and checks that it is
 * defined and names an existing path. Each outcome leaves a message for getMessage(), so call
 * check() first. Only exceptions are logged, while an empty or missing path is reported through
 * the message alone.
 */
package com.calravio.soap.http.diagnostics;

import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.ccf.SOAPConnectorContext;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.io.File;

/**
 * Check to see that the WSDLDirectory value is extracted properly.
 *
 */
public class WSDLDirectoryCheck implements ICheck {

	// ---------------------------------------------------------------------------------------
	//								Private Constants
	// ---------------------------------------------------------------------------------------
	private final String NOT_FOUND = "Error getting information from the Central Configuration Store. See " +
		"the OpenWorld log files for details.";

	// ---------------------------------------------------------------------------------------
	//							Private Constants
	// ---------------------------------------------------------------------------------------
	private static final ILogger s_logger = LoggerFactory.createLogger("com.calravio.soapimpl.diagnostics",
					"WSDLDirectoryCheck");
	private static String LOG_PREFIX = "SOAP-Diags: ";

	// ---------------------------------------------------------------------------------------
	//								Constructors
	// ---------------------------------------------------------------------------------------
	public WSDLDirectoryCheck() {
	}

	// ---------------------------------------------------------------------------------------
	//								Private Members
	// ---------------------------------------------------------------------------------------
	private String m_message;

	// ---------------------------------------------------------------------------------------
	//								ICheck Implementation
	// ---------------------------------------------------------------------------------------
    public boolean check() {
        try {
			// Each call runs a fresh configuration search, so the result reflects the current
			// configuration.
			String wsdlDirectory = SOAPConnectorContext.getInstance().search().getWSDLDirectory();
			// A null value and an empty string are treated alike, but a blank value such as " "
			// passes this test and goes on to the existence check.
			if ((wsdlDirectory == null) || (wsdlDirectory.length() == 0)) {
				m_message = "Location for WSDL Files not defined. This information can be defined in the " +
					"WSDL Directory property under the Connector for SOAP tab in the Central Configuration Console.";
				return false;
			} else {
				// A relative path is resolved against the process working directory.
				File wsdlDir = new File(wsdlDirectory);
				// Only existence is tested, so a path that names a plain file instead of a
				// directory still passes.
				if (!wsdlDir.exists()) {
					m_message = "Location for WSDL Files '" + wsdlDirectory + "' does not exist. This information is " +
						"defined in the WSDL Directory property under the Connector for SOAP tab in the Central " +
						"Configuration Console.";
					return false;
				}
			}

			m_message = "Location for WSDL Files is: '" + wsdlDirectory + "'";
		} catch (OWConfigurationException owcex) {
			((ILoggerImpl) s_logger).errorException(owcex);
			// Configuration errors and any other exceptions are handled the same way, so both lead
			// to the configuration-store message.
			m_message = NOT_FOUND;
			return false;
		} catch (Exception e) {
            ((ILoggerImpl) s_logger).errorException(e);
            m_message = NOT_FOUND;
            return false;
        }
        return true;
    }

    public String getMessage() {
		return m_message;
	}

}
