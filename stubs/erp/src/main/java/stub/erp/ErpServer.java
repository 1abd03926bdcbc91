package stub.erp;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.valmeren.co.Action;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BaanSQLQuery;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusError;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.Constructor;
import com.valmeren.co.Control;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.co.dom.BaanDLLCallImpl;
import com.valmeren.co.dom.BaanSQLQueryImpl;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.parse.BusDocListener;
import com.valmeren.parse.MessagePool;
import com.valmeren.parse.ParserThread;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.xml.dom.ElementImpl;
import com.valmeren.xml.dom.TextImpl;

import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the ERP backend server (an ERP application server on the bus, not to be had
 * here). It listens with the product's own Middleware at the connection points the directory
 * gives for its bus components and answers each request it gets:
 * <ul>
 * <li>control messages: ping (its parameter comes back), CreateConnection (a new process id),
 *     ReleaseConnection (the process id ends);</li>
 * <li>BaanSQL queries and db requests, run on an embedded H2 database (SqlHost);</li>
 * <li>BaanDLL calls: the BDE DLLs on in-memory tables (BdeHost), the other DLLs in DllHost.</li>
 * </ul>
 * A request it cannot answer gets a BusError. Start:
 * <pre>java -cp ... stub.erp.ErpServer [busComponent ...]</pre>
 * with the directory named by ow.directory.url; without arguments it serves DEFAULT_COMPONENTS.
 */
public class ErpServer
{
	/** the ERP backend and the default backend of the adapter clients in the sample directory */
	public static final String[] DEFAULT_COMPONENTS = { "nlbautt1_eooms_095", "TestBC" };

	static final BusDocFactory s_factory = new BusDocFactoryImpl();

	private SqlHost m_sql;
	private BdeHost m_bde;
	private DllHost m_dlls;
	private Vector m_middlewares = new Vector();

	public static void main(String[] args) throws Exception
	{
		ErpServer server = new ErpServer();
		server.start(args.length > 0 ? args : DEFAULT_COMPONENTS);
		// serves until the process is stopped
		Thread.currentThread().join();
	}

	/**
	 * Starts listening for the bus components.
	 */
	public void start(String[] components) throws Exception
	{
		m_sql = new SqlHost();
		m_bde = new BdeHost();
		m_dlls = new DllHost(m_sql);
		for (int i = 0; i < components.length; i++)
		{
			BusComponent component = new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(components[i]);
			MessagePool pool = new MessagePool();
			Middleware middleware = new Middleware(component, pool);
			new ParserThread(new Listener(middleware), pool).start();
			middleware.listen();
			m_middlewares.addElement(middleware);
			System.out.println("ERP stand-in: serving " + components[i] + " at " + component.getPreferredConnection().getURI());
		}
	}

	public void stop() throws Exception
	{
		for (int i = 0; i < m_middlewares.size(); i++)
			((Middleware) m_middlewares.elementAt(i)).close();
		m_middlewares.clear();
		m_sql.close();
	}

	/**
	 * The answer to a request: a control message answers a control message, each constructor
	 * gets its data set.
	 */
	BusDoc answer(BusDoc request) throws Exception
	{
		BusDoc reply = request.createReply();
		Control control = request.getControl();
		if (control != null)
		{
			Action action = control.getAction();
			String type = action.getActionType();
			String parameter = action.getActionParameter();
			// ping: the parameter comes back
			if (type.equals("CreateConnection"))
				parameter = m_sql.createProcess();
			else if (type.equals("ReleaseConnection"))
				m_sql.releaseProcess(parameter);
			else if (!type.equals("ping"))
				throw new BusException("Unknown control message '" + type + "'");
			Control answer = s_factory.createControl();
			answer.setTypeIsReplyOnAction();
			Action done = s_factory.createAction();
			done.setActionType(type);
			done.setActionParameter(parameter);
			answer.setAction(done);
			reply.addCO(answer);
			return reply;
		}
		for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (!(n instanceof Constructor))
				continue;
			String language = ((Constructor) n).getLanguage();
			if (BaanDLLCallImpl.LANGUAGE.equals(language))
				reply.addCO(call((BaanDLLCall) n));
			else if (BaanSQLQueryImpl.LANGUAGE.equals(language))
				reply.addCO(m_sql.query(reply.getHeader(), (BaanSQLQuery) n));
			else if ("db".equals(language))
				reply.addCO(m_sql.request(reply.getHeader().getProcessId(), (Element) n));
			else
				throw new BusException("Unknown constructor type '" + language + "'");
		}
		if (reply.getFirstCO() == null)
			throw new BusException("Unknown request, not handled");
		return reply;
	}

	/**
	 * A DLL call is answered by a tuple whose original element is named after the method (or its
	 * rt attribute) and holds the output parameters.
	 */
	private DataSet call(BaanDLLCall call) throws Exception
	{
		String dll = call.getDLLName();
		String method = call.getMethodName();
		List output = m_bde.isBde(dll) ? m_bde.call(dll, method, call) : m_dlls.call(dll, method, call);
		if (output == null)
			throw new BusException("DLL '" + dll + "' with method '" + method + "' not found");
		String tag = call.getMethod().getAttribute("rt");
		BusinessElement original = s_factory.createBusinessElement(tag.length() > 0 ? tag : method);
		for (int i = 0; i < output.size(); i++)
			original.appendChild((Node) output.get(i));
		Tuple tuple = s_factory.createTuple();
		tuple.setOriginal(original);
		DataSet dataSet = s_factory.createDataSet();
		dataSet.addTuple(tuple);
		return dataSet;
	}

	// helpers for the hosts

	/**
	 * @return the parameter element of the call, or null
	 */
	static Element parameter(BaanDLLCall call, String name)
	{
		for (Node n = call.getParameters().getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeName().equals(name))
				return (Element) n;
		}
		return null;
	}

	/**
	 * @return the text of the node, "" when it has none
	 */
	static String text(Node node)
	{
		StringBuffer text = new StringBuffer();
		for (Node n = node == null ? null : node.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n.getNodeType() == Node.TEXT_NODE)
				text.append(n.getNodeValue());
		}
		return text.toString();
	}

	/**
	 * @return a new element holding the text; for null one marked null="true"
	 */
	static Element element(String tag, String text)
	{
		Element element = new ElementImpl(tag);
		if (text == null)
			element.setAttribute("null", "true");
		else if (text.length() > 0)
			element.appendChild(new TextImpl(text));
		return element;
	}

	/**
	 * @return the first child element with the tag, or null
	 */
	static Element child(Node parent, String tag)
	{
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && n.getNodeName().equals(tag))
				return (Element) n;
		}
		return null;
	}

	/**
	 * @return the first child element, or null
	 */
	static Element firstElement(Node parent)
	{
		Node n = parent.getFirstChild();
		while (n != null && !(n instanceof Element))
			n = n.getNextSibling();
		return (Element) n;
	}

	/**
	 * Receives the requests for one bus component and sends each answer back through its
	 * middleware, each on a thread of its own.
	 */
	private class Listener implements BusDocListener
	{
		private Middleware m_middleware;

		Listener(Middleware middleware)
		{
			m_middleware = middleware;
		}

		public void onReceive(final BusDoc request)
		{
			new Thread("ERP request")
			{
				public void run()
				{
					BusDoc reply;
					try
					{
						reply = answer(request);
					}
					catch (Exception e)
					{
						reply = request.createReply();
						BusError error = s_factory.createError("error", "ERP");
						error.appendChild(s_factory.createBusinessDataElement(e.getMessage() == null ? e.toString() : e.getMessage()));
						reply.addCO(error);
					}
					try
					{
						m_middleware.getConnected(reply.getHeader().getReceiver().getSentTo()).send(reply.toMessage());
					}
					catch (Exception e)
					{
						System.err.println("ERP stand-in: no answer sent: " + e);
					}
				}
			}.start();
		}

		public void onError(String messageID, String errorMessage)
		{
			System.err.println("ERP stand-in: message " + messageID + " not read: " + errorMessage);
		}
	}
}
