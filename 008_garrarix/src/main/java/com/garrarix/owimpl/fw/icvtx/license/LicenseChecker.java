/*
 * Reads product licenses through the BclmMgmt API and turns each result into a License subtype.
 * The constructor runs a one-time initialisation shared by the whole process and guarded by a
 * static flag. readLicense depends on that initialisation, and readLicenses calls readLicense once
 * per product, in order.
 */
package com.garrarix.owimpl.fw.icvtx.license;

import com.garrarix.bclm.BclmMgmt;
import com.garrarix.bclm.LongRef;
import com.garrarix.owimpl.fw.icvt.license.ConcurrentUserLicense;
import com.garrarix.owimpl.fw.icvt.license.ILicenseChecker;
import com.garrarix.owimpl.fw.icvt.license.License;
import com.garrarix.owimpl.fw.icvt.license.LicenseCheckException;
import com.garrarix.owimpl.fw.icvt.license.NamedDesktopLicense;
import com.garrarix.owimpl.fw.icvt.license.NamedUserLicense;
import com.garrarix.owimpl.fw.icvt.license.NoLicense;
import com.garrarix.owimpl.fw.icvt.license.ProductIdentifier;
import com.garrarix.owimpl.fw.icvt.license.ServerLicense;

public class LicenseChecker implements ILicenseChecker {

  /**
   * Set only after BclmInitMgmt returns 0, so if initialisation fails, the next constructor tries
   * it again.
   */
  private static boolean s_isInitialised = false;

  public static void main(String[] args) {

    new LicenseChecker().readLicense(ProductIdentifier.PRODUCTID_JAVA_CONNECTOR);

  }

  public LicenseChecker() {

    initialise();

  }

  private static void initialise() {
    
    if (!s_isInitialised) {
      int rc = BclmMgmt.BclmInitMgmt("SSA Technology Architecture Installation and Configuration Verification Tool");
      if (rc != 0) {
        String rcs = BclmMgmt.BclmError2String(rc);
        throw new LicenseCheckException("While initialising BclmMgmt API (BclmInitMgmt): "+rcs);
      }
      s_isInitialised = true;
    }
    
  }

  public License readLicense(ProductIdentifier productId) throws LicenseCheckException {

    LongRef type = new LongRef();
    LongRef count = new LongRef();
    LongRef days = new LongRef();

    // type, count and days are output parameters filled by this call; days is read only for type
    // 2.
    int rc = BclmMgmt.BclmProductLicense(type, productId.getProductId(), count, days);
    switch (rc) {
      case 0: // success
        // Type codes map as follows: 0 is named desktop, 1 is concurrent user, 2 is named user
        // (which also takes days) and 3 is server; any other code throws.
        switch ((int) type.getValue()) { // cast to non-longness to satisfy switch statement
          case 0:
            return new NamedDesktopLicense(productId, count.getValue());
          case 1:
            return new ConcurrentUserLicense(productId, count.getValue());
          case 2:
            return new NamedUserLicense(productId, count.getValue(), days.getValue());
          case 3:
            return new ServerLicense(productId, count.getValue());
          default:
            throw new LicenseCheckException("Unknown license type");
        }
      // Return code 5 means no license is present, and it is returned as a NoLicense rather than
      // thrown.
      case 5: // no license present
        return new NoLicense(productId);
      default:
        String rcs = BclmMgmt.BclmError2String(rc);
        throw new LicenseCheckException("Failed to retrieve license for " + productId + ": " + rcs);
    }

  }

  /**
   * If any product fails, the exception discards the licenses already read; an empty array gives
   * an empty result.
   */
  public License[] readLicenses(ProductIdentifier[] products) throws LicenseCheckException {
    int nrLicenses = products.length;
    License licenses[] = new License[nrLicenses];
    for (int i=0; i<nrLicenses; i++) {
      licenses[i] = readLicense(products[i]);
    }
    return licenses;
  }
}
