/*
 * Sends a DOM node to a remote publish method and returns the reply as a ReturnObject. The static
 * initializer builds the call spec and the class array that publish, getBusinessObjectClasses and
 * retrieveMetadata all read, and Java runs it before any of them. retrieveMetadata describes the
 * same single method and reuses that spec. Class objects are resolved by name through loadClass
 * and kept in static fields.
 */
package com.selnedor.ta.event;

import com.garrarix.b3.boi1.BoiApplicationException;
import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.boi1.metadata.IManagerMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;

import org.w3c.dom.Node;

public class EventManagerProxy extends BusinessObjectManager
{
	/**
	 * Cached Class objects, filled by the conditional expressions below, so later uses skip the
	 * lookup once a field is set.
	 */
	static java.lang.Class returnObjectClass; 
	static java.lang.Class eventManagerProxyClass; 

	private static final BusinessObjectManager.BaanDllCallSpec s_bdc_publish;
	private static final Class[] s_businessObjectClasses;

	private static IManagerMetadata s_metadata;
	/**
	 * Fixed values that nothing in this class assigns later, so the two getters below return them
	 * unchanged.
	 */
	private static int s_DomainProductId = 0;
	private static String s_DomainName = new String( "" );
	
	static
	{
		// The call spec names the remote manager and method and expects a ReturnObject reply; its
		// two parameters, an input xmlDoc and an output result, both typed xml.node, are attached
		// on the next statement.
		s_bdc_publish = new BusinessObjectManager.BaanDllCallSpec( "com.selnedor.ta.event.EventManager", "publish", null, null, returnObjectClass == null ? ( returnObjectClass = loadClass( "com.selnedor.ta.event.ReturnObject" ) ) : returnObjectClass );
		s_bdc_publish.setParameters( 
			new BusinessObjectManager.BaanDllCallParameterSpec[]
				{ 
					new BusinessObjectManager.BaanDllCallParameterSpec( false, BusinessObjectManager.BaanDllCallParameterSpec.BDCP_SCOPE_IN, "xmlDoc", "xml.node", null ),
					new BusinessObjectManager.BaanDllCallParameterSpec( false, BusinessObjectManager.BaanDllCallParameterSpec.BDCP_SCOPE_OUT, "result", "xml.node", null ) 
				} );
		s_businessObjectClasses = new Class[] { returnObjectClass == null ? ( returnObjectClass = loadClass( "com.selnedor.ta.event.ReturnObject" ) ) : returnObjectClass };
	}
	
	public EventManagerProxy()
		throws BoiException
    {
        super();
   }
 
	public EventManagerProxy( String userName, String password )
		throws BoiException
	{
		super( userName, password );
	}

     public ReturnObject publish(Node xmlDoc)
               throws BoiException, BoiApplicationException
     {
          String[] methodParameters = new String[1];
          BusinessObject[] mpInArrayBOs = new BusinessObject[0];

          // The DOM node is sent as a string in the one parameter slot, and the empty mpInArrayBOs
          // means no business-object arrays are passed.
          methodParameters[0] = XMLNode2String(xmlDoc);
          
			return( (ReturnObject)baanDllCallBusinessObject( s_bdc_publish, methodParameters, mpInArrayBOs ) );
     }

	protected final Class[] getBusinessObjectClasses()
	{
		// Calling this static method forces ReturnObject's static initializer to run, so its
		// business-object info is registered before the class array is returned.
		ReturnObject.initializeClass();
		return( s_businessObjectClasses );
	}

	public static IManagerMetadata retrieveMetadata()
	{
		// Built on the first call while s_metadata is null and cached afterwards; its single entry
		// mirrors s_bdc_publish, with an xmlDoc Node input and a ReturnObject output.
		if( s_metadata == null )
		{
			IMethodMetadata[] methods = new IMethodMetadata[ 1 ];
			String[] rootBusinessObjects = { };
			IMetadataFactory factory = BusinessObjectManager.getMetadataFactory();
			
			IParameterMetadata[] params0 = null;
			
			params0 = new IParameterMetadata[] {
				factory.createParameterMetadata( 
					IParameterMetadata.SCOPE_IN, 
					"xmlDoc", 
					factory.createPrimalObjectMetadata( "org.w3c.dom.Node", "xml.node", null ), 
					null )
			};
			IParameterMetadata returnParam = factory.createParameterMetadata( IParameterMetadata.SCOPE_OUT, "ReturnObject", "com.selnedor.ta.event.ReturnObject", null );
			methods[0] = factory.createMethodMetadata( 
					"publish", 
					params0,
					returnParam,
					BusinessObjectManager.createBdcMethodAdapter( 0, s_bdc_publish, eventManagerProxyClass == null ? ( eventManagerProxyClass = loadClass( "com.selnedor.ta.event.EventManagerProxy" ) ) : eventManagerProxyClass, params0, returnParam, 1, 0 ),
					null );
			s_metadata = factory.createManagerMetadata( 
				"com.selnedor.ta.event.EventManagerProxy", 
				methods, 
				rootBusinessObjects, 
				null );
		}
		return( s_metadata );
	}


	public static int getDomainProductId()
	{
		return s_DomainProductId;
	}


	public static String getDomainName()
	{
		return s_DomainName;
	}

	static java.lang.Class loadClass( String p_className )
	{
		java.lang.Class classObject = null;
		try
		{
			classObject = java.lang.Class.forName( p_className );
		}
		catch( ClassNotFoundException e )
		{
			// Rethrows a missing class as an unchecked NoClassDefFoundError with the same message,
			// so the static initializers that call this need no try block.
			throw new NoClassDefFoundError( e.getMessage() );
		}
		return( classObject );
	}
}
