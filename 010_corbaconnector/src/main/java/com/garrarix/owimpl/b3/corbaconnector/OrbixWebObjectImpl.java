package com.garrarix.owimpl.b3.corbaconnector;

import IE.Iona.OrbixWeb._OrbixWeb;

import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 *   OrbixWebObjectImpl implements the interface for an ORB vendor
 */

public class OrbixWebObjectImpl implements ICorbaObject
{

 	private static final ILogger s_logger = LoggerFactory.
            createLogger( OrbixWebObjectImpl.class );
 
     /**
 	 * Stringify the CORBA object reference.
     *
     * @param orb Current ORB instance
     * @param ref Reference to CORBA object
     * @return String CORBA object reference
     */
	public String getIOR(org.omg.CORBA.ORB orb, Object ref)
	{
		// ref must be an org.omg.CORBA.Object, otherwise the cast throws ClassCastException.
		return( orb.object_to_string( (org.omg.CORBA.Object)ref ) );
	}
	
    /**
     * Get reference to CORBA object defined by the arguments orb, intface
     * and args. A single argument starting with "IOR:" is converted to the
     * object, otherwise the arguments are used to bind to the object.
     *
     * @param orb Current ORB instance
     * @param intface Name of the CORBA interface
     * @param args IOR string or bind arguments of the CORBA object
     * @return org.omg.CORBA.Object CORBA object
     */
	public org.omg.CORBA.Object getCorbaObject(org.omg.CORBA.ORB orb, String intface, String[] args)
	{

        //
        // Raise the number of maxConnectRetries when the configured
        // Orbix.IT_CONNECT_ATTEMPTS is larger than 5.
        //
        try
        {
            org.omg.CORBA.ORB orbImpl = (org.omg.CORBA.ORB)orb;
            String sindex = "Orbix.IT_CONNECT_ATTEMPTS";
            String connect_timeout = _OrbixWeb.ORB(orbImpl).getConfigItem(sindex);
            s_logger.message("Value of " + sindex + " is: " + connect_timeout);
            // If the item is missing or not a number, the exception is logged and binding goes on
            // with the retry count left as it was.
            int max_connect_attempts = Integer.parseInt( connect_timeout );
            // Only values above 5 are applied: 8 sets the retries to 8, while 3 leaves them
            // unchanged.
            if (max_connect_attempts > 5)
            {
                int new_max_connect_attempts = IE.Iona.OrbixWeb._CORBA.Orbix.maxConnectRetries( max_connect_attempts );
                s_logger.message( "maxConnectRetries was: " + new_max_connect_attempts
                                + " changed to: " + max_connect_attempts);
            }
        }
        catch ( Exception ex ) 
        {
            s_logger.errorException( ex );
        }

		org.omg.CORBA.Object object = null;
		Class helpertype = null;
        try
        {
            s_logger.flowMessage("Trying to load Helper of Interface: " + intface);
            // The helper name is the interface name plus "Helper", for example "Shop.Order" gives
            // "Shop.OrderHelper". It must be loadable.
            helpertype = Class.forName( intface + "Helper" );

            // Only exactly one argument starting with "IOR:" is treated as a stringified
            // reference. Everything else, including no arguments, goes to bind.
            if ( args.length == 1 && args[0].startsWith("IOR:") )
                object = string_to_object( orb, args[0], helpertype );
            else
                object = bind( orb, args, helpertype );
        }
        catch( Exception e ) 
        {
            // The reflection wrapper is unwrapped to report the exception thrown by narrow or
            // bind.
            String msg = (e instanceof InvocationTargetException)
					   ? ((InvocationTargetException)e).
					            getTargetException().toString()
					   : e.toString();
            ConnectorSystemException ex = new ConnectorSystemException( msg );
            s_logger.errorException( ex );
            throw ex;
        }

        return object;
    }
    
    private org.omg.CORBA.Object string_to_object( org.omg.CORBA.ORB orb, String ref, Class helpertype ) throws Exception
    {
        org.omg.CORBA.Object object = orb.string_to_object( ref );

        Class[] args;
        args = new Class[1];
        // The parameter class is kept in a static field after the first lookup.
        args[0] = ( orbObjectClass == null ? ( orbObjectClass = class$( "org.omg.CORBA.Object" ) ) : orbObjectClass);
        Method method = helpertype.getMethod("narrow", args);
        org.omg.CORBA.Object [] data = new org.omg.CORBA.Object[1];
        data[0] = object;
        // narrow turns the generic reference into the interface type. It is static, hence the null
        // target.
        object = (org.omg.CORBA.Object)method.invoke(null, data);

        return object;
    }

    private org.omg.CORBA.Object bind( org.omg.CORBA.ORB orb, String [] args, Class helpertype ) throws Exception
    {
        Class[] bindparams = null;
        Object[] bindargs = null;

        bindparams = new Class[Math.min(args.length, 2)];
        bindargs   = new Object[Math.min(args.length, 2)];

        if (args.length > 0)
        {
            String arg = args[0];
            // A first argument without a colon gets one in front; for example "Srv" becomes
            // ":Srv".
            if (arg.indexOf(":") < 0)
                arg = ":" + arg;

            bindparams[0] = (stringClass == null ? (stringClass = class$("java.lang.String")) : stringClass);
            bindargs[0]   = arg;
        }

        if (args.length > 1)
        {
            String arg = args[1];
            bindparams[1] = (stringClass == null ? (stringClass = class$("java.lang.String")) : stringClass);
            bindargs[1]   = arg;
        }

        if (args.length > 2)
            s_logger.errorException( new Throwable( "Too many bind args, ignored" ) );

        // The helper must have a static bind taking one String per argument.
        Method method = helpertype.getMethod("bind", bindparams);

        s_logger.message( "Bind to CORBA object with bind arguments:" );
        for( int i=0; i<bindargs.length; i++ )
            s_logger.message( "arg[" + i + "]: " +  bindargs[i] );

        org.omg.CORBA.Object object = (org.omg.CORBA.Object)method.invoke(null, bindargs);

        s_logger.message("bind() returned");
        if ( object == null )
            s_logger.errorException( new Throwable( "bind() returned null" ) );

        return object;
    }

	/**
     * Start CORBA connector.
     * This method loads the wrapper classes and calls Orbix impl_is_ready.
     * impl_is_ready will only return if an exception is occured or after the server timeout
     *
     * @param orb Current ORB instance
     */
	public void run(org.omg.CORBA.ORB orb)
	{
		// With a null orb or no corbaserver argument, run returns without serving, and the caller
		// then closes the connector.
		if(orb == null)
		{
			s_logger.errorException( new Throwable(
                "OrbixWebObjectImpl.run(): internal error, parameter orb is null" ) );
			return;
		}

        String servername = CorbaServerArgs.get( "corbaserver" );
        if ( servername == null )
        {
            s_logger.errorException( new Throwable(
                "No CORBA servername specified, exit" ) );
            return;
        }

        // The timeout is given in minutes. Zero or less becomes -1; 5 becomes 300000 ms. Values
        // must stay below 35792 minutes for the product to fit in an int.
        int time_out = DirectoryConfig.getServerTimeout(); // In minutes!
        if ( time_out <= 0 )
            time_out = -1; 
        else
            time_out = time_out * 60 * 1000; // Convert to ms.

        // The loader is created before impl_is_ready, so it exists while requests are served. It
        // is cleaned up once impl_is_ready returns or throws.
        WrapperLoader loader = new WrapperLoader( orb );

		s_logger.message("CORBA server now ready to service requests for "
            + time_out + " milliseconds");

		s_logger.message("Calling IE.Iona.OrbixWeb._CORBA.Orbix.impl_is_ready( \"" +
            servername + "\", " + time_out + " )");

        try
        {
            IE.Iona.OrbixWeb._CORBA.Orbix.setNoHangup(true);
            // Blocks until the timeout passes or an exception occurs.
            IE.Iona.OrbixWeb._CORBA.Orbix.impl_is_ready( servername, time_out );
        }
        finally
        {
            if ( loader != null )
            {
                s_logger.message( "Loader cleanup" );
                loader.cleanup();
            }
        }
	}

    static Class class$(String className) {
        try {
          return Class.forName(className);
        } catch (ClassNotFoundException classNotFoundException) {
          throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    } 

    static Class orbObjectClass    = null;
    static Class stringClass       = null;

}
