/*
 * Obtains a server license from the licensing library, keeps it with a validity flag, and updates
 * both when the library calls back through licenseChanged. createLicense must run before
 * checkLicense or getLicenseInfo can succeed, because only createLicense and the callback set the
 * flag to true. It throws when the license has already expired, so a caller such as
 * ManagerFactoryImpl never gets a License in the expired state. releaseLicense gives the license
 * back and drops the reference.
 */
package com.calravio.soapimpl.java;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.services.licensing.ILicense;
import com.valmeren.services.licensing.LicenseEvent;
import com.valmeren.services.licensing.LicenseException;
import com.valmeren.services.licensing.LicenseFactory;
import com.valmeren.services.licensing.LicenseListener;
import com.calravio.soap.about.SOAPConnectorComponentInfo;
import com.calravio.soap.java.ManagerException;

public final class License implements LicenseListener {
  private static final ILogger s_logger = LoggerFactory.createLogger(License.class);
  private static final String LOG_PREFIX = "SOAP-LIC: ";
  /**
   * License handle. It is null until createLicense runs and again after releaseLicense, and it is
   * replaced by whatever license a callback delivers.
   */
  private ILicense iLic = null;
  /**
   * Gate read by checkLicense. It becomes true when createLicense passes the expiry check or a
   * reason-2 callback arrives, and false on reason 1 or 4.
   */
  private boolean m_validLicense = false;
  private SOAPConnectorComponentInfo m_product = new SOAPConnectorComponentInfo();

  void createLicense() throws LicenseException, ManagerException {
    ((ILoggerImpl) s_logger).flowMessage(new StringBuffer().append("SOAP-LIC: Creating License for ")
        .append(m_product.getComponentName()).toString());
    // The listener is registered right after creation, so later callbacks from the library update
    // this instance's handle and flag.
    iLic = LicenseFactory.createServerLicense(7066, "Connector for SOAP");
    iLic.addLicenseListener(this);

    // A negative day count counts as expired; zero still passes. For example, -1 logs the error
    // and throws, which leaves m_validLicense false.
    if (iLic.getDaysLeft() < 0) {
      ((ILoggerImpl) s_logger).errorMessage(
          new StringBuffer().append("SOAP-LIC: The license for ").append(m_product.getComponentName())
              .append(" has expired: ").append(iLic.getMessage()).toString());
      throw new ManagerException("Server.License", iLic.getMessage(), false);
    }

    ((ILoggerImpl) s_logger).message(new StringBuffer().append("SOAP-LIC: License Check successful! Host Name: ")
        .append(iLic.getHostName()).append(" Expiration Date: ").append(iLic.getFormattedExpirationDate()).toString());

    // Reached only after the expiry check, so the flag is never true for a license that was
    // expired at creation.
    m_validLicense = true;
  }

  String getLicenseInfo() throws ManagerException {
    // Throws Server.License before iLic is read whenever the flag is false.
    checkLicense();

    return "Host Name: " + iLic.getHostName() + ", " + "Expiration Date: " + iLic.getFormattedExpirationDate();
  }

  void checkLicense() throws ManagerException {
    if (!m_validLicense) {
      throw new ManagerException("Server.License",
          new StringBuffer().append("Could not obtain license for ").append(m_product.getComponentName()).toString(),
          false);
    }

    ((ILoggerImpl) s_logger).message("SOAP-LIC: License checked and OK");
  }

  void releaseLicense() {
    // The null guard makes repeated calls harmless: the second call finds iLic null and does
    // nothing.
    if (iLic != null) {
      ((ILoggerImpl) s_logger).message("SOAP-LIC: Releasing License.");
      iLic.release();
      iLic = null;
    }
  }

  public void licenseChanged(LicenseEvent p_evt) {
    ILicense license = p_evt.getLicense();
    int reason = p_evt.getReason();
    String message = p_evt.getMessage();

    try {
      String logMsg = "";

      // Only codes 2, 4 and 1 change state; any other reason leaves the handle and flag as they
      // were. Each case adopts the license carried by the event.
      switch (reason) {
      case 2:
        ((ILoggerImpl) s_logger).message("SOAP-LIC: License Callback called, reason extended");
        iLic = license;
        m_validLicense = true;
        break;

      case 4:
        ((ILoggerImpl) s_logger).message("SOAP-LIC: License Callback called, reason confirm error");
        iLic = license;
        m_validLicense = false;
        break;

      case 1:
        ((ILoggerImpl) s_logger).message("SOAP-LIC: License Callback called, reason expired");
        iLic = license;
        m_validLicense = false;
        break;
      }
    } catch (Exception e) {
      ((ILoggerImpl) s_logger).errorException(e);
    }

  }

}
