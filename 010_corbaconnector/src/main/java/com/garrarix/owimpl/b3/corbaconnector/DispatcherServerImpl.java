/*
 * Serves dispatch requests by mapping an interface name to a wrapper class named "CorbaWrapper_"
 * plus that name, which is loaded and initialized once with object references from DirectoryConfig
 * and then cached. Each call then invokes a static wrapper method, chosen by name and exact
 * parameter classes. Parameter classes come from a registered business object class for type 0, or
 * from the DCDType map by scope, and argument values come from each parameter's element or string.
 * After the call, non-input parameters and any return value are written back into the IParameter
 * objects. Failures are logged and rethrown as ServerException.
 */
package com.garrarix.owimpl.b3.corbaconnector;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.server.IParameter;
import com.garrarix.b3.server.ServerActivationCallBack;
import com.garrarix.b3.server.ServerException;
import com.garrarix.b3.server.ServerRuntimeImpl;
import com.garrarix.b3impl.boi1.IBusinessElementAdapter;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.bdf.BusinessObjectRegistration;
import com.valmeren.co.BusinessElement;
import com.valmeren.java.james.DCDType;
import com.valmeren.java.james.ElementObject;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.licensing.LicenseException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
* Class DispatcherServerImpl is the B3 CORBA Server.
*/
public class DispatcherServerImpl extends ServerRuntimeImpl

{   
    private static final ILogger s_logger = LoggerFactory.
        createLogger( DispatcherServerImpl.class );
    
    private static final String             COPYRIGHT = "Copyright (c) 2001 "+
                                                        "Example Software B.V.";
    
    /**
     * Shared by every dispatch to turn parameter type codes into input or output classes.
     */
    private DCDType                         m_map = null;
    /**
     * Maps a bare interface name to its wrapper class. An entry is added only after initialize
     * succeeds, so a failed load is tried again on the next call.
     */
    private Hashtable                       m_objectreferencemap = new Hashtable();
    /**
     * Holds null until a start method runs. It is passed to DirectoryConfig when a wrapper's
     * object references are looked up.
     */
    private String                          m_buscomponent = null;
    
    /**
     *	This is the default constructor for the DispatchSeverImpl
     *
     */
    DispatcherServerImpl() throws LicenseException, DirectoryException
    {
        super( 7071, "CorbaConnector" );
        m_map = new DCDType();
    }

    /**
     *	StartActivationComponent, register the application and use an activation mechanism
     * @param module the buscomponent that needs to be started
     * @param callBack using generic Activation Callback
     * @return int the operation return value
     */
    public int StartActivationComponent( String module, ServerActivationCallBack callBack )
    {
    	// The name is stored whatever the superclass returns, including -1, which Dispatcher
    	// treats as failure.
    	int ret = super.startActivationComponent( module, callBack );
        
        m_buscomponent = module;
        
        return ret;
    }
    
    /**
     *	startComponent, register the application speciied by the buscomponent attribute
     * @param module the buscomponent name that needs to be started
     * @return int the operation return value
     */
    public int startComponent( String module )
    {
    	// As in StartActivationComponent, the name is stored after the superclass call whatever
    	// its result.
    	int ret = super.startComponent( module );
        
        m_buscomponent = module;
        
        return ret;
    }

    /**
     *	dispatch, will call the needed Wrapper classes with their worker function
     */
    public String dispatch(String cls, String func,
                           IParameter[] params, IParameter ret)
        throws ServerException
    {
        // Passes this instance's state to the static overload, which keeps no state of its own.
        return dispatch( m_map, m_objectreferencemap, m_buscomponent, cls, func, params, ret );
    }

    /**
     *	dispatch on the given type map, wrapper class map and buscomponent
     */
    static String dispatch( DCDType map, Hashtable objectreferencemap, String buscomponent,
                            String cls, String func, IParameter[] params, IParameter ret )
        throws ServerException
    {
        s_logger.message("dispatch");
        s_logger.message("Interface is: " + cls);
        s_logger.message("Method is: " + func);

        // For example, cls "Order" loads CorbaWrapper_Order, but the cache below is keyed by
        // "Order".
        String wrapper_classname = "CorbaWrapper_" + cls;
        s_logger.message("Loading wrapper class: " + wrapper_classname);
            
        Class wrapper = (Class)objectreferencemap.get(cls);
        if ( wrapper == null )
        {
            try
            {
                wrapper = ClassFinder.LoadClass( wrapper_classname );
        
                // initialize is looked up with this array's runtime class, String[], matching
                // ICorbaWrapper.initialize. A null array raises an exception here, which the
                // generic catch turns into a ServerException.
                String []objref = DirectoryConfig.getObjectReference( cls, buscomponent );

                Class []paramTypes = { objref.getClass() };
                Method method = wrapper.getMethod( "initialize", paramTypes );

                Object [] args = { objref };
                // A null receiver works only for a static method, so initialize must be static on
                // the wrapper class. The array holds objref as its single argument.
                method.invoke( null, args );

                objectreferencemap.put( cls, wrapper );
            }
            catch (InvocationTargetException e)
            {
                // The reflection exception is unwrapped so the message shows what the wrapper
                // itself threw.
                String errmsg = e.getTargetException().toString();
                ServerException ex = new ServerException( errmsg );
                s_logger.errorException( ex );
                throw ex;
            }
            catch (Exception ex)
            {
                String errmsg = ex.toString();
                ServerException ex1 = new ServerException( errmsg );
                s_logger.errorException( ex1 );
                throw ex1;
            }
        }

        Class [] params_type = null;
        Object [] params_value = null;
        Object value = null; 
        Object output = null;
        ServerException ex;

        try
        {
            // params must not be null. An empty array leads to a call to a no-argument wrapper
            // method.
            params_type = new Class[params.length];
            params_value = new Object[params.length];

            setParameterTypes( map, params, params_type );

            setParameterValues( params, params_type, params_value );

            output = invoke( wrapper, func, params_type, params_value );

            // Update all non-input parameters (scope 1 is input)
            for ( int j = 0; j < params.length; j++)
            {
                // The wrapper is called statically and cannot replace entries of params_value.
                // Output therefore reaches these parameters only through objects the wrapper
                // changed in place.
                if ( params[j].getScope() != 1 )
                    ElementObject.Object2Parameter( params_value[j], params[j] );
            }

            if ( output != null )
            {
                // A null result is accepted even when ret is present, so void methods and methods
                // that return null are handled alike.
                if ( ret == null )
                {
                    ex = new ServerException( "Void function returned a value" );
                    s_logger.errorException( ex );
                    throw ex;
                }
                else
                    ElementObject.Object2Parameter( output, ret );
            }

            // The result always travels through the parameters, never through this return value.
            return null;
        }
        catch (InvocationTargetException e)
        {
            String errmsg = "Error invoking CORBA object: " +
                e.getTargetException().toString();
            ex = new ServerException( errmsg );
            s_logger.errorException( ex );
            throw ex;
        }
        catch (Exception ex1)
        {
            String errmsg = ex1.toString();
            ex = new ServerException( errmsg );
            s_logger.errorException( ex );
            throw ex;
        }

    }

    /**
     * Fills params_type in place, index by index. For type 0, a class registered for the element's
     * tag name wins. Otherwise the scope picks the map's input or output class: for example, a
     * type 0 element with an unregistered tag and scope 1 gets map.InputClass(0).
     */
    private static void setParameterTypes( DCDType map, IParameter [] params, Class [] params_type ) throws Exception
    {
        for(int i = 0; i < params.length; i++)
        {
            IParameter         param = params[i];
            int                type = param.getType();
            Exception          ex;
    
            // Cleared so the null test below decides whether the map must be used.
            params_type[i] = null;

            // Check for the business object (type 0)
            if ( type == 0 )
            {
                params_type[i] = BusinessObjectRegistration.getRegisteredClass( 
                                 param.getValueElement().getTagName() );
            }
            if ( params_type[i] == null )
            {
                // Scope 1 is input, scopes 2 and 3 are output
                if ( param.getScope() == 1 )
                    params_type[i] = map.InputClass( type );
                else if ( param.getScope() == 2 ||
                          param.getScope() == 3 )
                    params_type[i] = map.OutputClass( type );
                else
                {
                    // A scope outside 1 to 3 ends the whole dispatch before any wrapper method is
                    // called.
                    String errormsg = "Unknown scope attribute '"
                        + param.getScope() + "'";
                    ex = new Exception( errormsg );
                    s_logger.errorException( ex );
                    throw ex;
                }
            }
        }
    }

    private static void setParameterValues( IParameter[] params, Class [] params_type,
                                     Object [] params_value ) throws Exception
    {
        for(int i = 0; i < params.length; i++)
        {
            IParameter         param = params[i];
            Element            elem = param.getValueElement();
            int                type = param.getType();
            int                scope = param.getScope();
            Exception          ex;

            params_value[i] = null;

            if ( type == 0 )
            {
                // For type 0, the adapter's business object or the BusinessElement itself is
                // passed. Any other element class is rejected.
                if ( elem instanceof IBusinessElementAdapter )
                    params_value[i] = (Object) ((IBusinessElementAdapter)elem).getBusinessObject();
                else if ( elem instanceof BusinessElement )
                    params_value[i] = (Object) elem;
                else 
                {
                    String errormsg = "Internal error: illegal object type "
                        + elem.getClass().toString();
                    ex = new Exception( errormsg );
                    s_logger.errorException( ex );
                    throw ex;
                }
            }
            else
            {
                // Parameters of scope 2 carry no input value
                String value = "";
                // Scopes 1 and 3 both read the current string. Scope 3 is also written back after
                // the call, so it carries a value both ways.
                if ( param.getScope() != 2 )
                    value = param.getValueString();
                params_value[i] = ElementObject.ValueObject(
                        params_type[i], value );
            }
	    }
    }

    private static Object invoke( Class wrapper, String func, Class [] params_type,
                           Object [] params_value ) throws IllegalAccessException,
                                                           InvocationTargetException,
                                                           NoSuchMethodException
    {
        Method method = null;
        Object output = null;

        try
        {
            // getMethod finds only public methods, inherited ones included, and needs an exact
            // match of parameter classes.
            method = wrapper.getMethod( func, params_type );
            output = method.invoke( null, params_value );
        }
        catch ( NoSuchMethodException ex )
        {
            String errormsg = "Function not found: " +
                signature( wrapper.getName(), func, params_type );
            // The new exception carries a readable signature, for example "Function not found:
            // CorbaWrapper_Order.get(java.lang.String, byte[])".
            ex = new NoSuchMethodException( errormsg );
            s_logger.errorException( ex );
            throw ex;
        }

        String tmp = signature( wrapper.getName(), func, params_type);
        s_logger.message("Done: " + tmp);
        return output;
    }

    /**
     * Builds a call signature for log and error messages from the classes' toString forms. It
     * strips the leading "class " and renames "[B" to "byte[]". Primitives such as "int" have no
     * prefix and stay as they are. Other arrays keep the JVM form, such as "[Ljava.lang.String;".
     */
    private static String signature(String classname,
                             String methodname, Class[] cls)
    {
        String s = classname + "." + methodname + "(";
        // A null class array yields empty parentheses, as in "X.f()".
        int c = cls == null ? 0 : cls.length;
        for(int i = 0; i < c; i++)
        {
            s += i == 0 ? "" : ", ";
            String t = cls[i].toString();
            if ( t.indexOf("class ") != -1 )
            {
                t = t.substring(6);
                if ( t.equals("[B") )
                    t = "byte[]";
            }
            s += t;
        }
        s += ")";

        return s;
    }

}
