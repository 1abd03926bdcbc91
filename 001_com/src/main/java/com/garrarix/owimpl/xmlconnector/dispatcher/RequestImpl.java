package com.garrarix.owimpl.xmlconnector.dispatcher;

import com.garrarix.b3.domain.Boi;
import com.garrarix.ow.xmlconnector.dispatcher.FaultException;
import com.garrarix.ow.xmlconnector.dispatcher.IReply;
import com.garrarix.ow.xmlconnector.dispatcher.IRequest;
import com.garrarix.ow.xmlconnector.dispatcher.RequestException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.garrarix.owimpl.xmlconnector.Repository;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One request message:
 * <pre>
 * &lt;disp:RequestMsg xmlns:disp="http://www.garrarix.com/basis/bac/disp"&gt;
 *   &lt;Object&gt;object URI&lt;/Object&gt; &lt;Method&gt;method&lt;/Method&gt;
 *   &lt;ObjectMethodRequest&gt;the method's request element&lt;/ObjectMethodRequest&gt;
 * &lt;/disp:RequestMsg&gt;
 * </pre>
 * Its reply is a disp:ResponseMsg holding an ObjectMethodResponse with the method's answer.
 */
class RequestImpl implements IRequest
{
	static final String DISPATCHER_NS = "http://www.garrarix.com/basis/bac/disp";

	private static final ILogger s_logger = LoggerFactory.createLogger(
		"com.garrarix.owimpl.xmlconnector.dispatcher", "XMLConnectorDispatcher");

	private final DispatcherImpl m_dispatcher;
	private final Element m_requestMsg;

	RequestImpl(DispatcherImpl dispatcher, Element requestMsg)
	{
		m_dispatcher = dispatcher;
		m_requestMsg = requestMsg;
	}

	public IReply execute() throws FaultException, RequestException
	{
		s_logger.flowEntry("RequestImpl.execute");
		if (!DISPATCHER_NS.equals(m_requestMsg.getNamespaceURI()) || !"RequestMsg".equals(m_requestMsg.getLocalName()))
		{
			throw new RequestException("Client.InvalidRequest", "The request is no disp:RequestMsg but " + m_requestMsg.getTagName());
		}
		Element object = child(m_requestMsg, "Object");
		Element method = child(m_requestMsg, "Method");
		Element methodRequest = child(m_requestMsg, "ObjectMethodRequest");
		if (object == null || method == null || methodRequest == null)
		{
			throw new RequestException("Client.InvalidRequest", "The request lacks its Object, Method or ObjectMethodRequest");
		}
		String objectName = object.getTextContent().trim();
		String methodName = method.getTextContent().trim();
		s_logger.message("Request for " + objectName + " " + methodName);

		Document doc = newDocument();
		Element response;
		if (objectName.equals(Repository.REPOSITORY_OBJECT))
		{
			response = new RepositoryObject(doc).call(methodName, child(methodRequest, null));
		}
		else
		{
			response = callBusinessObject(objectName, methodName, child(methodRequest, null));
		}
		Element responseMsg = doc.createElementNS(DISPATCHER_NS, "disp:ResponseMsg");
		doc.appendChild(responseMsg);
		Element methodResponse = doc.createElementNS(null, "ObjectMethodResponse");
		responseMsg.appendChild(methodResponse);
		methodResponse.appendChild(response);
		s_logger.flowExit("RequestImpl.execute");
		return new ReplyImpl(responseMsg);
	}

	/**
	 * A method of a business object of the repository, called on the backend
	 */
	private Element callBusinessObject(String objectName, String methodName, Element request) throws FaultException
	{
		Boi boi = RepositoryObject.openRepository(objectName).find(objectName);
		if (boi == null)
		{
			throw new FaultException("Client.UnknownObject", "Object " + objectName + " is not in the repository", objectName);
		}
		if (boi.getMethod(methodName) == null)
		{
			throw new FaultException("Client.UnknownMethod", "Object " + objectName + " has no method " + methodName, objectName);
		}
		// NOT AVAILABLE YET: the call goes through the business-object runtime, the BOI's manager
		// class (a com.garrarix.b3.boi1.BusinessObjectManager) for m_dispatcher's bus component and
		// user, over the bus to the backend. Until that runtime is in place, the call is answered
		// with this fault.
		throw new FaultException("Server.NotAvailable", "Business object calls are not available", objectName);
	}

	/**
	 * @return the first child element with this name, or the first child element at all when the
	 *         name is null
	 */
	private static Element child(Element parent, String name)
	{
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(node.getNodeName())))
			{
				return (Element) node;
			}
		}
		return null;
	}

	private static Document newDocument()
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}
}
