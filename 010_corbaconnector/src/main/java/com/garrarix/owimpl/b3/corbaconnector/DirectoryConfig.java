package com.garrarix.owimpl.b3.corbaconnector;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Gets configuration data for the corbaconnector.
 * For example the mapping table between the BusCompnent name and its Object IOR.
 */
//--------------------------------------------------------------------------------
class DirectoryConfig {
//--------------------------------------------------------------------------------

  private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.b3.corbaconnector", "DirectoryConfig");

  /**
   * Searched in the working directory, then the user home directory, then the classpath root.
   */
  private static final String CORBA_CONFIG_FILE = "owcorba.cfg";
  private static final String START_SECTION = "[";
  private static final String GENERAL_SECTION = START_SECTION + "general]";
  private static final String PACKAGES_SECTION = START_SECTION + "packages]";
  private static final String INBOUND_SECTION = START_SECTION + "inbound]";
  private static final String OUTBOUND_SECTION = START_SECTION + "outbound]";
  private static final String START_COMMENT = "#";

  private static final String ORB = "orb";
  private static final String TIMEOUT = "timeout";

  final static String ORBIXWEB = "OrbixWeb";
  final static String VISIBROKER = "VisiBroker";
  private static final String DEFAULT_ORB = ORBIXWEB;
  /**
   * -1 means no timeout is configured.
   */
  private static final int DEFAULT_TIMEOUT = -1;

  /**
   * Set before reading, so a failed read is never retried; getters then return what was parsed up
   * to the failure, or the defaults.
   */
  private static boolean s_initialized = false;
  private static String s_orb = DEFAULT_ORB;
  private static Vector s_packageNames = new Vector();
  private static int s_timeout = DEFAULT_TIMEOUT;
  /**
   * Inbound: normalized key to bus component name.
   */
  private static Hashtable s_corba2ow = new Hashtable();
  /**
   * Outbound: normalized key to a '|'-separated object reference.
   */
  private static Hashtable s_ow2corba = new Hashtable();

  /**
   * Returns the name of the CORBA ORB implementation owcorba is using
   */
  static String getProductName() {
    readConfigFile();
    ((ILoggerImpl) s_logger).message(ORB + ": " + s_orb);
    return s_orb;
  }

  /**
   * Returns the configured server timeout.
   * If none is configured, -1 (default) is returned.
   */
  static int getServerTimeout() {
    readConfigFile();
    ((ILoggerImpl) s_logger).message(TIMEOUT + ": " + s_timeout);
    return s_timeout;
  }

  /**
   * Returns the package names from the packages section.
   */
  static String[] getPackageNames() {
    readConfigFile();
    // Returns a copy, so changes to the array do not affect the stored list.
    String[] packagenames = new String[s_packageNames.size()];
    s_packageNames.copyInto(packagenames);
    for (int i = 0; i < packagenames.length; i++) {
      ((ILoggerImpl) s_logger).message("package name[" + i + "]: " + packagenames[i]);
    }
    return packagenames;
  }

  /**
   * Returns mapping inbound for corba2ow.
   */
  private static Hashtable getCorba2owMapping() {
    readConfigFile();
    return s_corba2ow;
  }

  /**
   * Returns mapping outbound for ow2corba.
   */
  private static Hashtable getOw2corbaMapping() {
    readConfigFile();
    return s_ow2corba;
  }

  /**
   * Get a BusComponent for an inbound objectreference.
   */
  static String getBusComponent(String aIOR, String aServer, String aDatabase, String aBusCompName) {
    // Possible keys are:
    // 1. aIOR
    // 2. aServer | aDatabase | aBusCompName
    // 3. aServer | aDatabase
    // 4. aDatabase | aBusCompName
    // 5. aDatabase
    String keys[] = new String[5];

    // Keys run from most specific to least; the first match wins. For server s1, database db and
    // bus component bc: IOR, "s1|db|bc", "s1|db", "db|bc", "db".
    keys[0] = aIOR;
    // A null argument becomes the text "null" in the key.
    keys[1] = aServer + "|" + aDatabase + "|" + aBusCompName;
    keys[2] = aServer + "|" + aDatabase;
    keys[3] = aDatabase + "|" + aBusCompName;
    keys[4] = aDatabase;

    String buscompName  = null;
    Hashtable t = getCorba2owMapping();

    // Try to find aKey in table
    for (int i = 0; i < keys.length; i++) {
      // Stored keys were normalized when read, so lookup keys must be normalized the same way to
      // match.
      String testKey = normalize(keys[i]);
      ((ILoggerImpl) s_logger).message("Try mapping for: " + testKey);
      buscompName = (String) t.get(testKey);
      if (buscompName != null) {
        break;
      }
    }
    if (buscompName == null) {
      ConnectorSystemException aEx = new ConnectorSystemException("No inbound address mapping found");
      // Not logged here; the caller in CorbaConnector logs it.
      throw aEx;
    }

    return buscompName;
  } // end getBusComponent

  /**
   * Remove all spaces from a String, except when the spaces are located inside options.
   * For example: IE.Iona.OrbixWeb.srv_5Ftest.BsiIntegerFactory:a = b, normalizes to:
   * IE.Iona.OrbixWeb.srv_5Ftest.BsiIntegerFactory:a=b
   */
  private static String normalize(String aIn) {
    // Delimiters are returned as tokens, so they stay in the output and only the spaces around
    // them go. "s 1 | db = x" becomes "s 1|db=x"; the space inside "s 1" stays.
    StringTokenizer st = new StringTokenizer(aIn, ",=|", true);

    String retStr = new String();
    int count = st.countTokens();
    for (int i = 0; i < count; i++) {
      retStr = retStr + ((String) st.nextToken()).trim();
    }
    return retStr;
  }

  /**
   * Get a usable Object reference for an outbound object.
   */
  public static String[] getObjectReference(String aBusCompName, String aDatabase) {
    // Possible keys are:
    // 1. aDatabase | aBusCompName
    // 2. aDatabase
    String[] keys = new String[2];

    keys[0] = aDatabase + "|" + aBusCompName;
    keys[1] = aDatabase;

    keys[0] = normalize(keys[0]);
    keys[1] = normalize(keys[1]);

    Hashtable t = getOw2corbaMapping();
    String corbaCall = null;

    for (int i = 0; i < keys.length; i++) {
      ((ILoggerImpl) s_logger).message("Try mapping for: " + keys[i]);
      corbaCall = (String) t.get(keys[i]);
      if (corbaCall != null)
        break;
    }

    if (corbaCall == null) {
      ConnectorSystemException aEx = new ConnectorSystemException("No outbound address mapping found");
      throw aEx;
    }

    // Empty tokens are dropped: "a|b|c" gives three elements, and "a||b" gives two.
    StringTokenizer st = new StringTokenizer(corbaCall, "|");
    int count = st.countTokens();
    String[] retStr = new String[count];
    for (int i = 0; i < count; i++) {
      retStr[i] = st.nextToken();
    }

    return retStr;
  }

  /**
   * Read the configuration file.
   */
  private static void readConfigFile() {

    // The file is read at most once per JVM; every getter calls this first.
    if (s_initialized) return; // only once
    s_initialized = true;

    String currentLine = null;
    String currentSection = "";

    ((ILoggerImpl) s_logger).message("Read config file " + CORBA_CONFIG_FILE);

    BufferedReader conff = openConfigFile();
    try {
      while ((currentLine = conff.readLine()) != null) {
        // Inspect current line
        ((ILoggerImpl) s_logger).message(currentLine);
        // Remove possible trailing and preceding spaces
        currentLine = currentLine.trim();
        // Ignore comment lines
        if (currentLine.startsWith(START_COMMENT)) {
          // Comment line, ignore whole line (remark)
          continue;
        }
        // Checked after trim, so lines holding only whitespace are skipped as well.
        if (currentLine.length() == 0) {
          // Empty lines ignored as well
          continue;
        }
        // Headers match without regard to case: "[General]" selects the general section.
        if (currentLine.equalsIgnoreCase(GENERAL_SECTION)) {
          currentSection = GENERAL_SECTION;
          continue;
        }
        if (currentLine.equalsIgnoreCase(PACKAGES_SECTION)) {
          currentSection = PACKAGES_SECTION;
          continue;
        }
        if (currentLine.equalsIgnoreCase(INBOUND_SECTION)) {
          currentSection = INBOUND_SECTION;
          continue;
        }
        if (currentLine.equalsIgnoreCase(OUTBOUND_SECTION)) {
          currentSection = OUTBOUND_SECTION;
          continue;
        }

        // An unknown header throws, which stops reading the rest of the file.
        if (currentLine.startsWith(START_SECTION)) {
          invalid(currentLine, currentSection);
          continue;
        }

        if (currentSection.equals(GENERAL_SECTION)) {
          general(currentLine);
          continue;
        }
        if (currentSection.equals(PACKAGES_SECTION)) {
          packages(currentLine);
          continue;
        }
        if (currentSection.equals(INBOUND_SECTION)) {
          inbound(currentLine);
          continue;
        }
        if (currentSection.equals(OUTBOUND_SECTION)) {
          outbound(currentLine);
          continue;
        }

        // Reached only for content lines that come before any section header.
        invalid(currentLine, currentSection);
      }
      conff.close();
    } catch (IOException ie) {
      // currentLine is the last line read successfully, or null if the first read failed.
      invalid(currentLine, "?");
    } finally {
      try {
        conff.close();
      } catch (IOException ce) {
      }
    }
  }

  /**
   * Opens configuration file. The following locations are searched:
   * <ul>
   * <li>current working directory</li>
   * <li>user home directory</li>
   * <li>CLASSPATH</li>
   * </ul>
   */
  private static BufferedReader openConfigFile() {
    BufferedReader conff = null;
    try {
      // statement below gives cfs from the working directory of the VM.
      String filename = System.getProperty("user.dir") + File.separator + CORBA_CONFIG_FILE;
      ((ILoggerImpl) s_logger).message("Try to open file (working dir): " + filename);
      FileReader cf = new FileReader(filename);
      conff = new BufferedReader(cf);
    } catch (FileNotFoundException fe) {
    }

    // Not found in the working directory, try the user home directory.
    if (conff == null) {
      try {
        String filename = System.getProperty("user.home") + File.separator + CORBA_CONFIG_FILE;
        ((ILoggerImpl) s_logger).message("Try to open file (home dir): " + filename);
        FileReader cf = new FileReader(filename);
        conff = new BufferedReader(cf);
      } catch (FileNotFoundException fe) {
      }
    }

    // Finally, try the classpath.
    if (conff == null) {
      ((ILoggerImpl) s_logger).message("Try to find it in the classpath: " + System.getProperty("java.class.path"));
      // The leading "/" looks the file up at the classpath root, not in this class's package.
      InputStream is = DirectoryConfig.class.getResourceAsStream("/"
          + CORBA_CONFIG_FILE);
      if (is != null) {
        InputStreamReader isr = new InputStreamReader(is);
        conff = new BufferedReader(isr);
      }
    }

    if (conff == null) {
      String msg = "Could not open file: " + CORBA_CONFIG_FILE;
      ((ILoggerImpl) s_logger).message(msg);
      throw new ConnectorSystemException(msg);
    }

    return conff;
  }

  /**
   * Reads actual configuration from the General section
   */
  private static void general(String aCurrentLine) {
    // invalid() always throws, so the substring below never gets -1.
    int index = aCurrentLine.indexOf("=");
    if (index < 0) {
      invalid(aCurrentLine, GENERAL_SECTION);
    }
    String option = aCurrentLine.substring(0, index);
    // "orb=" with nothing after '=' keeps the default value.
    if (index + 1 >= aCurrentLine.length()) {
      // No value given: the option keeps its default.
      ((ILoggerImpl) s_logger).message("Ignoring " + option + ", no value given");
      return;
    }

    String value = aCurrentLine.substring(index + 1);
    // Nothing is trimmed around '=': "orb = X" gives option "orb ", which is rejected as invalid.
    if (option.equalsIgnoreCase(ORB)) {
      s_orb = value;
    } else if (option.equalsIgnoreCase(TIMEOUT)) {
      // A non-numeric value throws NumberFormatException; readConfigFile catches only IOException,
      // so it propagates out of the getter.
      s_timeout = (new Integer(value)).intValue();
    } else {
      invalid(aCurrentLine, GENERAL_SECTION);
    }
  }

  /**
   * Read actual packagename.
   */
  private static void packages(String aCurrentLine) {
    // Stored verbatim; ClassFinder trims each name and appends the dot.
    s_packageNames.addElement(aCurrentLine);
  }

  /**
   * Read actual corba to orbixweb settings.
   */
  private static void inbound(String aCurrentLine) {
    // Splits at the first '=', so the key cannot contain '=' but the value can.
    int index = aCurrentLine.indexOf("=");
    if (index < 0) {
      invalid(aCurrentLine, INBOUND_SECTION);
    }
    String key = aCurrentLine.substring(0, index);
    String value = aCurrentLine.substring(index + 1);
    // Add keys (may contain spaces ! These must be, that's why normalize is needed)
    key = normalize(key);
    value = normalize(value);
    // For a duplicate key, the later line wins.
    s_corba2ow.put(key, value);
  }

  /**
   * Read actual orbixweb to corba settings.
   */
  private static void outbound(String aCurrentLine) {
    // Use lastIndexof ! The key itself may contain a '='.
    int index = aCurrentLine.lastIndexOf("=");
    // Here the value cannot contain '=' because the split is at the last one.
    if (index < 0) {
      invalid(aCurrentLine, OUTBOUND_SECTION);
    }
    String key = aCurrentLine.substring(0, index);
    String value = aCurrentLine.substring(index + 1);
    // Add keys (may contain spaces ! These must be, that's why normalize is needed)
    key = normalize(key);
    value = normalize(value);
    s_ow2corba.put(key, value);
  }

  /**
   * Throws exception for invalid configuration line.
   */
  private static void invalid(String aLine, String aSection) {
    ConnectorSystemException aEx = new ConnectorSystemException("Invalid line \"" + aLine + "\" in CORBA config file in section: " + aSection);
    // Always throws; callers rely on this instead of returning after the call.
    throw aEx;
  }
  
} // end class
