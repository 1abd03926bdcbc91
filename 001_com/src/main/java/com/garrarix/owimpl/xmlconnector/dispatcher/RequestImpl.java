/*
 * Executes one dispatcher request message. It first checks that the element is a disp:RequestMsg
 * with Object, Method and ObjectMethodRequest children, then sends the method's request element
 * either to RepositoryObject or, through a RepositoryBOIManager, to a business object of the
 * repository. The answer is built in a fresh document and wrapped in ResponseMsg and
 * ObjectMethodResponse before being returned as a ReplyImpl. A malformed envelope raises
 * RequestException; failures in the call raise FaultException naming the requested object. The
 * user, password and bus component are read from the dispatcher's fields.
 */
package com.garrarix.owimpl.xmlconnector.dispatcher;

import com.garrarix.b3.boi1.BoiApplicationException;
import com.garrarix.b3.boi1.BoiException;
import com.garrarix.b3.boi1.BoiToolkit;
import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.domain.Boi;
import com.garrarix.b3.domain.BoiMethod;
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
	/**
	 * Checked on the request and used for the reply's envelope.
	 */
	static final String DISPATCHER_NS = "http://www.garrarix.com/basis/bac/disp";

	private static final ILogger s_logger = LoggerFactory.createLogger(
		"com.garrarix.owimpl.xmlconnector.dispatcher", "XMLConnectorDispatcher");

	/**
	 * Read for its m_user, m_password and m_busComponent on each business object call.
	 */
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
		// The check uses namespace and local name, so any prefix is accepted; an element created
		// without namespaces has a null local name and is rejected.
		if (!DISPATCHER_NS.equals(m_requestMsg.getNamespaceURI()) || !"RequestMsg".equals(m_requestMsg.getLocalName()))
		{
			throw new RequestException("Client.InvalidRequest", "The request is no disp:RequestMsg but " + m_requestMsg.getTagName());
		}
		// child compares getNodeName, the qualified name, so only unprefixed Object, Method and
		// ObjectMethodRequest children match, and only the first of each is used.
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

		// Every request gets its own document; all answer elements must be created in it.
		Document doc = newDocument();
		Element response;
		// Only an exact match with the repository object's name is routed to RepositoryObject.
		if (objectName.equals(Repository.REPOSITORY_OBJECT))
		{
			// child with a null name takes the first child element; it is null for an empty
			// ObjectMethodRequest, which both routes accept.
			response = new RepositoryObject(doc).call(methodName, child(methodRequest, null));
		}
		else
		{
			response = callBusinessObject(doc, objectName, methodName, child(methodRequest, null));
		}
		// The envelope is built only after the call succeeded, so a fault leaves no half-built
		// reply.
		Element responseMsg = doc.createElementNS(DISPATCHER_NS, "disp:ResponseMsg");
		doc.appendChild(responseMsg);
		Element methodResponse = doc.createElementNS(null, "ObjectMethodResponse");
		responseMsg.appendChild(methodResponse);
		methodResponse.appendChild(response);
		// Reached only on success; a thrown fault skips the exit log.
		s_logger.flowExit("RequestImpl.execute");
		return new ReplyImpl(responseMsg);
	}

	/**
	 * A method of a business object of the repository, called on the backend through the
	 * business-object runtime, for the dispatcher's bus component and user (none when the user is
	 * empty)
	 */
	private Element callBusinessObject(Document doc, String objectName, String methodName, Element request) throws FaultException
	{
		// The actor given to openRepository is the requested object, so a repository fault names
		// it.
		Boi boi = RepositoryObject.openRepository(objectName).find(objectName);
		if (boi == null)
		{
			throw new FaultException("Client.UnknownObject", "Object " + objectName + " is not in the repository", objectName);
		}
		BoiMethod method = boi.getMethod(methodName);
		if (method == null)
		{
			throw new FaultException("Client.UnknownMethod", "Object " + objectName + " has no method " + methodName, objectName);
		}
		// Stays null if the constructor throws, so the finally block closes only a manager that
		// exists.
		RepositoryBOIManager manager = null;
		try
		{
			manager = new RepositoryBOIManager();
			// A null or empty user means no session; the manager is initialized with the bus
			// component alone.
			if (m_dispatcher.m_user != null && m_dispatcher.m_user.length() > 0)
			{
				IUserInfo user = BoiToolkit.getDefaultToolkit().createUserInfo();
				user.setUsername(m_dispatcher.m_user);
				user.setPassword(m_dispatcher.m_password);
				// The manager joins the user's session before initialize, which comes next.
				BoiToolkit.getDefaultToolkit().createUserSession(user).addManager(manager);
			}
			manager.initialize(m_dispatcher.m_busComponent);
			// The finally block still runs after the answer element is built, closing the manager
			// on success as well.
			return manager.call(doc, boi, method, request);
		}
		catch (BoiApplicationException e)
		{
			// Application errors pass the backend's message through unlogged.
			throw new FaultException("Server.Application", e.getMessage(), objectName);
		}
		catch (BoiException e)
		{
			// Other runtime failures are logged in full before the shorter fault.
			s_logger.errorException(e);
			throw new FaultException("Server.Backend", "The backend call failed: " + e.getMessage(), objectName);
		}
		finally
		{
			if (manager != null)
			{
				manager.close();
			}
		}
	}

	/**
	 * @return the first child element with this name, or the first child element at all when the
	 *         name is null
	 */
	static Element child(Element parent, String name)
	{
		// Only direct children are searched, not deeper descendants.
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
			// A namespace-aware factory, matching the createElementNS calls made on the document.
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			// A missing parser configuration is turned into an unchecked error.
			throw new IllegalStateException(e.getMessage());
		}
	}
}
