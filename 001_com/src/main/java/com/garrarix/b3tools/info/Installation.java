package com.garrarix.b3tools.info;

import com.garrarix.b3impl.about.AdapterComponentInfo;
import com.garrarix.b3impl.about.IInstallationComponentInfo;
import com.garrarix.owimpl.b3.odbc.ODBCConnectorComponentInfo;
import com.garrarix.owimpl.b3.oledb.OLEDBServerComponentInfo;
import com.garrarix.owimpl.fw.ccf.AdapterClientConfiguration;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.LoggingConfiguration;
import com.garrarix.owimpl.fw.ccf.LoggingContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.tools.info.B3Info;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class contains static methods to retrieve information of installed components.
 */
public class Installation {

    private static final ILogger s_logger =
        LoggerFactory.createLogger(
            "com.garrarix.b3tools.info",
            "Installation");

	static {
		// Static initializers run in textual order, so this runs once at class load, after
		// s_logger has already been created.
		LoggerFactory.setApplicationName(LoggerFactory.APP_SUPPORT_INFO_TOOL);
	}

	/**
	 * Each entry is loaded by reflection and skipped if the class is not on the classpath, so the
	 * list may name components that are absent. Output follows this order. A class that loads but
	 * does not implement IInstallationComponentInfo aborts the whole report.
	 */
	private static final String[] KNOWN_COMPONENTS = {
        // Baan framework for Businessdocuments
        "com.garrarix.b3impl.about.AdapterComponentInfo",
        // Studio adapter
        "com.garrarix.b3impl.studio.about.StudioComponentInfo",
        // Xml connector
        "com.garrarix.owimpl.xmlconnector.about.XmlConnectorComponentInfo",
        // .NET server
        "com.garrarix.owimpl.b3.dotnet.DotNetServerComponentInfo",
        // COM server
        "com.garrarix.owimpl.b3.COM.COMServerComponentInfo",
        // OLE DB server
        "com.garrarix.owimpl.b3.oledb.OLEDBServerComponentInfo",
        // ODBC connector
        "com.garrarix.owimpl.b3.odbc.ODBCConnectorComponentInfo",
        // JDBC connector
        "com.garrarix.jdbc.JDBCConnectorComponentInfo",
        // ERP adapter
        "com.selnedor.ow.BaanERP.BaanDBDriverAdapterComponentInfo" };
    
    private static final String UNKNOWN_STRING = "Unknown";

    /**
     * This method is the entry point for the <code>Installation</code> utility.
     * If the option <code>g</code> is used, the call is passed on to
     * the standard B3 utility <code>B3Info</code>
     * @see com.valmeren.tools.info.B3Info
     * @param args java.lang.String[] the arguments from the command line
     */
    public static void main(String [ ] args) {
        
        // With no arguments, action stays 0 and falls through to the help text. Only the first
        // character of the first argument counts, so "list" acts as 'l'. An empty first argument
        // makes charAt throw StringIndexOutOfBoundsException.
        char action = 0;
        if (args.length > 0) {
            action = args[0].charAt(0);
        }
        
        switch (action) {
            case 'g':
                // The full argument array is passed on unchanged, including the leading "g".
                B3Info.main(args);
                break;
                
            case 'l':
                printHeader();
                System.out.println(getBriefInfo());
                break;
                
            case 'v':
                printHeader();
                System.out.println(getAllInfo());
                break;
            
            // Options 'h', unknown letters and no arguments all print the help.
            case 'h':                
            default:
                printHeader();
                System.out.println("Syntax: com.garrarix.b3tools.info.Installation  [g|h|l|v]");
                System.out.println("\t(no options) - Undefined");
                System.out.println("\t           g - start graphical user interface");
                System.out.println("\t           h - print this help");
                System.out.println("\t           l - list installed components");
                System.out.println("\t           v - give verbose information");
                break;
        }        
    }

    /**
     * Prints the copyright message and other general information
     */
    public static void printHeader() {
        System.out.println("Adapter Support Information Tool");
        // Unlike the entries in KNOWN_COMPONENTS, this class is referenced directly, so it must be
        // present for the tool to run at all.
        System.out.println((new AdapterComponentInfo()).getCopyrightMessage());
        System.out.println();
    }

    /**
     * Retrieves the installation information for all known components.
     * It collects host names, network information (IP number) and Java
     * run-time properties to complete the picture. It is intended to
     * solve installation problems.
     * @see #getConfigurationInfo
     * @return java.lang.String the combined information in multiple lines
     */
    public static String getAllInfo() {
        StringBuffer buf = new StringBuffer();

        // Components that are absent or not installed return null and leave no gap. Each present
        // one is followed by three newlines.
        for (int i = 0; i < KNOWN_COMPONENTS.length; i++) {
            String componentInfo = getAllComponentInfo(KNOWN_COMPONENTS[i]);
            if (null != componentInfo) {
                buf.append(componentInfo);
                buf.append("\n\n\n");
            }
        }

        // Local host names and IP numbers
        buf.append("\n\nLocal host names:\n");
        // If the local host cannot be resolved, the host section keeps only its heading and the
        // rest of the report still follows.
        try {
            InetAddress me = InetAddress.getLocalHost();
            String name = me.getHostName();
            String ip = me.getHostAddress();
            buf.append("LocalHost   : ").append(name).append(':').append(ip).append('\n');

            // Alternate names: if they differ from local host name they might be useful
            InetAddress[] addresses = InetAddress.getAllByName(name);
            // The addresses come from looking up the host name, and getCanonicalHostName does a
            // reverse lookup on each, so aliases can differ from the local host name.
            for (int a = 0; a < addresses.length; a++) {
                InetAddress addr = addresses[a];
                String alias = addr.getCanonicalHostName();
                String addrIP = addr.getHostAddress();
                buf.append("LocalAlias  : ").append(alias).append(':').append(addrIP).append('\n');
            }
        } catch (UnknownHostException e) {
        }

        // Run-time properties
        buf.append("\n\nJava system properties:\n");
        // propertyNames also includes default properties. The enumeration order is not defined, so
        // the listing order can vary between runs.
        Properties sysProperties = System.getProperties();
        for (Enumeration names = sysProperties.propertyNames();
            names.hasMoreElements();
            ) {
            String name = (String) names.nextElement();
            String value = sysProperties.getProperty(name);
            buf.append(name).append('=').append(value).append('\n');
        }

        // Current configuration
        buf.append("\n\nConfiguration:\n");
        buf.append(getConfigurationInfo());

        return buf.toString();
    }

    /**
     * Retrieves configuration information of the currently running adapter.
     * @return java.lang.String the combined information in multiple lines
     */
    public static String getConfigurationInfo() {
        StringBuffer buf = new StringBuffer();
        // On OWConfigurationException only its message is added. Sections appended before the
        // failure stay in the output, so the result may be partial.
        try {
            // Adapter configuration
            AdapterClientContext context = AdapterClientContext.getInstance();
            buf.append("Directory URL  = ").append(context.getURL()).append("\n");            
            buf.append("\nAdapter Client Configuration:\n");
            AdapterClientConfiguration adapterConfig = 
                context.search();
            ByteArrayOutputStream adapterOutputStream = 
                new ByteArrayOutputStream();
            // print writes to an in-memory stream so the text can be appended. toString decodes it
            // with the platform default charset.
            adapterConfig.print(new PrintStream(adapterOutputStream));
            buf.append(adapterOutputStream.toString());

            // Logging configuration
            buf.append("\nLogging Configuration:\n");
            LoggingConfiguration loggingConfig = 
                LoggingContext.getInstance().search();
            ByteArrayOutputStream loggingOutputStream = 
                new ByteArrayOutputStream();
            loggingConfig.print(new PrintStream(loggingOutputStream));
            buf.append(loggingOutputStream.toString());
        } catch (OWConfigurationException e) {
            buf.append(e.getMessage()).append('\n');
        }
        return buf.toString();
    }    

    /**
     * Returns a short summary of installed components
     */
    private static String getBriefInfo() {
        StringBuffer buf = new StringBuffer();

        for (int i = 0;i < KNOWN_COMPONENTS.length; i++) {
            String componentInfo = getBriefComponentInfo(KNOWN_COMPONENTS[i]);
            if (null != componentInfo) {
                buf.append(componentInfo);
                buf.append("\n");
            }
        }
        return buf.toString();
    }    

    /**
     * This static method formats the information for the specified
     * component, if it is installed.
     * @param   className java.lang.String the class name of the requested
     * <code>ComponentInfo</code> object.
     * @return  java.lang.String the formatted component information
     * or <code>null</code>, if it is not available.
     */
    private static String getAllComponentInfo(String className) {
        IInstallationComponentInfo about = getComponentInfoObject(className);
        if (null == about) {
            return null;
        }

        // Some components are optional
        if (about.getComponentName().equals("Connector for OLE DB")) {
            OLEDBServerComponentInfo oledbAbout =
                (OLEDBServerComponentInfo) about;
            if (!oledbAbout.isInstalled()) {
                return null;
            }
        } else if (about.getComponentName().equals("Connector for ODBC")) {
            ODBCConnectorComponentInfo odbcAbout 
                = (ODBCConnectorComponentInfo) about;
            if (!odbcAbout.isInstalled()) {
                return null;
            }
        }

        // Version, patch level and build number share one block, and the other fields are
        // separated by blank lines. Any null field prints as "Unknown".
        StringBuffer buf = new StringBuffer();
        buf.append(about.getComponentName()).append("\n\n");
        buf.append(about.getCopyrightMessage()).append("\n");
        buf.append("\nVersion          : ").
            append(filter(about.getVersion()));
        buf.append("\nPatch level      : ").
            append(filter(about.getPatchLevel()));
        buf.append("\nBuild nr         : ").
            append(filter(about.getBuildNumber()));
        buf.append("\n");
        buf.append("\nBuild GUID       : ").
            append(filter(about.getBuildGuid()));
        buf.append("\n");
        buf.append("\nBuild date       : ").
            append(filter(about.getBuildDateString()));
        buf.append("\n");
        buf.append("\nConfig spec      : ").
            append(filter(about.getSourceControlConfiguration()));

        return buf.toString();
    }    

    /**
     * This static method formats the information for the specified
     * component, if it is installed.
     * @param   className java.lang.String the class name of the requested
     * <code>ComponentInfo</code> object.
     * @return  java.lang.String the formatted component information
     * or <code>null</code>, if it is not available.
     */
    private static String getBriefComponentInfo(String className) {
        IInstallationComponentInfo about = getComponentInfoObject(className);
        if (null == about) {
            return null; // not installed
        }

        // Some components are optional
        if (about.getComponentName().equals("Connector for OLE DB")) {
            OLEDBServerComponentInfo oledbAbout =
                (OLEDBServerComponentInfo) about;
            if (!oledbAbout.isInstalled()) {
                return null;
            }
        } else if (about.getComponentName().equals("Connector for ODBC")) {
            ODBCConnectorComponentInfo odbcAbout 
                = (ODBCConnectorComponentInfo) about;
            if (!odbcAbout.isInstalled()) {
                return null;
            }
        }

        // For example, name "X", version "7" and a null patch level give "X 7.Unknown".
        return new StringBuffer().
            append(about.getComponentName()).
            append(" ").
            append(filter(about.getVersion())).
            append(".").
            append(filter(about.getPatchLevel())). 
            toString();
    }

    /**
     * This static method checks, if the specified property is defined.
     * Otherwise it return a place holder string defined by UNKNOWN_STRING.
     * @param   propertyValue    java.lang.String the value to check
     * @return  java.lang.String propertyValue or the default string.
     */
    private static String filter(String propertyValue) {
        // Only null is replaced. An empty string is returned as it is.
        if (null == propertyValue) {
            return UNKNOWN_STRING;
        }
        return propertyValue;
    }

    /**
     * This static method returns a new instance of the specified
     * class name. The class should implement the 
     * IInstallationComponentInfo interface. Otherwise a
     * RuntimeException is thrown.
     * If not found, the method returns null which presumes that
     * the feature/component is not installed.
     * @param   className java.lang.String the specified class name
     * @return  a new instance of class className.
     */
    private static IInstallationComponentInfo getComponentInfoObject (String className) {
        Class cls = null;
        try {
            // Only ClassNotFoundException counts as "not installed". Other load failures, such as
            // linkage errors, propagate.
            cls = Class.forName(className);
        } catch (ClassNotFoundException ex) {
            return null; // not installed
        }
        Object obj = null;
        try {
            // This requires an accessible no-argument constructor. A failure here stops the report
            // rather than skipping the component.
            obj = cls.newInstance();

            if (!(obj instanceof IInstallationComponentInfo)) {
                throw new RuntimeException("Expected object of class " +
                    IInstallationComponentInfo.class.getName() +
                    " instead of class " + cls.getName());                
            }

            return (IInstallationComponentInfo) obj;
        } catch (InstantiationException e) {
            throw new RuntimeException("Cannot instantiate an object of class " +
                    cls.getName());
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot access class " + cls.getName());
        }
    }
}
