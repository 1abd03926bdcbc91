package com.garrarix.owimpl.fw.icvtx.echo;

import com.garrarix.b3.boi1.BoiApplicationException;
import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.boi1.metadata.IManagerMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;

/**
 * This Business Object Interface manager class implements the public 'methods' of the boi.
 */

public class EchoBOIManager extends BusinessObjectManager {


    // Cached classes, loaded on first use

    static Class echoReturnClass;

    static Class echoBOIManagerClass;


    // Class specification

    private static final BaanDllCallSpec s_bdc_EchoHandler;

    private static final Class[] s_businessObjectClasses;

    static {

        // Routes the call to Echo.returnEcho with echoReturn as the result class. The class is
        // cached in echoReturnClass and loaded on first use, so the later lookup reuses it.
        s_bdc_EchoHandler = new BaanDllCallSpec("com.garrarix.owimpl.fw.icvtx.echo.Echo", "returnEcho", null, null, echoReturnClass != null ? echoReturnClass : (echoReturnClass = loadClass("com.garrarix.owimpl.fw.icvtx.echo.echoReturn")));
        {
            final BaanDllCallParameterSpec[] bdcps = new BaanDllCallParameterSpec[1];
            // Exactly one in/out string parameter named "echoString". EchoHandler's one-element
            // argument array and the metadata in retrieveMetadata must keep the same count, order
            // and name.
            bdcps[0] = new BaanDllCallParameterSpec(
                /*optional=*/false,
                BaanDllCallParameterSpec.BDCP_SCOPE_INOUT,
                /*nameValue=*/"echoString",
                /*dataTypeValue=*/"string",
                /*defaultValue=*/null
            );

            s_bdc_EchoHandler.setParameters(bdcps);
        }


        // The only business object class this manager hands out. Built after the spec so the
        // cached class is reused.
        s_businessObjectClasses = new Class[] { echoReturnClass != null ? echoReturnClass : (echoReturnClass = loadClass("com.garrarix.owimpl.fw.icvtx.echo.echoReturn")) };
    }


    // Metadata

    private static IManagerMetadata s_metadata = null;

    /**
     * Fixed values; nothing in this class changes them.
     */
    private static int s_DomainProductId = 0;

    private static String s_DomainName = "";


    // Constructors
     
    /**
    * Constructor that doesn't take any argument.
    */
    public EchoBOIManager() throws BoiException {
    }

    /**
     * Constructor with a BOI domain or host name and a BuscomponentId.
     */
    public EchoBOIManager( String hostNameOrBoiDomain, String buscomponentId ) throws BoiException {
        // The no-argument constructor leaves connecting to the caller, as EchoClient does with
        // initialize.
        super( hostNameOrBoiDomain, buscomponentId );
    }


    // Public 'methods' and dispatch table
  
    public echoReturn EchoHandler(final String echoString) throws BoiException, BoiApplicationException {
        final String[] arguments = new String[1];
        // A null echoString is sent as the text "null", because String.valueOf(Object) maps null
        // to it.
        arguments[0] = String.valueOf(echoString);
        // The echo call takes no business object arguments.
        final BusinessObject[] boArguments = new BusinessObject[0];
        return (echoReturn)baanDllCallBusinessObject(s_bdc_EchoHandler, arguments, boArguments);
    }

    /**
    * @return array of business object classes used by this manager.
    */
    protected final Class[] getBusinessObjectClasses() {
        // Forces echoReturn's static initializer to run, so the class is registered with the
        // framework before its Class object is returned.
        echoReturn.initializeClass();
        return s_businessObjectClasses;
    }

    /**
    * @return retrieved metadata.
    */
    public static IManagerMetadata retrieveMetadata() {
        // Built on the first call and cached for all later calls.
        if( s_metadata == null ) {
            IMethodMetadata methodMetadata[] = new IMethodMetadata[1];
            String actions[] = new String[0];
            IMetadataFactory mdf = getMetadataFactory();
            {
                IParameterMetadata pmArguments[] = new IParameterMetadata[1];
                {
                    IPrimalObjectMetadata pomd = mdf.createPrimalObjectMetadata( "java.lang.String", "string", null );
                    pmArguments[0] = mdf.createParameterMetadata( IParameterMetadata.SCOPE_INOUT, "echoString", pomd, null );
                }
                IParameterMetadata pmResult = mdf.createParameterMetadata( IParameterMetadata.SCOPE_OUT, "echoReturn", "com.garrarix.owimpl.fw.icvtx.echoReturn", null );
                // The adapter uses the same call spec as EchoHandler, so calls made through the
                // metadata reach the same server method.
                methodMetadata[0] = mdf.createMethodMetadata( "EchoHandler", pmArguments, pmResult, createBdcMethodAdapter( 0, s_bdc_EchoHandler, echoBOIManagerClass != null ? echoBOIManagerClass : (echoBOIManagerClass = loadClass("com.garrarix.owimpl.fw.icvtx.echo.EchoBOIManager")), pmArguments, pmResult, 1, 0 ), null );
            }
            s_metadata = mdf.createManagerMetadata( "com.garrarix.owimpl.fw.icvtx.EchoBOIManager", methodMetadata, actions, /*jdoc =*/ null );
        }
        return s_metadata;
    }

    /**
    * @return the product id of the (single) domain generated from for this manager.
    */
    public static int getDomainProductId() {
        return s_DomainProductId;
    }

    /**
    * @return the name of the (single) domain generated from for this manager.
    */
    public static String getDomainName() {
        return s_DomainName;
    }

	/**
	 * Load class by name.
	 * @return Loaded class
	 */
    static Class loadClass(String classname){
        try{
        	// Turns the checked ClassNotFoundException into an unchecked error, so this can be
        	// called from static initializers and field expressions.
        	return Class.forName(classname);
		}catch(ClassNotFoundException e){
        	throw new NoClassDefFoundError(e.getMessage());
    	}
    }

}
