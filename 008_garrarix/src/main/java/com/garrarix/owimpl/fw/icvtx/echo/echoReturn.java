/*
 * Defines the business object returned by the echo call, holding one string member named
 * "echoString". A static initializer registers the class with the framework under its tag names
 * and builds the tag-to-member table that every instance shares. The getter, presence check and
 * setter all address that member by slot index 0. retrieveMetadata builds on demand a description
 * of those three methods and the one member, caching it in a static field.
 */
package com.garrarix.owimpl.fw.icvtx.echo;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * Instances are made through the no-argument constructor, which hands the shared static tables to
 * BusinessObject.
 */
public class echoReturn extends BusinessObject {

	/**
	 * Used as the tag of each instance and as the first registered tag name.
	 */
	static final String _TAG_NAME = "returnEcho";

	// Member identifiers and tag names.
	private static final String TAG_echoString = "echoString";
	/**
	 * Slot index of the only member; the accessors, the tag table and the metadata adapters all
	 * use it, so they must agree on 0.
	 */
	private static final int m_echoString = 0;
	private static final int s_memberCount = 1;
	private static final int s_vectorCount = 0;
	/**
	 * Maps a member's tag name to an int array whose first entry is the slot index.
	 */
	private static final Dictionary s_elementsByTagName;
	private static final Class[] s_classElements;
	/**
	 * Null until retrieveMetadata first runs.
	 */
	private static IBusinessObjectMetadata s_metadata;

	// Cached class, loaded on first use.
	static Class echoReturnClass;

	// Class information.
	//
	static {

	    // register business object at boi framework
        {
            // Three names are registered: the result tag "returnEcho", then "echoReturn" twice.
            final String[] tagNames = new String[3];
            tagNames[0] = _TAG_NAME;
            tagNames[1] = "echoReturn";
            tagNames[2] = "echoReturn";

            // Empty because the object holds no nested business object classes.
            final Class[] classArray = new Class[0];

            // Class.forName on a class the current thread is already initializing returns it at
            // once, so the self-lookup here does not block.
            BusinessObject.putBusinessObjectInfo(echoReturnClass != null ? echoReturnClass : (echoReturnClass = loadClass("com.garrarix.owimpl.fw.icvtx.echo.echoReturn")), tagNames, classArray);
        }


		// initialize member info
		s_elementsByTagName = new Hashtable(1);
		// No class-typed elements, matching the zero vector count passed by the constructor.
		s_classElements = new Class[0];

		// Entry for "echoString": slot 0 first, with the two remaining entries set to -1.
		s_elementsByTagName.put(TAG_echoString, new int[] { m_echoString, -1, -1 } );
		s_metadata = null;
	}

	// Constructors.
	//
	/**
	* Creates a new instance of the class.
	*/
	public echoReturn() {
		// One member, no vectors, and no owner object.
		super(_TAG_NAME, s_memberCount, s_vectorCount, s_classElements, s_elementsByTagName, /*hasOwner = */ false);
	}


	// Methods.
	//
	// Simple idempotent getter for member 'echoString' ---

	public String getEchoString() {
		// Reads slot 0 with the same type code 7 that the metadata adapters and member accessor
		// below use.
		return getMemberElementPrimal(m_echoString, 7).getString();
	}

	/**
	 * Passes only the slot index, unlike the getter and setter.
	 */
	public boolean hasEchoString() {
		return this.hasMethod(m_echoString);
	}

	/**
	 * Wraps the string in a PrimalVal and stores it in slot 0 under the "echoString" tag.
	 */
	public void setEchoString(final String value) {
		setMemberBusinessElementPrimal(m_echoString, BusinessObject.PrimalVal.getInstance(value), /*name =*/ TAG_echoString);
	}


    // Package-level methods

    /**
     * An empty method that serves to force loading of this class.
     */
	static void initializeClass() {
	}


    // Retrieval of metadata

    /**
    * @return retrieved metadata.
    */
    public static IBusinessObjectMetadata retrieveMetadata() {
        // Built on the first call; later calls return the cached object.
        if( s_metadata == null ) {
            // Three method entries in the order getter, presence check, setter, plus one member
            // entry.
            IMethodMetadata methodMetadata[] = new IMethodMetadata[3];
            IMemberMetadata memberMetadata[] = new IMemberMetadata[1];
            IMetadataFactory mdf = getMetadataFactory();
            String jdoc[] = null;
            {
                IParameterMetadata pmArguments[] = new IParameterMetadata[0];
                IParameterMetadata pmResult = null;
                {
                    IPrimalObjectMetadata pomd = mdf.createPrimalObjectMetadata( "java.lang.String", "string", null );
                    pmResult = mdf.createParameterMetadata( IParameterMetadata.SCOPE_OUT, "echoString", pomd, null );
                }
                methodMetadata[0] = mdf.createMethodMetadata( "getEchoString", pmArguments, pmResult, createBoMethodAdapter( echoReturnClass != null ? echoReturnClass : (echoReturnClass = loadClass("com.garrarix.owimpl.fw.icvtx.echo.echoReturn")), 18, new int[] { m_echoString, 7 }, /*argNames =*/ null, jdoc ), null );
            }
            {
                IParameterMetadata pmArguments[] = new IParameterMetadata[0];
                IParameterMetadata pmResult = null;
                {
                    IPrimalObjectMetadata pomd = mdf.createPrimalObjectMetadata( "boolean", "boolean", null );
                    pmResult = mdf.createParameterMetadata( IParameterMetadata.SCOPE_OUT, "hasEchoString", pomd, null );
                }
                methodMetadata[1] = mdf.createMethodMetadata( "hasEchoString", pmArguments, pmResult, createBoMethodAdapter( echoReturnClass != null ? echoReturnClass : (echoReturnClass = loadClass("com.garrarix.owimpl.fw.icvtx.echo.echoReturn")), 19, new int[] { m_echoString }, /*argNames =*/ null, jdoc ), null );
            }
            {
                // The setter takes one SCOPE_IN string argument and has no result, so pmResult
                // stays null.
                IParameterMetadata pmArguments[] = new IParameterMetadata[1];
                {
                    IPrimalObjectMetadata pomd = mdf.createPrimalObjectMetadata( "java.lang.String", "string", null );
                    pmArguments[0] = mdf.createParameterMetadata( IParameterMetadata.SCOPE_IN, "echoString", pomd, null );
                }
                IParameterMetadata pmResult = null;
                methodMetadata[2] = mdf.createMethodMetadata( "setEchoString", pmArguments, pmResult, createBoMethodAdapter( echoReturnClass != null ? echoReturnClass : (echoReturnClass = loadClass("com.garrarix.owimpl.fw.icvtx.echo.echoReturn")), 22, new int[] { m_echoString, 7 }, /*argNames =*/ new String[] { "echoString" }, jdoc ), null );
            }
            {
                IPrimalObjectMetadata pomd = mdf.createPrimalObjectMetadata( "java.lang.String", "string", null );
                // Describes the member itself, with an accessor bound to slot m_echoString and
                // type code 7.
                memberMetadata[0] = mdf.createPrimalMemberMetadata( "echoString", pomd, /*esQualifier = */ 1, /*dlQualifier = */ 1, createPrimalMemberAccessor( echoReturnClass != null ? echoReturnClass : (echoReturnClass = loadClass("com.garrarix.owimpl.fw.icvtx.echo.echoReturn")), pomd, 7, /*esQualifier = */ 1, /*dlQualifier = */ 1, m_echoString, -1, "echoString" ), jdoc, /* indirection = */ false, /*member =*/ false );
            }
            s_metadata = mdf.createBusinessObjectMetadata( "echoReturn", "echoReturn", methodMetadata, memberMetadata, /*jdoc =*/ null, /*isTransient =*/ false );
        }
        return s_metadata;
    }


	/**
     * Load class by name.
     * @return Loaded class
     */
    static Class loadClass(String classname){
        try{
        	return Class.forName(classname);
        }catch(ClassNotFoundException e){
        	throw new NoClassDefFoundError(e.getMessage());
    	}
    }
}
