package com.valmeren.co;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;

/**
 * A call of a method of a DLL in the backend, with its parameters.
 */
public interface BaanDLLCall extends Constructor
{
	public void setDLL(String dllName);

	public String getDLLName();

	/**
	 * @param name the method
	 * @param type the type of the return value, null for none
	 * @param format the form of the reply data, e.g. "data" or "elements"
	 */
	public void setMethod(String name, String type, String format);

	public String getMethodName();

	/**
	 * The element describing the method; attribute "scope" is set when it returns a value.
	 */
	public Element getMethod();

	/**
	 * Adds a parameter, an element named after it.
	 * @param scope "in", "out" or "inout"
	 * @param type the type of a simple value, e.g. "string" or "i4"
	 * @param format "elements" when the value is an element tree
	 * @param length the length of a simple value
	 * @param value the value, null for none
	 */
	public void addParameter(String name, String scope, String type, String format, String length, String value);

	/**
	 * Adds the element as parameter; its tag is the parameter name, its content the value.
	 */
	public void addParameterElement(BusinessElement parameter, String scope, String type, String format, String length);

	/**
	 * The parameters, one child element each, in the order they were added.
	 */
	public Node getParameters();
}
