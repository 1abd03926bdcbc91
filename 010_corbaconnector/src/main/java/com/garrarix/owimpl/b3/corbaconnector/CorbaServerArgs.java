package com.garrarix.owimpl.b3.corbaconnector;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.ILoggerImpl;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * CORBA server arguments are put in here, only the arguments.
 * That's all.
 */
//--------------------------------------------------------------------------------
public class CorbaServerArgs {
//--------------------------------------------------------------------------------

  // LoggerFactory must do this part !
  private static final ILogger s_logger = LoggerFactory.createLogger(CorbaServerArgs.class);

  // Arguments constants (only key value)
  public static final String ARG_CORBASERVER = "corbaserver";
  public static final String ARG_BUSCOMPONENT = "buscomponent";
  public static final String ARG_ASMPORT = "asmport";
  /**
   * Prefix matched without regard to case. "javaprop:foo=bar" sets system property foo to bar
   * instead of storing an argument.
   */
  public static final String ARG_JAVAPROP = "javaprop:";

  /**
   * Keys are stored lowercased; a later argument with the same key replaces the earlier value.
   */
  private static Hashtable m_args = new Hashtable();

  /**
   * Parses a line command string into a hashtable of key/value pairs.
   * It is expected that each key/value pair is contained within the string separated by a space.
   * Each key/value pair is stored in hashtable, which can be later retrieved by calling the static get() method.
   * The arguments are expected to be in the format name="value" ... name=value ...etc
   * @param aArguments String that represents the space separated key/value argument string.
   */
  public static void parse(String aArguments) {
    // Splits on spaces only; quote characters get no special treatment and stay part of the value.
    StringTokenizer tokens = new StringTokenizer(aArguments, " ");
    while (tokens.hasMoreTokens()) {
      putValue((String) tokens.nextElement());
    }
  }

  /**
   * Parses an argument array into a hashtable of key/value pairs.
   * It is expected that each key/value pair is contained within the indivual elements.
   * Each key/value pair is stored in hashtable, which can be later retrieved by calling the static get() method.
   * The arguments are expected to be in the format name="value" ... name=value ...etc
   * @param aArguments array of argument pairs.
   */
  public static void parse(String aArguments[]) {
    for (int i = 0; i < aArguments.length; i++) {
      putValue(aArguments[i]);
    }
  }

  /**
   * Stores a string argument splitted into a hashtable of key/value pairs.
   * It is expected that each key/value pair is contained within the string separated by a =.
   * Each key/value pair is stored in hashtable, which can be later retrieved by calling the static get() method.
   * The arguments are expected to be in the format name="value" ... name=value ...etc
   * @param aArgument String that represents one key/value argument string.
   */
  private static void putValue(String aArgument) {
    ((ILoggerImpl) s_logger).message("Parsing argument: " + aArgument);
    int index = aArgument.indexOf("=");
    // -1 means no '=' and 0 means an empty key; both are logged and skipped rather than thrown.
    if (index < 1) {
      Throwable aEx = new Throwable("Error parsing argument: " + aArgument);
      ((ILoggerImpl) s_logger).errorException(aEx);
      return;
    }

    String strKey = aArgument.substring(0, index);
    // The value is everything after the first '=': "a=b=c" gives key "a" and value "b=c". An empty
    // value is allowed.
    String strValue = aArgument.substring(index + 1);
    if (strKey.toLowerCase().startsWith(ARG_JAVAPROP)) {
      // Strip the prefix; the property name keeps its case
      setSystemProperty(strKey.substring(ARG_JAVAPROP.length()), strValue);
    } else {
      // ignore case
      m_args.put(strKey.toLowerCase(), strValue);
    }
  }

  /**
   * Returns the value for the given key. This is the String that follows the key in the argument String.
   * @param aKey String the key for which to retrieve the value.
   * @return String value for specified key.
   */
  public static String get(String aKey) {
    // Ignore case
    return (String) m_args.get(aKey.toLowerCase());
  }

  /**
   * Sets a Java system property.
   */
  private static void setSystemProperty(String aKey, String aValue) {
    // Changes the live system properties. If parsing happens before orb(),
    // "javaprop:org.omg.CORBA.ORBClass=X" is seen by the ORB class lookup.
    Properties prob = System.getProperties();
    prob.put(aKey, aValue);
    System.setProperties(prob);
  }

} // end class
