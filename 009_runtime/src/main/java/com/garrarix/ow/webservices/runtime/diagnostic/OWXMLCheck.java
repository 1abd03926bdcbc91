/*
 * Reports the Xalan and Xerces versions found on the classpath as two rows, and returns false if
 * either could not be read. Both libraries are probed by reflection through static Version
 * methods, so this class has no compile-time dependency on them. On success a row holds the
 * version text. On a caught failure it holds a red message: "not found" when the class is missing,
 * "not properly installed" for the other caught failures.
 */
package com.garrarix.ow.webservices.runtime.diagnostic;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OWXMLCheck implements SystemCheck {

    final private double XALANVERSION = 24.0;
    final private String XALANVERSIONERROR = "Xalan 2.5 or higher is required";
    final private String XALANNOTFOUNDERROR = "Xalan not found in classpath";
    final private String XALANINSTALLERROR = "Xalan not properly Installed";
    private final String XERCESNOTFOUNDERROR = "Xerces not found in classpath";
    private final String XERCESINSTALLERROR = "Xerces not properly Installed";
    // To check if class file is in class path and properly installed.

    public OWXMLCheck() {
    }

    @Override
    public boolean diagonise(SysCheckPageBuilder pagebuilder) {
        // Both probes run even when Xalan fails, so a Xalan failure does not hide the Xerces row.
        boolean found = true;
        if (!XalanCheck(pagebuilder)) {
            found = false;
        }
        
        if (!XercesCheck(pagebuilder)) {
            found = false;
        }

        return found;
    }

    private boolean XalanCheck(SysCheckPageBuilder pagebuilder) {
        String details[] = {"Xalan", null};
        try {
            Class cls = Class.forName("org.apache.xalan.Version");
            Method m;

            // Null arguments mean no parameters. invoke(null, ...) works only for static methods;
            // a non-static one would throw NullPointerException, which is caught below as
            // RuntimeException.
            m = cls.getMethod("getMajorVersionNum", null);
            // If the method returns another type, this cast throws ClassCastException, which is
            // caught as RuntimeException and reported as not properly installed.
            Integer major = (Integer) m.invoke(null, null);
            String strmajor = major.toString();

            m = cls.getMethod("getReleaseVersionNum", null);
            Integer submajor = (Integer) m.invoke(null, null);
            String strsubmajor = submajor.toString();
            String strComplete = strmajor.concat(strsubmajor);

            m = cls.getMethod("getVersion", null);
            String strVersion = (String) m.invoke(null, null);
            details[1] = strVersion;
            pagebuilder.buildProductDetails(details[0], details[1]);

        } catch (ClassNotFoundException ex) {
            details[1] = HtmlHelper.writeError(XALANNOTFOUNDERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            return false;
        } catch (NoSuchMethodException ex) {
            details[1] = HtmlHelper.writeError(XALANINSTALLERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            return false;
        } catch (InvocationTargetException ex) {
            details[1] = HtmlHelper.writeError(XALANINSTALLERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            return false;
        } catch (IllegalAccessException ex) {
            details[1] = HtmlHelper.writeError(XALANINSTALLERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            return false;
        } catch (RuntimeException re) {
            details[1] = HtmlHelper.writeError(XALANINSTALLERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            return false;
        } catch (Exception ex) {
            details[1] = HtmlHelper.writeError(XALANINSTALLERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            return false;
        }
        return true;
    }

    private boolean XercesCheck(SysCheckPageBuilder pagebuilder) {
        String details[] = {"Xerces", null};
        try {
            // Xerces exposes its version through this class's static getVersion, hence the null
            // target below.
            Class cls = Class.forName("org.apache.xerces.impl.Version");
            Method m;

            m = cls.getMethod("getVersion", null);
            String strVersion = (String) m.invoke(null, null);
            details[1] = strVersion;
            pagebuilder.buildProductDetails(details[0], details[1]);

        } catch (ClassNotFoundException ex) {
            details[1] = HtmlHelper.writeError(XERCESNOTFOUNDERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            return false;
        } catch (NoSuchMethodException ex) {
            details[1] = HtmlHelper.writeError(XERCESINSTALLERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            // InvocationTargetException and IllegalAccessException are not listed, so they reach
            // the Exception catch and get the same install message.
            return false;
        } catch (RuntimeException re) {
            details[1] = HtmlHelper.writeError(XERCESINSTALLERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            return false;
        } catch (Exception ex) {
            details[1] = HtmlHelper.writeError(XERCESINSTALLERROR);
            pagebuilder.buildProductDetails(details[0], details[1]);
            return false;
        }
        return true;
    }
}
