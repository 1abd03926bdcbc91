package com.garrarix.b3.boi1;

import com.garrarix.b3.boi1.metadata.IMetadataFactory;
import com.garrarix.b3.boi1.metadata.IMethodAdapter;
import com.garrarix.b3.boi1.metadata.IParameterMetadata;
import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3impl.boi1.MetadataFactoryImpl;
import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.b3impl.connection.Connection;
import com.garrarix.b3impl.connection.ConnectionFactory;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.bdf.BusApplicationException;
import com.valmeren.bdf.ProtocolErrors;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.CommunicationObject;
import com.valmeren.co.Data;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.exception.BusException;
import com.valmeren.services.datatypes.XMLNode;
import com.valmeren.services.directory.DirectoryServiceProvider;

/**
 * Calls the methods of the business objects of a backend bus component. A call goes as a DLL
 * call in a business document over a connection to the component; the answer holds the result
 * object, an element named after the method whose children are the out and in/out parameters.
 * The generated managers describe their calls with BaanDllCallSpec.
 */
public abstract class BusinessObjectManager
{
	private static final ILogger s_logger = LoggerFactory.createLogger("com.garrarix.b3.boi1", "BusinessObjectManager");
	private static ConnectionFactory s_connectionFactory = ConnectionFactory.getInstance();
	private static BusDocFactory s_factory = new BusDocFactoryImpl();

	/** the tag of the element of an application error in the data of an answer */
	private static final String TAG_ERROR = "error";

	private UserSession m_userSession = null;
	private Connection m_connection = null;
	//the timeout in milliseconds, 0 for none
	private long m_timeOut;

	/**
	 * The timeout comes from the current configuration; the business object classes of the
	 * manager register themselves.
	 */
	public BusinessObjectManager() throws BoiException
	{
		try
		{
			m_timeOut = AdapterClientContext.getCurrent().getTimeout();
		}
		catch (OWConfigurationException e)
		{
			throw new BoiException(e);
		}
		getBusinessObjectClasses();
	}

	/**
	 * Connects to the bus component; the directory finds it, not the domain or host.
	 */
	public BusinessObjectManager(String hostNameOrBoiDomain, String buscomponentId) throws BoiException
	{
		this();
		initialize(buscomponentId);
	}

	/**
	 * @return the classes of the business objects the manager hands out
	 */
	protected abstract Class[] getBusinessObjectClasses();

	/**
	 * The calls go for the user of the session (IUserSession.addManager); call it before
	 * initialize.
	 */
	public void addToUserSession(UserSession userSession)
	{
		m_userSession = userSession;
	}

	/**
	 * Connects to the bus component, for the user of the session the manager was added to, else
	 * for the component's default user, else for none.
	 */
	public void initialize(String busComponent) throws BoiException
	{
		s_logger.message("Initializing business object manager for '" + busComponent + "'");
		try
		{
			UserSession userSession = m_userSession;
			if (userSession == null)
			{
				userSession = new DirectoryServiceProvider().getDirectoryService().retrieveBusComponent(busComponent).getDefaultUserSession();
			}
			if (userSession != null)
			{
				m_connection = s_connectionFactory.giveConnection(busComponent, userSession);
			}
			else
			{
				m_connection = s_connectionFactory.giveConnection(busComponent, (UserInfo) null);
			}
		}
		catch (BusException e)
		{
			throw new BoiException(e);
		}
	}

	public long getTimeOut()
	{
		return m_timeOut;
	}

	/**
	 * @param timeOut the time in milliseconds a call waits for its answer, 0 for no limit
	 */
	public void setTimeOut(long timeOut)
	{
		m_timeOut = timeOut;
	}

	/**
	 * Gives the connection back; the manager can be initialized again.
	 */
	public void releaseAll()
	{
		if (m_connection != null)
		{
			try
			{
				s_connectionFactory.releaseConnection(m_connection);
			}
			catch (BusException e)
			{
				s_logger.errorException(e);
			}
			m_connection = null;
		}
	}

	public void close()
	{
		s_logger.message("Closing business object manager");
		releaseAll();
	}

	/**
	 * Sends the document to the bus component and waits the timeout for its answer.
	 */
	public BusDoc sendAndWaitForAnswer(BusDoc request) throws BusException
	{
		if (m_connection == null)
		{
			throw new BusException("Business object manager not initialized");
		}
		return m_connection.sendAndWaitForAnswer(request, m_timeOut);
	}

	/**
	 * Calls the method: the arguments are the values of the in and in/out parameters, in the
	 * order of the specification.
	 *
	 * @return the result object, null for a method without one
	 * @throws BoiApplicationException the backend answered with errors
	 * @throws BoiException the call failed or no answer came in time
	 */
	protected BusinessObject baanDllCallBusinessObject(BaanDllCallSpec spec, String[] arguments, BusinessObject[] boArguments) throws BoiException, BoiApplicationException
	{
		BusDoc request = s_factory.createBusDoc();
		request.addCO(spec.createCall(arguments));
		BusDoc answer;
		try
		{
			answer = sendAndWaitForAnswer(request);
			ProtocolErrors.seekAndThrowManagerExceptions(answer);
		}
		catch (BusApplicationException e)
		{
			throw new BoiApplicationException(e.getMessage());
		}
		catch (BusException e)
		{
			throw new BoiException(e);
		}

		CommunicationObject data = answer.getFirstCO();
		if (!(data instanceof DataSet))
		{
			throw new BoiException("No data in the answer to " + spec);
		}
		String error = applicationError((DataSet) data);
		if (error != null)
		{
			throw new BoiApplicationException(error);
		}
		if (spec.m_resultClass == null)
		{
			return null;
		}
		Tuple tuple = ((DataSet) data).getFirstTuple();
		Element result = tuple == null ? null : tuple.getOriginal();
		if (result == null || !BusinessObject.isElementOf(spec.m_resultClass, result))
		{
			throw new BoiException("No " + spec.m_resultClass.getName() + " in the answer to " + spec);
		}
		BusinessObject object;
		try
		{
			object = (BusinessObject) spec.m_resultClass.newInstance();
		}
		catch (Exception e)
		{
			throw new BoiException(e);
		}
		object.putMembers(result);
		return object;
	}

	/**
	 * @return the texts of the application errors in the data, one a line; null when it holds
	 *  none
	 */
	private static String applicationError(DataSet data)
	{
		StringBuffer text = null;
		for (Node n = data.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && ((Element) n).getTagName().equals(TAG_ERROR))
			{
				for (Node d = n.getFirstChild(); d != null; d = d.getNextSibling())
				{
					if (d instanceof Data)
					{
						text = text == null ? new StringBuffer() : text.append('\n');
						text.append(((Data) d).getStringData());
					}
				}
			}
		}
		return text == null ? null : text.toString();
	}

	/**
	 * @return the XML text of the node, null for none
	 */
	protected static String XMLNode2String(org.w3c.dom.Node node)
	{
		return node == null ? null : XMLNode.FromXmlNode2String(node);
	}

	public static IMetadataFactory getMetadataFactory()
	{
		return BusinessObject.getMetadataFactory();
	}

	/**
	 * @param nrArguments the number of string arguments of the method
	 * @param nrBoArguments the number of business object arguments
	 */
	public static IMethodAdapter createBdcMethodAdapter(int index, BaanDllCallSpec spec, Class managerClass, IParameterMetadata[] arguments, IParameterMetadata result, int nrArguments, int nrBoArguments)
	{
		return new MetadataFactoryImpl.Description(managerClass.getName() + ": " + spec);
	}

	/**
	 * A method of the backend as the generated managers call it: the DLL (the class that holds
	 * it), the method, its parameters and the class of its result object.
	 */
	public static class BaanDllCallSpec
	{
		private String m_dll;
		private String m_method;
		private String m_returnTag;
		private String m_returnType;
		private Class m_resultClass;
		private BaanDllCallParameterSpec[] m_parameters = new BaanDllCallParameterSpec[0];

		/**
		 * @param returnTag the tag of the result element when it is not the method name, else null
		 * @param returnType the type of a return value of the method, null for none
		 * @param resultClass the class of the result object, null for none
		 */
		public BaanDllCallSpec(String dll, String method, String returnTag, String returnType, Class resultClass)
		{
			m_dll = dll;
			m_method = method;
			m_returnTag = returnTag;
			m_returnType = returnType;
			m_resultClass = resultClass;
		}

		public void setParameters(BaanDllCallParameterSpec[] parameters)
		{
			m_parameters = parameters;
		}

		BaanDLLCall createCall(String[] arguments)
		{
			BaanDLLCall call = s_factory.createBaanDLLCall();
			call.setDLL(m_dll);
			call.setMethod(m_method, m_returnType, "elements");
			if (m_returnTag != null)
			{
				call.getMethod().setAttribute("rt", m_returnTag);
			}
			int argument = 0;
			for (int i = 0; i < m_parameters.length; i++)
			{
				BaanDllCallParameterSpec parameter = m_parameters[i];
				String value = null;
				if (parameter.m_scope != BaanDllCallParameterSpec.BDCP_SCOPE_OUT)
				{
					value = arguments[argument++];
					if (value == null)
					{
						value = parameter.m_defaultValue;
					}
					if (value == null && parameter.m_optional)
					{
						continue;
					}
				}
				call.addParameter(parameter.m_name, BaanDllCallParameterSpec.SCOPES[parameter.m_scope], parameter.m_dataType, null, null, value);
			}
			return call;
		}

		public String toString()
		{
			return m_dll + "." + m_method;
		}
	}

	/**
	 * A parameter of a backend method.
	 */
	public static class BaanDllCallParameterSpec
	{
		public static final int BDCP_SCOPE_IN = 1;
		public static final int BDCP_SCOPE_OUT = 2;
		public static final int BDCP_SCOPE_INOUT = 3;
		private static final String[] SCOPES = { null, "in", "out", "inout" };

		private boolean m_optional;
		private int m_scope;
		private String m_name;
		private String m_dataType;
		private String m_defaultValue;

		/**
		 * @param optional an optional parameter without value is left out of the call
		 * @param dataType the data type on the bus, e.g. "string" or "xml.node"
		 * @param defaultValue the value sent when the argument is null
		 */
		public BaanDllCallParameterSpec(boolean optional, int scope, String name, String dataType, String defaultValue)
		{
			m_optional = optional;
			m_scope = scope;
			m_name = name;
			m_dataType = dataType;
			m_defaultValue = defaultValue;
		}
	}
}
