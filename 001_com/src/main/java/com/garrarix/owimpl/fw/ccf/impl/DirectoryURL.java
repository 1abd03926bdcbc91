package com.garrarix.owimpl.fw.ccf.impl;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * The URL of the configuration directory
 * <p/>
 * The URL is the property <code>ow.directory.url</code>: a system property, else the
 * <code>owconfig.properties</code> file in the working directory, else the
 * <code>owconfig.properties</code> on the class path (the installer writes it to the java
 * directory of the installation).
 */
public class DirectoryURL {
    /**
     * Logger object for debug information
     */
    private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.fw.ccf.impl",
        "DirectoryURL");

    private static final String PROP_FILE = "owconfig.properties";
    private static final String PROP_DIRECTORY_URL = "ow.directory.url";

    /**
     * Get the directory URL
     *
     * @return the URL, <code>null</code> when none is configured
     */
    public static String get() {
        String url = System.getProperty(PROP_DIRECTORY_URL);
        if (url == null || url.trim().length() == 0) {
            url = null;
            try {
                File file = new File(System.getProperty("user.dir"), PROP_FILE);
                URL resource = file.exists() ? file.toURI().toURL()
                    : DirectoryURL.class.getClassLoader().getResource(PROP_FILE);
                if (resource != null) {
                    Properties props = new Properties();
                    InputStream in = resource.openStream();
                    try {
                        props.load(in);
                    }
                    finally {
                        in.close();
                    }
                    url = props.getProperty(PROP_DIRECTORY_URL);
                }
            }
            catch (Exception e) {
                s_logger.errorException(e);
            }
        }
        s_logger.flowMessage("Directory URL is " + url);
        return (url == null || url.trim().length() == 0) ? null : url.trim();
    }

    /**
     * Set the directory URL
     * <p/>
     * The URL is stored in the <code>owconfig.properties</code> file it was read from (the one
     * in the working directory when that one is not a file) and used from now on in this process.
     *
     * @param url the new URL
     * @throws Exception if the URL is not valid or cannot be stored
     */
    public static void set(String url)
        throws Exception {
        if (url == null || !(url.startsWith("ldap://") || url.startsWith("file:") || url.startsWith("http://"))
            || url.endsWith("//") || url.endsWith(":")) {
            throw new Exception("Invalid directory URL '" + url + "', use ldap://server/base, "
                + "file:path or http://server/path");
        }
        File file = new File(System.getProperty("user.dir"), PROP_FILE);
        URL resource = DirectoryURL.class.getClassLoader().getResource(PROP_FILE);
        if (!file.exists() && resource != null && resource.getProtocol().equals("file")) {
            file = new File(resource.toURI());
        }
        Properties props = new Properties();
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                props.load(in);
            }
            finally {
                in.close();
            }
        }
        props.setProperty(PROP_DIRECTORY_URL, url);
        FileOutputStream out = new FileOutputStream(file);
        try {
            props.store(out, "File last modified by: " + System.getProperty("user.name"));
        }
        finally {
            out.close();
        }
        s_logger.message("Directory URL " + url + " stored in " + file);
        System.setProperty(PROP_DIRECTORY_URL, url);
    }
}
