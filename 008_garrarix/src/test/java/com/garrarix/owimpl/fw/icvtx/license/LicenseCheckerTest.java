/*
 * Runs LicenseChecker's main in a child JVM with no extra environment and expects exit code 0 and
 * empty output. It then reads the licences for the identifiers from
 * ProductIdentifier.getProductIdentifiers in this JVM, and expects eight results, each a
 * NoLicense.
 */
package com.garrarix.owimpl.fw.icvtx.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrarix.owimpl.fw.icvt.ChildJvm;
import com.garrarix.owimpl.fw.icvt.license.License;
import com.garrarix.owimpl.fw.icvt.license.NoLicense;
import com.garrarix.owimpl.fw.icvt.license.ProductIdentifier;

import java.util.Map;

import org.junit.Test;

/**
 * The licence read against the SLM client stand-in, which holds no licence for any product.
 */
public class LicenseCheckerTest
{
    @Test
    public void testReadsNoLicenseForEveryProduct() throws Exception
    {
        ChildJvm run = ChildJvm.run(Map.of(), LicenseChecker.class.getName());
        assertEquals(0, run.m_exitCode);
        assertEquals("", run.m_output);

        License[] licenses = new LicenseChecker().readLicenses(ProductIdentifier.getProductIdentifiers());
        // Eight is the count the test expects back for the identifiers getProductIdentifiers
        // returns.
        assertEquals(8, licenses.length);
        for (License license : licenses)
        {
            assertTrue(license.toString(), license instanceof NoLicense);
        }
    }
}
