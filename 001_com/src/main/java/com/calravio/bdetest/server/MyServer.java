/*
 * Starts the test server. With one argument it runs a component directly from main until console
 * input arrives. With two arguments the constructor activates the component through a callback set
 * up with the given port number.
 */
package com.calravio.bdetest.server;

import com.garrarix.b3.server.IServerRuntime;
import com.garrarix.b3.server.ServerActivationCallBack;
import com.garrarix.b3.server.ServerLicenseException;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.io.IOException;

/**
 Simple MyServer test server
 <BR>
 <BR>MyServer.java is the main entrypoint
 */

public class MyServer
{
    /**
     * Sets the logger application name once at class load, before main or the constructor creates
     * a runtime.
     */
    static
    {
		LoggerFactory.setApplicationName("BDE_DATATYPES_TEST_SERVER");
    }

	/**
	 * Used only for the two-argument mode: a license failure while creating MyServerImpl is
	 * reported to the callback and activation is skipped.
	 */
	public MyServer (String busComponentId, ServerActivationCallBack callBack)
	{
		IServerRuntime runtime = null;
				try
				{
					runtime = new MyServerImpl();
				}
				catch (ServerLicenseException e)
				{				
					callBack.setActivationError(e.toString());
					return;
				}
				
		runtime.startActivationComponent (busComponentId, callBack);
	}
	
	public static void main (String[] argv)
    {
    	String busComponentId = null;
    	ServerActivationCallBack activationCallBack = null;
        System.out.println ("OpenWorld Bde Test Server, MyServer");

        // Zero or more than two arguments print usage and exit with status 1.
        if ((argv.length == 0) || (argv.length > 2))
        {
            System.out.println ("usage : MyServer <BusComponentId> <ASM Port Nr>");
            System.exit(1);
        }

        if (argv.length == 1)
        {
        	busComponentId = argv[0];
        }

        //if two arguments are given, the server will run in ASM controlled mode.	
		if (argv.length == 2)
		{
				busComponentId = argv[0];
				String portNr = argv[1];
				// A non-numeric port makes Integer.parseInt throw NumberFormatException before any
				// runtime is created.
				activationCallBack = ServerActivationCallBack.getActivationCallBackASM();
				activationCallBack.setASMPortNr(Integer.parseInt(portNr));

				new MyServer(busComponentId, activationCallBack);
				return;
		}	
		
        IServerRuntime runtime = null;

        try
        {
            runtime = new MyServerImpl();
        }
        catch (ServerLicenseException sle)
        {
            System.out.println (sle.toString());
            System.exit(1);
        }

        int componentHandle = runtime.startComponent (busComponentId);
        // A negative handle means the component did not start; the process exits with status 1.
        if (componentHandle < 0)
        {
            System.out.println ("Error starting BusComponent '" + busComponentId + "', check the logfile");
            System.exit(1);
        }
        
        try
        {
            System.out.println ("Press any key to stop MyServer ...");
            // Blocks until one byte is read from standard input; an IOException is ignored and
            // shutdown still follows.
            System.in.read();
        }
        catch (IOException e)
        {
        }

        // Stops the component using the handle returned by startComponent.
        runtime.stopComponent(componentHandle);
    }

}
