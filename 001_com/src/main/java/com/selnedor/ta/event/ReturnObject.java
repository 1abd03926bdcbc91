/*
 * Holds the reply of the publish call: a single member, result, that wraps a DOM node at slot
 * m_result. The static initializer registers the class and its tag-to-slot table before any
 * instance exists, and the constructor passes that table and the member counts to BusinessObject.
 * The accessors read and write slot 0. retrieveMetadata separately describes the same three
 * accessors and one member to the metadata factory, so a change on either side must be mirrored on
 * the other.
 */
package com.selnedor.ta.event;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;

import java.util.Dictionary;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class ReturnObject
     extends BusinessObject
{
	static java.lang.Class returnObjectClass;

	/**
	 * This tag is used both as the element name in the constructor and as the first registered
	 * name in the static block.
	 */
	static final String _TAG_NAME = "publish";

	private static final String 		TAG_result
		= new String ( "result" );
	
	/**
	 * Slot index of the only member; s_memberCount is 1 and s_vectorCount is 0 to match it.
	 */
	private static final int m_result	= 0;

	private static final int s_memberCount		   = 1;
	private static final int s_vectorCount		   = 0;

	private static final Dictionary s_elementsByTagName;
	static
	{
		BusinessObject.putBusinessObjectInfo
		( 
			returnObjectClass == null ? ( returnObjectClass = loadClass( "com.selnedor.ta.event.ReturnObject" ) ) : returnObjectClass, new String[] { _TAG_NAME, "ReturnObject", "com.selnedor.ta.event.ReturnObject" },
			new Class[] 
				{ 
					// no member classes 
				}
		);
		
		s_elementsByTagName   = new Hashtable( 1 );
		// The lookup table has one entry, mapping the tag "result" to an array whose first element
		// is slot 0.
		s_elementsByTagName.put( TAG_result, new int[] { m_result, -1, -1 } );
	}
	
	private static final Class[] s_classElements = new Class[]
	{
		// no member classes 
	};

	public ReturnObject()
	{
		super( _TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, false );
	}

     public Node getResult()
     {
		// Reads slot 0 with the same code 12 that the getResult and setResult adapters and the
		// member accessor use in retrieveMetadata, so these codes must stay in step.
		return getMemberElementPrimal( m_result, 12 ).getXMLNode();
     }

	public boolean hasResult()
	{
		return hasMethod( m_result );
	}

     public void setResult( Node val )
     {
		// Wraps the node with PrimalVal.getInstance and stores it in slot 0 under the tag
		// "result", which is the entry s_elementsByTagName maps to that slot.
		setMemberBusinessElementPrimal( m_result, PrimalVal.getInstance( val ), TAG_result );
     }
	
	private static IBusinessObjectMetadata s_metadata = null;

	public static IBusinessObjectMetadata retrieveMetadata()
	{
		// Built on the first call while s_metadata is null and cached afterwards. Three method
		// entries, for getResult, hasResult and setResult, and one member entry are filled in
		// below.
		if( s_metadata == null )
		{
			IMethodMetadata[] methods = new IMethodMetadata[ 3 ];
			IMemberMetadata[] members = new IMemberMetadata[ 1 ];
			IMetadataFactory factory = BusinessObject.getMetadataFactory();
			
			IParameterMetadata[] params0 = null;
			IParameterMetadata[] params1 = null;
			IParameterMetadata[] params2 = null;
			IParameterMetadata[] params3 = null;
			
			
			params0 = new IParameterMetadata[] {
			};
	
				
			params1 = new IParameterMetadata[] {
				factory.createParameterMetadata( 
					IParameterMetadata.SCOPE_IN, 
					TAG_result, 
					factory.createPrimalObjectMetadata( "org.w3c.dom.Node", "xml.node", null ), 
					null )
			};
				
			params2 = new IParameterMetadata[] {
			};
				
			// setResult reuses the Node input parameter built for params1 rather than creating
			// another.
			params3 = new IParameterMetadata[] {
				params1[0]
			};
			                                    
			methods[0] = factory.createMethodMetadata
			( 
				"getResult", 
				params0,
				factory.createParameterMetadata( 
					IParameterMetadata.SCOPE_OUT, 
					"result",
					factory.createPrimalObjectMetadata( "org.w3c.dom.Node", "xml.node", null ), 
					null ),
					
				BusinessObject.createBoMethodAdapter
				( 
					returnObjectClass == null ? ( returnObjectClass = loadClass( "com.selnedor.ta.event.ReturnObject" ) ) : returnObjectClass, 
					18, 
					new int[] { m_result, 12 }, 
					null, 
					null 
				), 
				null
			);
				
			methods[1] = factory.createMethodMetadata
			( 
				"hasResult", 
				params2,
				factory.createParameterMetadata( 
					IParameterMetadata.SCOPE_OUT, 
					"hasResult", 
					factory.createPrimalObjectMetadata( "boolean", "boolean", null ), 
					null ),
					
				BusinessObject.createBoMethodAdapter
				( 
					returnObjectClass == null ? ( returnObjectClass = loadClass( "com.selnedor.ta.event.ReturnObject" ) ) : returnObjectClass, 
					19, 
					new int[] { m_result }, 
					null, 
					null 
				), 
				null
			);
				
			methods[2] = factory.createMethodMetadata
			( 
				"setResult", 
				params3,
				null,
					
				BusinessObject.createBoMethodAdapter
				( 
					returnObjectClass == null ? ( returnObjectClass = loadClass( "com.selnedor.ta.event.ReturnObject" ) ) : returnObjectClass, 
					22, 
					new int[] { m_result, 12 }, 
					new String[] { TAG_result }, 
					null 
				), 
				null
			);
				                                    
			// Describes the single result member as an xml.node primal, using slot m_result and
			// the tag "result", which matches the constructor's member count of one.
			IPrimalObjectMetadata resultMetadata = factory.createPrimalObjectMetadata( "org.w3c.dom.Node", "xml.node", null );
			members[0] = factory.createPrimalMemberMetadata( 
				TAG_result, 
				resultMetadata, 
				1, 
				1, 
				BusinessObject.createPrimalMemberAccessor
				( 
					returnObjectClass == null ? ( returnObjectClass = loadClass( "com.selnedor.ta.event.ReturnObject" ) ) : returnObjectClass, 
					resultMetadata, 
					12,
					1,
					1,
					m_result,  	// member to wrap
					-1, 
					TAG_result 
				), 
				null,
				false,
				false
			);
				
			s_metadata = factory.createBusinessObjectMetadata
			( 
				"com.selnedor.ta.event.ReturnObject",
				"ReturnObject",
				methods,
				members,
				null,
				false
			);
		}
		
		return( s_metadata );
	}


	static void initializeClass()
	{
		// Calling this method triggers the static initialization of the class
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
			// Turns a missing class into an unchecked Error that carries the same message.
			throw new NoClassDefFoundError( e.getMessage() );
		}
		return( classObject );
	}
	
}
