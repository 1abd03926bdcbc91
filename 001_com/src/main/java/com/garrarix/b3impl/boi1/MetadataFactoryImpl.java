/*
 * Each factory call returns a Description that keeps one string from its arguments and drops the
 * rest, so that string, read back by toString, is all a description holds. One Description class
 * implements every metadata interface. So a result of one create method can go in as an argument
 * of another, e.g. parameter descriptions passed to createMethodMetadata, and one factory needs no
 * class per kind.
 */
package com.garrarix.b3impl.boi1;

import com.garrarix.b3.boi1.metadata.IBusinessObjectMetadata;
import com.garrarix.b3.boi1.metadata.IManagerMetadata;
import com.garrarix.b3.boi1.metadata.IMemberAccessor;
import com.garrarix.b3.boi1.metadata.IMemberMetadata;
import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodAdapter;
import com.garrarix.b3.boi1.metadata.IMethodMetadata;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.boi1.metadata.IPrimalObjectMetadata;

/**
 * Makes the descriptions of managers and business objects. A description keeps its name; the
 * product reads no more of them.
 */
public class MetadataFactoryImpl implements IMetadataFactory
{
	/**
	 * A described manager, business object, method, parameter, member or type, or an adapter or
	 * accessor: what it is named by.
	 */
	public static class Description implements IPrimalObjectMetadata, IParameterMetadata, IMethodMetadata, IManagerMetadata,
		IBusinessObjectMetadata, IMemberMetadata, IMethodAdapter, IMemberAccessor
	{
		/**
		 * Set only by the constructor and never changed; it is null when the factory is given a
		 * null name.
		 */
		private String m_name;

		public Description(String name)
		{
			m_name = name;
		}

		public String toString()
		{
			return m_name;
		}
	}

	/**
	 * Keeps dataType and drops javaType, e.g. javaType "java.lang.String" with dataType "string"
	 * gives a description whose toString is "string".
	 */
	public IPrimalObjectMetadata createPrimalObjectMetadata(String javaType, String dataType, String[] jdoc)
	{
		return new Description(dataType);
	}

	public IParameterMetadata createParameterMetadata(int scope, String name, IPrimalObjectMetadata type, String[] jdoc)
	{
		return new Description(name);
	}

	public IParameterMetadata createParameterMetadata(int scope, String name, String className, String[] jdoc)
	{
		return new Description(name);
	}

	public IMethodMetadata createMethodMetadata(String name, IParameterMetadata[] arguments, IParameterMetadata result, IMethodAdapter adapter, String[] jdoc)
	{
		return new Description(name);
	}

	/**
	 * Keeps the class name; the methods, business object names and jdoc are dropped.
	 */
	public IManagerMetadata createManagerMetadata(String className, IMethodMetadata[] methods, String[] businessObjects, String[] jdoc)
	{
		return new Description(className);
	}

	/**
	 * The type, qualifiers, accessor and flags are dropped, so only the member name remains.
	 */
	public IMemberMetadata createPrimalMemberMetadata(String name, IPrimalObjectMetadata type, int esQualifier, int dlQualifier, IMemberAccessor accessor, String[] jdoc, boolean indirection, boolean member)
	{
		return new Description(name);
	}

	/**
	 * Keeps className rather than name, so the description's toString is the class name.
	 */
	public IBusinessObjectMetadata createBusinessObjectMetadata(String className, String name, IMethodMetadata[] methods, IMemberMetadata[] members, String[] jdoc, boolean isTransient)
	{
		return new Description(className);
	}
}
