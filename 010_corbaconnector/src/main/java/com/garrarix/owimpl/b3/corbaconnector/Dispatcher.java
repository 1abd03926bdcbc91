package com.garrarix.owimpl.b3.corbaconnector;

import com.garrarix.b3.server.ServerActivationCallBack;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.java.james.registerBO;

/**
 * Class Dispatcher contains public static void main and is
 * the B3 CORBA Server application start class.
 */
public class Dispatcher
{

    private static final ILogger s_logger = LoggerFactory.
            createLogger( Dispatcher.class );

    /**
      * B3 CORBA Server application start method. A buscomponent must be
      * provided, otherwise the application exits. If an asmport is
      * provided the buscomponent is started through the ASM activation,
      * otherwise it is started directly.
      *
      * @param argv The string arguments for the B3 CORBA Server.
      */
    public static void main(String argv[])
    {
        // Arguments must be parsed before any CorbaServerArgs.get call, because every lookup below
        // reads the parsed values.
        CorbaServerArgs.parse( argv );

        String buscomponent = CorbaServerArgs.get( "buscomponent" );
        if ( buscomponent == null )
        {
            s_logger.errorException( new Throwable(
                "No buscomponent specified, exit" ) );
            // Exits with status 1, so no server is ever built without a component name.
            System.exit( 1 );
        }

        String asmport = CorbaServerArgs.get( "asmport" );
        ServerActivationCallBack callBack = null;
        if ( asmport != null )
        {
            callBack = ServerActivationCallBack.getActivationCallBackASM();
            // asmport must be a decimal integer. Otherwise Integer.parseInt throws
            // NumberFormatException out of main, before the try below.
            callBack.setASMPortNr( Integer.parseInt( asmport ) );
        }

        try
        {
            new Dispatcher( buscomponent, callBack );
        } catch ( Exception e )
        {
            s_logger.message( "Cannot start CORBA Connector dispatcher" );
            s_logger.errorException( e );
            System.exit( 1 );
        }
    }

    /**
      * Constructor to start the requested buscomponent. Only if
      * a valid buscomponent is provided the Server will be started.
      *
      * @param buscomponent Requested buscomponent.
      * @param callBack Provide the requested data for B3 generic
      * activation data.
      */
    public Dispatcher( String buscomponent, ServerActivationCallBack callBack ) throws Exception
    {
        s_logger.message( "Dispatcher constructor" );

        DispatcherServerImpl serverImpl = new DispatcherServerImpl();

        s_logger.message( "Register BusinessObjects" );
        registerBO registerBO = new registerBO();
        // Business objects are registered on the server before the component is started, so they
        // are in place once it runs.
        registerBO.register( serverImpl );

        Exception ex;

        if ( callBack == null )
        {
            // -1 is the failure result of startComponent; any other value counts as started.
            if ( serverImpl.startComponent( buscomponent ) != -1 )
            {
                // In a direct start the constructor blocks here while any other thread in the
                // group is alive, checking every 100 seconds. Only then is the component stopped
                // and the runtime shut down.
                while ( Thread.activeCount() > 1 )
                {
                    Thread.sleep( 100000 );
                }

                serverImpl.stopComponent(1);
                serverImpl.stopServerRuntime();
            }
            else
            {
                String serror = "Can not start bus component: "
                    + buscomponent;
                ex = new Exception( serror );
                s_logger.errorException( ex );
                throw ex;
            }
        }
        else
        {
            // With activation the constructor returns right after a successful start; it does no
            // waiting and no stopping.
            if ( serverImpl.StartActivationComponent( buscomponent, callBack ) == -1 )
            {
                String serror = "Can not start bus component '" + buscomponent + " with Activation(" 
                    + callBack.getActivationType() + ")";
                ex = new Exception( serror );
                s_logger.errorException( ex );
                throw ex;
            }
        }

    }

}
