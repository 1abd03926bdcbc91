package com.valmeren.co.dom;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BusinessElement;
import com.valmeren.xml.dom.TextImpl;

/**
 * A DLL call: &lt;Constructor language="BaanDLL"&gt; with the DLL name in element DLL, the
 * method in element Method (attributes name, type, scope, format) and the parameters in element
 * Parameters. A parameter is an element named after it, with attributes scope, type, format and
 * length; its content is the value.
 */
public class BaanDLLCallImpl extends ConstructorImpl implements BaanDLLCall
{
	public static final String LANGUAGE = "BaanDLL";

	private static final String TAG_DLL = "DLL";
	private static final String TAG_METHOD = "Method";
	private static final String TAG_PARAMETERS = "Parameters";

	public BaanDLLCallImpl()
	{
		super(LANGUAGE);
	}

	public void setDLL(String dllName)
	{
		child(TAG_DLL, true).setText(dllName);
	}

	public String getDLLName()
	{
		BusinessElementImpl dll = child(TAG_DLL, false);
		return dll == null ? null : dll.text();
	}

	/**
	 * A method with a return type returns a value: its scope is "out".
	 */
	public void setMethod(String name, String type, String format)
	{
		BusinessElementImpl method = new BusinessElementImpl(TAG_METHOD);
		method.attribute("name", name);
		method.attribute("type", type);
		if (type != null)
			method.setAttribute("scope", "out");
		method.attribute("format", format);
		BusinessElementImpl old = child(TAG_METHOD, false);
		if (old != null)
			removeChild(old);
		appendChild(method);
	}

	public String getMethodName()
	{
		BusinessElementImpl method = child(TAG_METHOD, false);
		return method == null ? null : method.attribute("name");
	}

	public Element getMethod()
	{
		return child(TAG_METHOD, false);
	}

	public void addParameter(String name, String scope, String type, String format, String length, String value)
	{
		BusinessElementImpl parameter = new BusinessElementImpl(name);
		if (value != null)
			parameter.appendChild(new TextImpl(value));
		addParameterOWDOMElement(parameter, scope, type, format, length);
	}

	public void addParameterElement(BusinessElement parameter, String scope, String type, String format, String length)
	{
		addParameterOWDOMElement(parameter, scope, type, format, length);
	}

	/**
	 * Adds an element of the product's own DOM as parameter; its tag is the parameter name.
	 */
	public void addParameterOWDOMElement(Element parameter, String scope, String type, String format, String length)
	{
		set(parameter, "scope", scope);
		set(parameter, "type", type);
		set(parameter, "format", format);
		set(parameter, "length", length);
		getParameters().appendChild(parameter);
	}

	private static void set(Element element, String name, String value)
	{
		if (value != null)
			element.setAttribute(name, value);
	}

	public Node getParameters()
	{
		return child(TAG_PARAMETERS, true);
	}
}
