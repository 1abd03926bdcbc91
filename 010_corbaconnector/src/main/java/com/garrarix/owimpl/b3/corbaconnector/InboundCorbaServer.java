package com.garrarix.owimpl.b3.corbaconnector;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.baanC.BaanERPServerActivationListenerImpl;

/**
 * Starts the CORBA server, either stand alone via main or
 * from the activation mechanism.
 */
public class InboundCorbaServer extends Thread
{

    private static final ILogger s_logger = LoggerFactory.
            createLogger( InboundCorbaServer.class );

    /**
     * Runs when the class is loaded, so the application name is set before main or the constructor
     * runs.
     */
    static
{
    LoggerFactory.setApplicationName( LoggerFactory.APP_CORBA_CONNECTOR );
}

    /**
     * Static, so one flag applies to every instance in the JVM. It separates the stand-alone start
     * from activation.
     */
    private static boolean main_called = false;

    private String[] m_args;

    /**
     * Start an InboundCorbaServer.
     *
     * @param args String arguments passed to the application.
     */
    public static void main( String[] args ) 
    {
        main_called = true;
        // run() is called directly, not through start(), so main blocks on the current thread
        // until the server ends.
        new InboundCorbaServer( args ).run();
    }

    /**
     * Constructor for Servers started via stand alone main and
     * Activation mechanisme.
     *
     * @param args String arguments passed to the application.
     */
    public InboundCorbaServer( String[] args )
    {
        m_args = args;
        parseArguments( m_args );
    }

    /**
     * Start CORBA ORB.
     * Start ORB Instance and pass current ORB instance to the CORBA object
     * implementation for servicing requests. Afterwards, also when a
     * SystemException or other exception is caught, the CORBA connector
     * is closed.
     */
    public void run() 
    {
        try
        {
            s_logger.flowMessage("Starting CORBA server");
            org.omg.CORBA.ORB orb = CorbaConnector.orb();
            ICorbaObject object = CorbaObjectFactory.getObjectImpl();
            object.run(orb);
        }
        catch( org.omg.CORBA.SystemException sysexc ) 
        {
            String error = sysexc.toString( );
            s_logger.errorException( 
                    new Throwable( "Exception: " + error ) );
        }
        catch( Exception exc ) 
        {
            String error = exc.toString();
            s_logger.errorException( 
                    new Throwable( "Exception: " + error ) );
        }

        // Reached after a normal end and after any caught exception.
        closeCorbaConnector();
    }
    
    private void parseArguments( String[] args )
    {
        // Stand-alone passes the full array. Activation passes all arguments in args[0] as one
        // string, so args needs at least one element.
        if( main_called )
            CorbaServerArgs.parse( args );
        else
            CorbaServerArgs.parse( args[ 0 ] );
    }

    private void closeCorbaConnector()
    {
        // Only an activated server stops the gateway; a stand-alone run just returns.
        if ( ! main_called )
        {
            s_logger.flowMessage("Closing corba connector");
            
            BaanERPServerActivationListenerImpl.getBaanERPServerActivationListenerImpl().stop3GLCorbaGateway();
        }
    }

}
