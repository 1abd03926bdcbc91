/*
 * Maps service names to WSDL files in one configured directory. getWSDLLocation reads that
 * directory from SOAPConnectorContext on first use and caches it per instance; getWSDLFile and
 * getWebServices both start from it. getWSDLFile builds the expected file path, rejects any path
 * whose canonical form falls outside the directory, and returns null rather than throwing when the
 * file is outside, missing or unreadable. getWebServices lists regular files with a
 * case-insensitive .wsdl suffix and returns their names without the extension.
 */
package com.calravio.soapimpl.java;

import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.ccf.SOAPConnectorContext;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.calravio.soap.java.ManagerException;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Locates the WSDL files of the web services in the configured WSDL directory.
 */
public class WSDLManager
{
    /**
     * Holds the Class object passed to the logger factory; it is filled in by the s_logger
     * initializer.
     */
    static Class wsdlManagerClass;

    /**
     * Field is still null during class initialization, so classForName loads this class by name
     * for the logger.
     */
    private static final ILogger s_logger = LoggerFactory.createLogger(
            wsdlManagerClass == null ? (wsdlManagerClass =
                    classForName("com.calravio.soapimpl.java.WSDLManager"))
                    : wsdlManagerClass);

    private static String LOG_PREFIX = "WSDLManager: ";

    /**
     * Null until the first successful configuration lookup.
     */
    private String m_wsdlLocation = null;

    WSDLManager()
    {
    }

    File getWSDLFile(String serviceName) throws ManagerException
    {
        String wsdlLocation = getWSDLLocation();
        ((ILoggerImpl) s_logger).flowMessage(LOG_PREFIX
                + "Get WSDL file for service '" + serviceName + "'");
        // For location "/srv/wsdl" and service "Orders" on Unix this gives
        // "/srv/wsdl/Orders.wsdl".
        String wsdlFileName = wsdlLocation + File.separator + serviceName
                + ".wsdl";
        ((ILoggerImpl) s_logger).flowMessage(LOG_PREFIX
                + "WSDL filename = '" + wsdlFileName + "'");
        File file = new File(wsdlFileName);
        boolean inLocation;
        try
        {
            // Compares canonical paths, so a service name like "../x" that resolves outside the
            // directory is rejected; an IOException while resolving counts as outside.
            inLocation = isInside(new File(wsdlLocation + File.separator), file);
        }
        catch (IOException e)
        {
            inLocation = false;
        }
        if (!inLocation)
        {
            ((ILoggerImpl) s_logger).errorMessage(LOG_PREFIX + "WSDL file:"
                    + wsdlFileName
                    + " is not located in the specified location.");
            return null;
        }
        if (file.canRead())
        {
            return file;
        }
        else
        {
            ((ILoggerImpl) s_logger).errorMessage(LOG_PREFIX + "WSDL file:"
                    + wsdlFileName
                    + " cannot be read, or is missing from the "
                    + "specified location.");
        }
        return null;
    }

    /**
     * Returns the location on disk of the WSDL files managed by this class.
     *
     * @return the location to the WSDL files.
     */
    String getWSDLLocation() throws ManagerException
    {
        // The configuration is queried only while no value is cached; if it returns null, the next
        // call queries it again.
        if (m_wsdlLocation == null)
        {
            ((ILoggerImpl) s_logger).message(LOG_PREFIX + "Access CCF to "
                    + "obtain WSDL Location configured for this "
                    + "system, user, app");
            try
            {
                m_wsdlLocation = SOAPConnectorContext.getInstance().search()
                        .getWSDLDirectory();
            }
            catch (OWConfigurationException e)
            {
                // Configuration failures surface to callers as ManagerException rather than
                // OWConfigurationException.
                throw new ManagerException("Server.Configuration",
                        "Cannot access the Central Configuration, check configuration.", e, false);
            }
        }

        ((ILoggerImpl) s_logger).message(LOG_PREFIX + "WSDL Location configured for "
                + "this system, user, app = '" + m_wsdlLocation + "'");
        return m_wsdlLocation;
    }

    String[] getWebServices() throws ManagerException
    {
        String wsdlLocation = getWSDLLocation();
        File file = new File(wsdlLocation);
        // Fails early with a configuration error when the path does not exist or is a plain file.
        if (!file.isDirectory())
        {
            throw new ManagerException("Server.Configuration",
                    "The WSDL location " + file.getAbsolutePath()
                    + " does not exist or " + "is not a directory.", false);
        }

        ((ILoggerImpl) s_logger).flowMessage(LOG_PREFIX + "Read wsdlFiles from "
                + wsdlLocation);
        String wsdlFiles[] = file.list(new WSDLFilter());
        String trimmedWSDLFiles[] = new String[wsdlFiles.length];
        for (int i = 0; i < wsdlFiles.length; i++)
        {
            String serviceNameWithWSDLSuffix = wsdlFiles[i];
            // Cuts at the last dot, so "Orders.WSDL" gives "Orders" and "a.b.wsdl" gives "a.b";
            // the filter ensures a dot is present.
            String serviceName = serviceNameWithWSDLSuffix
                    .substring(0, serviceNameWithWSDLSuffix.lastIndexOf("."));
            trimmedWSDLFiles[i] = serviceName;
            ((ILoggerImpl) s_logger).flowMessage(LOG_PREFIX + "Service Name = "
                    + serviceName);
        }
        return trimmedWSDLFiles;
    }

    private static boolean isInside(File base, File file) throws IOException
    {
        String basePath = base.getCanonicalPath();
        // A trailing separator stops "/srv/wsdl" from matching a file under "/srv/wsdl2".
        if (!basePath.endsWith(File.separator))
        {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            // Turns the checked exception into an Error, so a failure here during static
            // initialization makes class loading fail.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private class WSDLFilter implements FilenameFilter
    {
        /**
         * Accepts only regular files whose name ends in ".wsdl" in any letter case; directories
         * with that suffix are skipped.
         */
        public boolean accept(File dir, String name)
        {
            if (new File(dir, name).isFile()
                    && name.toUpperCase().endsWith(".WSDL"))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }
}
