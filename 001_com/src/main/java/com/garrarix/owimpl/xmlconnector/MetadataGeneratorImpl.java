/*
 * Answers metadata queries about repository objects. getMethodList lists an object's method names.
 * getMetadata parses a request document naming object, method and format, and for format XMLSchema
 * builds the request, response and error schemas by concatenating SCHEMA_START, start, element and
 * end. Each lookup opens a fresh Repository. A problem is reported by appending a message to the
 * caller's error buffer and returning early, before any output buffer is touched.
 */
package com.garrarix.owimpl.xmlconnector;

import com.garrarix.b3.domain.Boi;
import com.garrarix.b3.domain.BoiMethod;
import com.garrarix.b3.domain.BoiParameter;
import com.garrarix.ow.xmlconnector.IMetadataGenerator;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The metadata of the repository's objects. A method's request document is
 * &lt;Request&gt; with ObjectName, MethodName and the in parameters; its response document is
 * &lt;Response&gt; with ObjectName, MethodName and the out parameters; its error document is
 * &lt;Error&gt; with Code and Message.
 */
public class MetadataGeneratorImpl implements IMetadataGenerator
{
	private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.owimpl.xmlconnector",
		"MetadataGeneratorImpl");

	private static final String SCHEMA_START = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
		+ "<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n";

	public void getMethodList(String objectName, StringBuffer methodList, StringBuffer error)
	{
		Boi boi = find(objectName, error);
		if (boi == null)
		{
			return;
		}
		// For object Order with methods Create and Delete this gives
		// <MethodList><ObjectName>Order</ObjectName><MethodName>Create</MethodName><MethodName>Delete</MethodName></MethodList>.
		// Names are inserted without escaping.
		methodList.append("<MethodList><ObjectName>").append(objectName).append("</ObjectName>");
		BoiMethod[] methods = boi.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			methodList.append("<MethodName>").append(methods[i].getName()).append("</MethodName>");
		}
		methodList.append("</MethodList>");
	}

	public void getMetadata(String request, StringBuffer requestSchema, StringBuffer responseSchema,
		StringBuffer errorSchema, StringBuffer error)
	{
		Element requestElement;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With this feature, a request that contains a DOCTYPE fails to parse. The setFeature
			// call sits inside the try, so a parser lacking the feature also ends in the error
			// below.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			requestElement = factory.newDocumentBuilder()
				.parse(new InputSource(new StringReader(request))).getDocumentElement();
		}
		catch (Exception e)
		{
			error.append("The metadata request is not valid: ").append(e.getMessage());
			return;
		}
		// textOf gives null for an absent element. A missing Format ends with "Format null is not
		// supported", and a missing ObjectName reaches the repository as null, where no object
		// matches it.
		String objectName = textOf(requestElement, "ObjectName");
		String methodName = textOf(requestElement, "MethodName");
		String format = textOf(requestElement, "Format");
		if (!"XMLSchema".equals(format))
		{
			error.append("Format ").append(format).append(" is not supported");
			return;
		}
		Boi boi = find(objectName, error);
		if (boi == null)
		{
			return;
		}
		BoiMethod method = boi.getMethod(methodName);
		if (method == null)
		{
			error.append("Object ").append(objectName).append(" has no method ").append(methodName);
			return;
		}
		requestSchema.append(schema("Request", method, true));
		responseSchema.append(schema("Response", method, false));
		errorSchema.append(SCHEMA_START).append(start("Error")).append(element("Code", "string"))
			.append(element("Message", "string")).append(end());
	}

	private static Boi find(String objectName, StringBuffer error)
	{
		try
		{
			Boi boi = new Repository().find(objectName);
			if (boi == null)
			{
				error.append("Object ").append(objectName).append(" is not in the repository");
			}
			return boi;
		}
		catch (Exception e)
		{
			s_logger.errorException(e);
			error.append("The repository can't be read: ").append(e.getMessage());
			return null;
		}
	}

	/**
	 * getElementsByTagName searches all descendants in document order, so a nested element of the
	 * same name is taken if it comes first. The text is trimmed.
	 */
	private static String textOf(Element parent, String name)
	{
		NodeList nodes = parent.getElementsByTagName(name);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : null;
	}

	/**
	 * The schema of the request (in parameters) or response (out parameters) document
	 */
	private static String schema(String root, BoiMethod method, boolean in)
	{
		StringBuffer schema = new StringBuffer(SCHEMA_START).append(start(root));
		schema.append(element("ObjectName", "string")).append(element("MethodName", "string"));
		BoiParameter[] parameters = method.getParameters();
		for (int i = 0; i < parameters.length; i++)
		{
			// A parameter that is both in and out appears in both schemas. Its type name gets the
			// xsd: prefix unchanged, so string becomes xsd:string.
			if (in ? parameters[i].isIn() : parameters[i].isOut())
			{
				schema.append(element(parameters[i].getName(), parameters[i].getType()));
			}
		}
		return schema.append(end()).toString();
	}

	private static String start(String root)
	{
		// For root Response this declares element Response of complex type Responsetype and opens
		// its sequence, which end() closes.
		return "\t<xsd:element name=\"" + root + "\" type=\"" + root + "type\"/>\n"
			+ "\t<xsd:complexType name=\"" + root + "type\">\n\t\t<xsd:sequence>\n";
	}

	private static String element(String name, String type)
	{
		return "\t\t\t<xsd:element name=\"" + name + "\" type=\"xsd:" + type + "\"/>\n";
	}

	private static String end()
	{
		return "\t\t</xsd:sequence>\n\t</xsd:complexType>\n</xsd:schema>\n";
	}
}
