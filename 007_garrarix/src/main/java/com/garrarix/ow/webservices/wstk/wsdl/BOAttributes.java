package com.garrarix.ow.webservices.wstk.wsdl;

/**
 * This encapsulates the business object attributes like name,
 * type and endPoint.
 */
public class BOAttributes {

	/**
	 * This contains the endpoint of the service
	 * that needs to be called. It is written to the soap:address
	 * tag of the generated WSDL.
	 */
	private String endPoint = null;
	
	/**
	 * Name of the business object.
	 */
	private String name = null;
	
	/**
	 * Verb validation type.
	 */
	private String type = null;

	/**
	 * Values are kept as given, with no checks. Binding uses the type as the last soapAction
	 * segment, and Service writes the endpoint unchanged to soap:address.
	 */
	public BOAttributes(String boName, String boType, String boEndPoint){
		name = boName;
		type = boType;
		endPoint = boEndPoint;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * @return Returns the endPoint.
	 */
	public String getEndPoint() {
		return endPoint;
	}
	
}
