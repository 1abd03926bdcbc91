/*
 * Starts the Activation and Pooling Service from the command line. It prints a banner and parses
 * the -d and -bg flags and the -busc and -ping arguments. It stores a validated ping timeout that
 * ConnectionFactory reads through getBackendPingTimeout. It starts the named BusComponent on an
 * APServerImpl runtime and waits until other threads end or until Enter is pressed. Then it stops
 * the component and the runtime.
 */
package com.garrarix.b3.aps;

import com.garrarix.b3.server.IServerRuntime;
import com.garrarix.b3.server.ServerLicenseException;
import com.garrarix.b3impl.about.AdapterComponentInfo;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.tools.cmdline.CommandLine;

import java.io.IOException;

/**
 * The APS (Activation and Pooling Service) runtime implementation.
 */
public class ActivationPoolingService {
  private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.b3.aps", "ActivationPoolingService");

  /** The name of the Server Runtime product  */
  public static final String PRODUCT_NAME = "Activation and Pooling Service";

  /** Keys to parse the arguments of the main method */
  private static final String ARGUMENT_BC = "busc";
  private static final String FLAG_DEBUG = "d";
  private static final String FLAG_BACKGROUND = "bg";
  private static final String ARGUMENT_PING = "ping";
  private static final String NEWLINE = System.getProperty("line.separator"); // The new line separator for different platforms.
  private static final String TOOL_USAGE = "Usage :"
      + NEWLINE
      + "java "
      + ActivationPoolingService.class.getName() + " -" + ARGUMENT_BC + " <buscomponent>"
      + " [-" + FLAG_DEBUG + "] [-" + FLAG_BACKGROUND + "]"
      + NEWLINE 
      + "    -" + ARGUMENT_BC + " <buscomponent>   The BusComponent the APS Activation connects to."
      + NEWLINE 
      + "    -" + FLAG_DEBUG + "                     Enables Output to screen."
      + NEWLINE 
      + "    -" + FLAG_BACKGROUND + "                    Enables running in the background (not wait for key pressed)."
      + NEWLINE;

  static {
    // Runs once when the class loads, so the application name is set before main or any logging
    // call runs.
    LoggerFactory.setApplicationName(LoggerFactory.APP_APS);
  }

  /**
   * Assigned only in main from the -ping value after validation and the minimum below.
   */
  private static long m_BackendPingTimeout = -1;

  /**
   * Floor for a given timeout: -ping 2000 is raised to 6000, while -ping 9000 is kept as 9000.
   */
  private static final long DEFAULT_BACKEND_PING_TIMEOUT = 6000; //Value in milliseconds

  /**
   * Returns -1 unless -ping was given; ConnectionFactory skips its ping of a reused pooled
   * connection while the value is -1.
   */
  public static long getBackendPingTimeout()
  {
     return m_BackendPingTimeout;
  }

  /**
   * A missing -busc exits with 0 after printing usage, and a parse error exits with -1.
   */
  public static void main(String[] args)
  {
    System.out.println(PRODUCT_NAME);
    AdapterComponentInfo componentInfo = new AdapterComponentInfo();
    System.out.println(componentInfo.getCopyrightMessage());
    System.out.println();

    /* Command line parsing of the Activation and Pooling Service start up options */
    String[] flags = new String[] { FLAG_DEBUG, FLAG_BACKGROUND };
    String[] optional = new String[] { };
    // Both keys take a value after them, which is read later with getOptionArgument.
    String[] arguments = new String[] { ARGUMENT_BC, ARGUMENT_PING };
    int buscId;
    CommandLine commandLine = null;

    try
    {
      /* Parse the commandline */
      CommandLine.ParseResult result;
      commandLine = new CommandLine(args, flags, optional, arguments);
      result = commandLine.parseResult();

      /* Enable output to screen. */
      if (result.hasOption(FLAG_DEBUG))
      {
        LogAndPrint.EnableOutputToScreen();
      }

      if(!result.hasOption(ARGUMENT_BC)) {
          /* No Server to bring up, Print usage and quit the service. */
          System.out.println(TOOL_USAGE);
          System.exit(0);
      }
      else {
          String buscStr = result.getOptionArgument(ARGUMENT_BC);
          
          if ( result.hasOption(ARGUMENT_PING))
          {
              String pingStr = result.getOptionArgument(ARGUMENT_PING);
              try{
                  // A non-numeric value such as -ping abc throws here, and the process ends with
                  // exit code 0.
                  m_BackendPingTimeout = Long.parseLong( pingStr );
              }catch (Exception e)
              {
                  System.out.println ("Error: Backend Timeout should be a numeric value!");
                  System.exit(0);
              }

              // Zero and negative values are rejected; any value from 1 up passes and is then
              // raised to the minimum.
              if ( m_BackendPingTimeout < 1 )
              {
                  System.out.println ("Error: Backend Timeout should be bigger then 1 millisecond!");
                  System.exit(0);
              }

              if ( m_BackendPingTimeout < DEFAULT_BACKEND_PING_TIMEOUT)
                  m_BackendPingTimeout = DEFAULT_BACKEND_PING_TIMEOUT; //Enforce the minimum timeout

              LogAndPrint.message ("Using Backend ping timeout. Value: " + m_BackendPingTimeout + " (ms)");

          }

          IServerRuntime serverRuntime = null;
          
          try {
              // Construction can fail on licensing, which ends the process with exit code 1 before
              // any component starts.
              serverRuntime = new APServerImpl();
          }
          catch(ServerLicenseException sle) {
              System.out.println(sle.toString());
              System.exit(1);
          }
          
          // A negative id means the start failed; the wait and stopComponent are then skipped, but
          // the runtime is still stopped below.
          if((buscId = serverRuntime.startComponent(buscStr)) < 0) {
              System.out.println("Error in starting BusComponent '" + buscStr + "'.");
          }
          else {
              if(result.hasOption(FLAG_BACKGROUND)) {
                  try {
                      // Loops while other threads in this thread group are alive, checking every
                      // 100 seconds; an interrupt ends the wait and leads to shutdown.
                      while(Thread.activeCount() > 1)
                          Thread.sleep(100000L);
                    } catch(InterruptedException e) {}
              }
              else {
                  try{
                      System.out.println("Press the enter key to stop the Activation/Pooling Service ...");
                      // Blocks until a byte arrives on standard input, such as the Enter key; an
                      // IO error also goes on to shutdown.
                      System.in.read();
                  } catch (IOException ioe) {                      
                  }
              }
              
              serverRuntime.stopComponent(buscId);
          }
          
          serverRuntime.stopServerRuntime();
      }           
         
      
    }

    catch (CommandLine.ParseException e)
    {
      // Parse errors exit with -1.
      System.out.println("invalid argument(s): " + NEWLINE + e); // Print the parse problems and quit the service.
      System.exit(-1);
    }
  }
}
