package com.garrarix.b3.aps;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

/**
 * The messages of the Activation and Pooling Service: they always go to the log, and also to the
 * screen once output to the screen is enabled (option -d).
 */
public class LogAndPrint {
  private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.b3.aps", "LogAndPrint");

  private static boolean m_outputToScreen = false;

  public static void EnableOutputToScreen() {
    m_outputToScreen = true;
  }

  public static void message(String message) {
    s_logger.message(message);
    if (m_outputToScreen)
      System.out.println(message);
  }

  public static void error(String message) {
    s_logger.errorMessage(message);
    if (m_outputToScreen)
      System.out.println("Error: " + message);
  }
}
