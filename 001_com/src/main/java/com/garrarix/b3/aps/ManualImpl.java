package com.garrarix.b3.aps;

/**
 * Stub methods to start and stop a Server
 */
public class ManualImpl {

  public static String[] getValidBusComponents() {
    // Returns null, not an empty array.
    return null;
  }

  /**
   * Start a BusComponent. Always returns 0.
   */
  public static int startBusComponent(String buscName) {
    // Starts nothing; 0 is returned for any name.
    return 0;
  }


  /**
   * Stop the Busc server. Always returns 0.
   */
  public static int stopBusComponent(String identifier) {
    return 0;
  }
}
