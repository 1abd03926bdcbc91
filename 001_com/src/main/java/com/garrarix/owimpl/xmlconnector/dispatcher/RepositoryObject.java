/*
 * Answers requests addressed to the repository object itself rather than to a business object.
 * call picks the method by name. ListObjects and GetObjectMetaData each open the repository afresh
 * through openRepository, which turns any failure into a Server.Repository fault. Both build their
 * answer in the document given to the constructor, which the caller then wraps in its response
 * message. The WSDL answer is built with the helpers add, addNamed and addPart, each creating an
 * element in that document and appending it to a parent. Unknown methods, a missing ObjectName and
 * unknown objects become client faults naming the repository object.
 */
package com.garrarix.owimpl.xmlconnector.dispatcher;

import com.garrarix.b3.domain.Boi;
import com.garrarix.b3.domain.BoiMethod;
import com.garrarix.b3.domain.BoiParameter;
import com.garrarix.ow.xmlconnector.dispatcher.FaultException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.garrarix.owimpl.xmlconnector.Repository;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The repository object's methods:
 * <ul>
 * <li>ListObjects: rep:ListObjectsResponse with an Object/Name for each object, this one too;</li>
 * <li>GetObjectMetaData with an ObjectName: rep:GetObjectMetaDataResponse holding the object's
 * WSDL definitions in WSDLMetadata: for each method M the messages MRequest, MResponse and
 * MFault, and a portType operation M with that input, output and fault.</li>
 * </ul>
 */
class RepositoryObject
{
	/**
	 * Namespace of the rep: response elements.
	 */
	private static final String REPOSITORY_NS = "http://www.garrarix.com/basis/bac/rep";
	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
	private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
	/**
	 * Namespace reserved for xmlns attributes, needed by setAttributeNS when the prefixes of the
	 * WSDL definitions are declared.
	 */
	private static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

	/**
	 * Same logger category as RequestImpl's; here it only records why the repository couldn't be
	 * opened.
	 */
	private static final ILogger s_logger = LoggerFactory.createLogger(
		"com.garrarix.owimpl.xmlconnector.dispatcher", "XMLConnectorDispatcher");

	/**
	 * Owner of every element this object creates; DOM only lets a node be appended inside the
	 * document that created it, so it must be the document of the reply.
	 */
	private final Document m_doc;

	/**
	 * @param doc the document of the answer
	 */
	RepositoryObject(Document doc)
	{
		m_doc = doc;
	}

	/**
	 * @param request the method's request element, or null
	 * @return the method's answer
	 */
	Element call(String methodName, Element request) throws FaultException
	{
		// Method names match exactly and case-sensitively.
		if (methodName.equals("ListObjects"))
		{
			return listObjects();
		}
		if (methodName.equals("GetObjectMetaData"))
		{
			// getElementsByTagName searches all descendants, so an ObjectName at any depth counts
			// and the first in document order is used; a null request gets the same fault as a
			// missing name.
			NodeList names = (request != null) ? request.getElementsByTagName("ObjectName") : null;
			if (names == null || names.getLength() == 0)
			{
				throw new FaultException("Client.InvalidRequest", "GetObjectMetaData needs an ObjectName", Repository.REPOSITORY_OBJECT);
			}
			// Surrounding whitespace of the name is ignored.
			return getObjectMetaData(names.item(0).getTextContent().trim());
		}
		// Any other method name is a client fault.
		throw new FaultException("Client.UnknownMethod", "The repository has no method " + methodName, Repository.REPOSITORY_OBJECT);
	}

	/**
	 * @param actor the object the request is for, named in the fault
	 */
	static Repository openRepository(String actor) throws FaultException
	{
		// The repository is read anew on every call; any exception, runtime ones too, becomes a
		// fault whose actor is the caller's object, e.g. the requested object name when
		// RequestImpl calls this.
		try
		{
			return new Repository();
		}
		catch (Exception e)
		{
			// The full exception is logged, since the fault keeps only its message.
			s_logger.errorException(e);
			throw new FaultException("Server.Repository", "The repository can't be read: " + e.getMessage(), actor);
		}
	}

	private Element listObjects() throws FaultException
	{
		// Opening first means a failure faults before any element is built.
		String[] objectNames = openRepository(Repository.REPOSITORY_OBJECT).getObjectNames();
		Element response = m_doc.createElementNS(REPOSITORY_NS, "rep:ListObjectsResponse");
		// The repository object is listed first, then the repository's objects in the order
		// getObjectNames gives.
		addName(response, Repository.REPOSITORY_OBJECT);
		for (int i = 0; i < objectNames.length; i++)
		{
			addName(response, objectNames[i]);
		}
		return response;
	}

	private void addName(Element response, String objectName)
	{
		// Object and Name are created with no namespace, so they serialize unqualified.
		Element object = add(response, null, "Object");
		add(object, null, "Name").appendChild(m_doc.createTextNode(objectName));
	}

	private Element getObjectMetaData(String objectName) throws FaultException
	{
		// find returns null for a name not in the repository.
		Boi boi = openRepository(Repository.REPOSITORY_OBJECT).find(objectName);
		if (boi == null)
		{
			throw new FaultException("Client.UnknownObject", "Object " + objectName + " is not in the repository", Repository.REPOSITORY_OBJECT);
		}
		// The object's namespace, also used by RepositoryBOIManager for the namespace of its
		// method responses, so the metadata and the answers agree.
		String targetNamespace = Repository.getObjectName(boi);
		Element response = m_doc.createElementNS(REPOSITORY_NS, "rep:GetObjectMetaDataResponse");
		// WSDLMetadata stays unqualified while definitions is in the WSDL namespace.
		Element definitions = add(add(response, null, "WSDLMetadata"), WSDL_NS, "definitions");
		definitions.setAttribute("name", boi.getName());
		definitions.setAttribute("targetNamespace", targetNamespace);
		// The prefixes are declared explicitly because attribute values such as tns:EchoRequest
		// and xsd:string use them, and a serializer only fixes prefixes of element and attribute
		// names.
		definitions.setAttributeNS(XMLNS_NS, "xmlns", WSDL_NS);
		definitions.setAttributeNS(XMLNS_NS, "xmlns:tns", targetNamespace);
		definitions.setAttributeNS(XMLNS_NS, "xmlns:xsd", XSD_NS);

		// The schema's targetNamespace puts its element declarations in the object's namespace,
		// which the message parts reference with tns:.
		Element schema = add(add(definitions, WSDL_NS, "types"), XSD_NS, "xsd:schema");
		schema.setAttribute("targetNamespace", targetNamespace);
		BoiMethod[] methods = boi.getMethods();
		// Each method gets two schema elements, e.g. EchoRequest and EchoResponse for a method
		// Echo.
		for (int i = 0; i < methods.length; i++)
		{
			addElement(schema, methods[i], "Request", true);
			addElement(schema, methods[i], "Response", false);
		}
		// For Echo this adds the messages EchoRequest and EchoResponse, each with a part named
		// parameters pointing at the schema element, and EchoFault with a part named Fault of type
		// xsd:string.
		for (int i = 0; i < methods.length; i++)
		{
			String name = methods[i].getName();
			addPart(addNamed(definitions, "message", name + "Request"), "parameters", "element", "tns:" + name + "Request");
			addPart(addNamed(definitions, "message", name + "Response"), "parameters", "element", "tns:" + name + "Response");
			addPart(addNamed(definitions, "message", name + "Fault"), "Fault", "type", "xsd:string");
		}
		// The portType is named after the object, e.g. EchoHandlerPortType for an object
		// EchoHandler.
		Element portType = addNamed(definitions, "portType", boi.getName() + "PortType");
		for (int i = 0; i < methods.length; i++)
		{
			String name = methods[i].getName();
			Element operation = addNamed(portType, "operation", name);
			add(operation, WSDL_NS, "input").setAttribute("message", "tns:" + name + "Request");
			add(operation, WSDL_NS, "output").setAttribute("message", "tns:" + name + "Response");
			// The fault element takes the same name as its message, e.g. EchoFault.
			addNamed(operation, "fault", name + "Fault").setAttribute("message", "tns:" + name + "Fault");
		}
		return response;
	}

	/**
	 * The schema element of the method's request (its in parameters) or response (its out parameters)
	 */
	private void addElement(Element schema, BoiMethod method, String suffix, boolean in)
	{
		// Named from method and suffix, e.g. EchoRequest.
		Element element = add(schema, XSD_NS, "xsd:element");
		element.setAttribute("name", method.getName() + suffix);
		Element sequence = add(add(element, XSD_NS, "xsd:complexType"), XSD_NS, "xsd:sequence");
		BoiParameter[] parameters = method.getParameters();
		for (int i = 0; i < parameters.length; i++)
		{
			// An inout parameter is both in and out, so it appears in the request and in the
			// response element.
			if (in ? parameters[i].isIn() : parameters[i].isOut())
			{
				Element parameter = add(sequence, XSD_NS, "xsd:element");
				parameter.setAttribute("name", parameters[i].getName());
				// The parameter type is used verbatim after xsd:, so a type string becomes
				// xsd:string.
				parameter.setAttribute("type", "xsd:" + parameters[i].getType());
			}
		}
	}

	private void addPart(Element message, String name, String kind, String value)
	{
		// Every part is in the WSDL namespace through addNamed.
		Element part = addNamed(message, "part", name);
		part.setAttribute(kind, value);
	}

	private Element addNamed(Element parent, String tagName, String name)
	{
		// Elements made here are always in the WSDL namespace.
		Element element = add(parent, WSDL_NS, tagName);
		element.setAttribute("name", name);
		return element;
	}

	private Element add(Element parent, String namespace, String tagName)
	{
		// A null namespace gives an element with no namespace.
		Element element = m_doc.createElementNS(namespace, tagName);
		parent.appendChild(element);
		return element;
	}
}
