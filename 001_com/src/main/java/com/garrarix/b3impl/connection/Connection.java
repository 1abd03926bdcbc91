/*
 * Wraps one client-to-server bus link. The constructors resolve or create a client bus component
 * and, on the session path, may start the server through an activation service. They then build a
 * message pool, a correlator, middleware and a started parser thread before connecting the
 * middleware to the server URI. sendAndWaitForAnswer creates a Waiter on the correlator, stamps
 * sender, receiver, user and license data on the document, sends it over the physical connection
 * and suspends until a reply arrives or the timeout passes. sendControlMessage builds a
 * request-for-action control document on top of that call. close deactivates an activated backend
 * and then drops the shared state, leaving no physical connection for later sends.
 */
package com.garrarix.b3impl.connection;

import com.garrarix.b3.boi1.IUserInfo;
import com.garrarix.b3.boi1.IUserSession;
import com.garrarix.b3impl.boi1.UserInfo;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LogEvent;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.bdf.ProtocolErrors;
import com.valmeren.co.Action;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.Control;
import com.valmeren.co.LicenseInfoCo;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.connection.IConnection;
import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.parse.MessagePool;
import com.valmeren.parse.ParserThread;
import com.valmeren.services.activation.ActivationServiceFactory;
import com.valmeren.services.activation.IActivationService;
import com.valmeren.services.directory.Activation;
import com.valmeren.services.directory.AttributeNotSpecifiedException;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.ConnectionPoint;
import com.valmeren.services.directory.Directory;
import com.valmeren.services.directory.DirectoryException;
import com.valmeren.services.directory.DirectoryServiceProvider;
import com.valmeren.services.directory.URI;
import com.valmeren.services.guid.Guid;
import com.valmeren.services.profiling.DefaultTimerFactory;
import com.valmeren.services.profiling.ITimer;
import com.valmeren.xml.util.DOMWriter;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Connection {

	/**
	 * One logger is shared by every Connection instance.
	 */
	private static final ILogger s_logger = LoggerFactory.createLogger(
		"com.garrarix.b3impl.connection",
		"Connection"
	);

	/**
	 * The message pool is handed to both the middleware and the parser thread, so both must be
	 * built from the same instance.
	 */
	private MessagePool m_messagePool = null;
	private ParserThread m_parser = null;
	private Middleware m_middleware = null;
	/**
	 * The correlator is shared by the parser thread and every Waiter created in
	 * sendAndWaitForAnswer, so replies can be matched to the request that waits for them.
	 */
	private Correlator   m_correlator = null;
	private IConnection m_fysicalConnection = null;
	private BusComponent m_clientComponent = null;
	private BusComponent m_serverComponent = null;
	/**
	 * This is the key ConnectionFactory uses to find the connection again on release. It is the
	 * plain server identifier, or the identifier plus "-" and the user name when built from
	 * IUserInfo.
	 */
	private String m_ServerComponentId = null;
	/**
	 * This is set only when the session constructor found an activation entry; close uses it to
	 * decide whether to call Deactivate.
	 */
	private String m_ActivationType = null;
	private IActivationService m_activationService = null;
	private UserInfo m_UserInfo=null;
	/**
	 * When false, outgoing documents carry no user info even if m_UserInfo is set.
	 */
	private boolean bUserSetUserInfo = true;
	private LicenseInfoCo m_LicenseInfo = null;
        private com.valmeren.co.BusDocFactory m_factory = new BusDocFactoryImpl();
        private static final DefaultTimerFactory s_timerFactory = DefaultTimerFactory.getInstance();
        private static final String TIMER_APPLICATION_LEVEL = "Application";


	/**
	 * The session must be a UserSession, because it is cast to one. A null serverComponent only
	 * logs and leaves every field null. An activation entry whose APS bus component is set forces
	 * the activation type "aps", whatever its configured type is.
	 */
	public Connection(BusComponent serverComponent, IUserSession session ) throws BusException {
		
		if (serverComponent != null) {
			UserSession userSession = (UserSession)session;
			m_UserInfo = new UserInfo(userSession.getUserInfo());
			bUserSetUserInfo = userSession.bUserSetUserInfo;
			m_LicenseInfo = userSession.getLicenseInfo();
			// A server component without a preferred connection point cannot be reached, so
			// construction stops here.
			ConnectionPoint cp = serverComponent.getPreferredConnection();
			if (cp == null) {
				throw new BusException("No Connection Configured within '" + serverComponent.getIdentifier()  + "'");
			}
			URI uri = cp.getURI();
			String protocol = uri.getProtocol();

			// The client component is created before activation, using the protocol of the
			// server's preferred URI.
			m_clientComponent = createClientcomponent(m_UserInfo, protocol);
			try {
				Activation activation = serverComponent.getActivation();
				if (activation == null) {
					// Throwing the attribute exception here sends a null activation to the same
					// catch block as a missing attribute, so both cases treat the server as
					// already running.
					throw new com.valmeren.services.directory.AttributeNotSpecifiedException("activation");
				}
				m_ActivationType = activation.getType();
				if (activation.getAPSBusComponent() != null) {
					m_ActivationType = "aps";
				}
				m_activationService = ActivationServiceFactory.createActivationService(m_ActivationType);
							// Start the server (Activate)
				s_logger.message("Connection : Trying to start server by activation service");
				if (m_UserInfo == null) {
						throw new BusException("Trying to autoacivate Backend without specifying username/password");
				}
				// The component returned by the activation service replaces the configured one.
				// Its identifier becomes m_ServerComponentId, and later documents are addressed to
				// it.
				m_serverComponent = m_activationService.Activate(serverComponent, m_UserInfo.getInternalObject());
				if (m_serverComponent == null) {
					s_logger.message("Connection : Server not started by Activation(" + m_ActivationType + ")");
					throw new BusException("SSA Technology Architecture Adapter Server not started with Activation (" + m_ActivationType + ")");
				} else {
					s_logger.message("" + "Connection : Server started by activation service, received buscomponent");
					s_logger.message("" + "Connection : " + m_serverComponent.toString());
				}
			} catch (AttributeNotSpecifiedException e) {
				//In this case the server should be running already, only need BC.
				s_logger.message("" + "Connection : No Activation information found in BusComponent, assuming it is running.");
				m_serverComponent = serverComponent;
			}
			m_ServerComponentId = m_serverComponent.getIdentifier();

			// The pool and correlator are built first because the middleware and parser receive
			// them. The parser is started before connect so it is ready to read replies. connect
			// closes both again if the connection fails.
			m_messagePool = new MessagePool();
			m_correlator = new Correlator();
			m_middleware   = new Middleware(m_clientComponent, m_messagePool);
			m_parser = new ParserThread(m_correlator, m_messagePool);
			m_parser.start();
			connect(uri);
			s_logger.message("Connection : New Connection class");
		} else {
			s_logger.message("Trying to create an Connection without an BusComponent that is null");
		}
	}


	/**
	 * This constructor has no session, so it rejects a server configured for activation and never
	 * sets license info; ConnectionFactory supplies that through setLicInfo. userInfo may be null,
	 * in which case the client component uses the JVM user name.
	 */
	public Connection(BusComponent serverComponent, IUserInfo userInfo) throws BusException {
		if (serverComponent != null) {
			try {
				if (serverComponent.getActivation() != null) {
					throw new BusException("Trying to initialize a Manager with a BusComponent that is configured for automatic activation, this requires the Manager to be part of an UserSession.");
				}
			} catch (AttributeNotSpecifiedException e) {
				// no activation configured, as expected without a user session
			}
			URI connection = serverComponent.getPreferredConnection().getURI();
			String protocol = connection.getProtocol();
			m_UserInfo = (UserInfo)userInfo;

				// Now create the client component
			m_clientComponent = createClientcomponent(m_UserInfo, protocol);
			m_serverComponent = serverComponent;
			if (m_UserInfo != null) {
				// For example, server "Srv" and user "u1" give "Srv-u1". That is the same key
				// ConnectionFactory.giveConnection stores in its simple pool, so releaseConnection
				// can find the entry by this id.
				m_ServerComponentId = m_serverComponent.getIdentifier() + "-" + m_UserInfo.getUsername();
			} else {
				m_ServerComponentId = m_serverComponent.getIdentifier();
			}

			m_messagePool = new MessagePool();
			m_correlator = new Correlator();
			m_middleware   = new Middleware(m_clientComponent, m_messagePool);
			m_parser = new ParserThread(m_correlator, m_messagePool);
			m_parser.start();
			connect(connection);
			s_logger.message(
				"" + "Creating Connection class for '" + m_ServerComponentId + "', " +
				"protcol:'" + protocol + "'"
			);
		}
	}


	/**
	 * Connects the middleware to the server; if that fails, the middleware and the parser thread
	 * started for it are closed again.
	 */
	private void connect(URI uri) throws BusException {
		try {
			m_fysicalConnection = m_middleware.getConnected(uri);
		} catch (BusException e) {
			m_middleware.close();
			m_parser.close();
			throw e;
		}
	}

	/**
	 * Returns either the client component named in the adapter client configuration, looked up in
	 * the directory, or a new anonymous one registered under an id such as "u1@hostA-" plus a
	 * fresh GUID. Either result is flagged as a client component before it is returned.
	 */
	private synchronized BusComponent createClientcomponent(UserInfo userSession, String protocol) throws BusException {
		BusComponent client_component = null;
		BusComponent dirBC = null;
		String bus_component = null;
		String user = null;
	
			// Get the configured client bus component from the adapter client context
        	    	com.garrarix.owimpl.fw.ccf.AdapterClientConfiguration ctx = null;
		    	try	{
				// A configuration error leaves bus_component null, so it is handled the same as
				// having no configured client component.
				ctx	= AdapterClientContext.getCurrent();
	        		bus_component = ctx.getClientBusComponent();
		    	} catch	(OWConfigurationException acce)	{
	 	      		// ignore
	        	}
	    
			s_logger.message(
				"" + "Connection : Creating buscomponent, " +
				"properties are: bus.component = '" + bus_component + "', protocol = '" + protocol + "'"
			);
                
		if (bus_component != null && !bus_component.equals("")) {
			try {
				s_logger.message("" + "Connection, Client Component configured, trying to find it in the directory");

				DirectoryServiceProvider directoryServiceProvider = new DirectoryServiceProvider();
				Directory directoryService = directoryServiceProvider.getDirectoryService();

				BusComponent tempBusComponent = directoryService.retrieveBusComponent(bus_component);
				// The directory's component is serialized to DOM text, and a new BusComponent is
				// built from that text.
				String strDOM = new DOMWriter(tempBusComponent.toDOM()).toString();
				
				dirBC = new BusComponent(strDOM);
				client_component = dirBC;
			} catch(DirectoryException e) {
				s_logger.message(
					"" + 
					"Connection, error finding BusComponent '" + bus_component +
					"' in the directory"
				);
				throw new BusException(e);
			}
		} else {
			s_logger.message("" + "Connection, Client Component not configured, creating an 'anonymous' one");
			String componentId=null;
			String host = null;
			try {
				host = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				// A failed host lookup does not stop construction; "?" stands in for the host part
				// of the id.
				host = "?";
			}
			// Get username (if not set by userSession)
                                
			if (userSession != null) {
				user = userSession.getUsername();
			} else {
                               	user = System.getProperty("user.name");
			}
			// The GUID keeps anonymous ids apart when the same user on the same host opens several
			// connections.
			componentId = user + "@" + host + "-" + com.valmeren.services.guid.Guid.createGuid();
			try {
				s_logger.message(
					"" + "Connection : Creating anonymous buscomponent -" + componentId + "- -" + user + "-"
				);
				Directory directoryService = new DirectoryServiceProvider()
					.getDirectoryService();
				client_component = directoryService.createAnonymousComponent(
					componentId,
					user, 
					protocol
				);
			} catch (DirectoryException e) {
				s_logger.message("" + "Error in Creating anonymous buscomponent -" + componentId + "- -" + user + "-");
				s_logger.errorException(e);
				throw new BusException(e);
			}
                }
        	client_component.isClientComponent(true);
		return client_component;
	}

	/**
	 * The Waiter is created before the send so the reply can be matched to it. On a send failure
	 * or a timeout it is removed explicitly. The timer is stopped only when a reply is handled.
	 */
	public BusDoc sendAndWaitForAnswer(BusDoc busdoc, long timeout) throws BusException  {
		LogEvent logEvent = LoggerFactory.getLogEvent(busdoc.getHeader().getCorrelationId());
		logEvent.storeMessage(
			"" + "sending request, " +
			"timeout = " + timeout + " ms."
		);
                ITimer timer             = null;
                timer                    = s_timerFactory.newTimer("handle client request");
            
		s_logger.flowMessage("" + "Connection: sendAndWaitForAnswer called");

		Message message;

		Waiter waiter = null;

		waiter = new Waiter(m_correlator, busdoc);
		try {
				// Fill in Sender & Receiver info
			busdoc.setReceiver(m_serverComponent);
			busdoc.setSender(m_clientComponent);
			// User info is attached only when present and when the session allows it. License info
			// is attached whenever it is set.
			if (m_UserInfo != null && bUserSetUserInfo) {
				busdoc.setUserInfo(m_UserInfo.getInternalObject());                
			}
			if (m_LicenseInfo != null) {
				busdoc.setLicenseInfo(m_LicenseInfo);
			}	
			logEvent.storeXml(busdoc);

			// The message is built only after sender, receiver, user and license data are set, so
			// it carries them.
			message = (busdoc.toMessage());

                        //setting the ITimer to the message and pool
                    
                        message.setITimer(timer);
                        m_messagePool.setITimer(timer);
			if (s_logger.isInfoEnabled()) {
				s_logger.Xml(busdoc);
			}
			
			if(message.HasMessageDigest())
			{
				s_logger.flowMessage("" + "Adding message digest to busdoc");
				message.addMessageDigest();
			}
			
			logEvent.storeBytes(message.getText());
			// Any send failure removes the Waiter, logs the event and rethrows, so the caller
			// never waits for a reply that cannot arrive.
			m_fysicalConnection.send(message);
		} catch (BusException e) { 
				//error sending
			m_correlator.removeWaiter(busdoc);
			logEvent.storeMessage(e.getMessage());
			s_logger.errorEvent(logEvent);
			logEvent = null;
			throw e;
		}

		try {
				//OK now get the answer
			com.valmeren.co.BusDoc[] busdocs = waiter.suspend(timeout);
			timer.stop("reply handled");
			
			// Only the first document of the reply array is returned.
			return busdocs[0];
		} catch (BusTimeOutException e) {
			logEvent.storeMessage("" + "Timeout in sendAndWaitForAnswer for " + busdoc.getHeader().getCorrelationId());
			s_logger.errorEvent(logEvent);
			logEvent = null;
			m_correlator.removeWaiter(busdoc);	//Need to remove Waiter, it wont go by itself

			throw e;
		} catch (BusException e) { 
			logEvent.storeMessage("Error processing/constructing reply: " + e.getMessage());
			s_logger.errorEvent(logEvent);
			logEvent = null;
			throw e;
		}

		
	}

	/**
	 * Deactivate runs first, while the fields are still set, because it receives this connection.
	 * The middleware and parser are then closed and their references dropped. A second close skips
	 * the closed parts, because the activation service is null by then.
	 */
	public synchronized void close() throws BusException {
		s_logger.message("Connection close");

		if (m_ActivationType != null && m_activationService != null) {
			s_logger.message("" + "Activation Type = " + m_ActivationType + ", using Activation Code to Deactivate the backend.");
			m_activationService.Deactivate(this);
		}
		if (m_middleware != null) m_middleware.close();
		m_middleware = null;
		if (m_parser != null) m_parser.close();
		m_parser = null;
		m_messagePool = null;
		m_fysicalConnection = null;
		m_activationService = null;
		m_UserInfo = null;
	}

	public String getServerComponentId() {
		return m_ServerComponentId;
	}

	public BusComponent getServerComponent() {
		return m_serverComponent;
	}

	public String toString() {
		return m_serverComponent.toString();
	}
	
	/**
	 * Package-private, so ConnectionFactory can give license info to connections built without a
	 * session.
	 */
	void setLicInfo(LicenseInfoCo licinfo){
		m_LicenseInfo = licinfo;
	
	}

	/**
	 * Builds a version 2 document holding one request-for-action control with the given action
	 * type and parameter, and sends it. Manager errors in the reply are thrown by ProtocolErrors.
	 * Otherwise it returns the action parameter of the reply's control.
	 */
	public String sendControlMessage(String actionType,String actionParameter, long timeout) throws BusException {
						
                s_logger.message(
                    "" + "Send ContolMessage(" + actionType + ") to backend '" + getServerComponentId() + "'"
                );
              
    		com.valmeren.co.BusDoc busdoc;    
		com.valmeren.co.Control control;	
		com.valmeren.co.Action action;
		busdoc = m_factory.createBusDoc();
		control = m_factory.createControl();
		action = m_factory.createAction();
		
		control.setTypeIsRequestForAction();
		action.setActionParameter(actionParameter);
		action.setActionType(actionType);      
		

		control.setAction(action);
		busdoc.addCO(control); 
		busdoc.setVersion(2);
		
        	com.valmeren.co.BusDoc answer = null;
		
 		answer = sendAndWaitForAnswer(busdoc, timeout);
		ProtocolErrors.seekAndThrowManagerExceptions(answer);
		return answer.getControl().getAction().getActionParameter();
	}     
}
