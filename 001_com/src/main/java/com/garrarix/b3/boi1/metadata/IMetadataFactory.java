package com.garrarix.b3.boi1.metadata;

/**
 * Makes the descriptions of the managers and business objects that the generated classes
 * give in their retrieveMetadata. The jdoc arguments are their documentation, or null.
 */
public interface IMetadataFactory
{
	/**
	 * @param javaType the Java type of the value, e.g. "java.lang.String"
	 * @param dataType its data type on the bus, e.g. "string"
	 */
	public IPrimalObjectMetadata createPrimalObjectMetadata(String javaType, String dataType, String[] jdoc);

	/**
	 * A parameter holding a primal value.
	 */
	public IParameterMetadata createParameterMetadata(int scope, String name, IPrimalObjectMetadata type, String[] jdoc);

	/**
	 * A parameter holding a business object of the class.
	 */
	public IParameterMetadata createParameterMetadata(int scope, String name, String className, String[] jdoc);

	/**
	 * @param result the result, null for none
	 */
	public IMethodMetadata createMethodMetadata(String name, IParameterMetadata[] arguments, IParameterMetadata result, IMethodAdapter adapter, String[] jdoc);

	/**
	 * @param businessObjects the business objects the manager hands out
	 */
	public IManagerMetadata createManagerMetadata(String className, IMethodMetadata[] methods, String[] businessObjects, String[] jdoc);

	public IMemberMetadata createPrimalMemberMetadata(String name, IPrimalObjectMetadata type, int esQualifier, int dlQualifier, IMemberAccessor accessor, String[] jdoc, boolean indirection, boolean member);

	public IBusinessObjectMetadata createBusinessObjectMetadata(String className, String name, IMethodMetadata[] methods, IMemberMetadata[] members, String[] jdoc, boolean isTransient);
}
