package com.garrarix.ow.xmlconnector;

/**
 * Describes the objects of the repository: their methods, and the XML Schemas of a method's
 * request and response documents. Errors are not thrown but written to the error buffer.
 */
public interface IMetadataGenerator
{
	/**
	 * Write the object's methods as &lt;MethodList&gt; with one &lt;MethodName&gt; a method.
	 *
	 * @param objectName the object's name or URI
	 */
	public void getMethodList(String objectName, StringBuffer methodList, StringBuffer error);

	/**
	 * Write the schemas of a method's request, response and error documents.
	 *
	 * @param request &lt;Request&gt; with ObjectName, MethodName and Format ("XMLSchema")
	 */
	public void getMetadata(String request, StringBuffer requestSchema, StringBuffer responseSchema,
		StringBuffer errorSchema, StringBuffer error);
}
