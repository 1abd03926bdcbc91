package com.garrarix.b3.server.connection;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3.server.DataReplyImpl;
import com.garrarix.b3.server.IServerRuntime;
import com.garrarix.b3.server.ParameterImpl;
import com.garrarix.b3.server.QueryImpl;
import com.garrarix.b3.server.ReturnParameterImpl;
import com.garrarix.b3.server.ServerRuntimeImpl;
import com.garrarix.b3.server.ServerRuntimeInstance;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.ParserFactory;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.co.Action;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BaanSQLQuery;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusError;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.Constructor;
import com.valmeren.co.ContentInfoCo;
import com.valmeren.co.Control;
import com.valmeren.co.DataSet;
import com.valmeren.co.LicenseInfoCo;
import com.valmeren.co.Tuple;
import com.valmeren.co.UserInfoCo;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.co.parser.EventDelegator;
import com.valmeren.connection.BusListener;
import com.valmeren.connection.IConnection;
import com.valmeren.connection.Message;
import com.valmeren.connection.Middleware;
import com.valmeren.exception.BusException;
import com.valmeren.services.directory.URI;
import com.valmeren.services.profiling.ITimer;
import com.valmeren.xml.dom.ElementImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class BusListenerImpl implements BusListener
{
    private static final ILogger s_logger = LoggerFactory.createLogger(
            "com.garrarix.b3.server.connection",
            "BusListenerImpl");

    public BusDocFactory m_factory = new BusDocFactoryImpl();
    public String m_ServerType;
    private static final int S_STARTED  = 0;
    private static final int S_STOPPING = 1;
    private static final int S_STOPPED  = 2;
        
    private static final String LOG_PREFIX = "GENERIC SERVER: ";

    private ControlHandler  m_controlHandler = new ControlHandler(this);

    private static final boolean[][] IS_TRANSITION_POSSIBLE =
    {
        // STARTED,   STOPPING,  STOPPED,
        {false,       true,      true,},    // STARTED
        {false,       true,      true,},    // STOPPING
        {false,       false,     true},     // STOPPED
    };

    private int     m_state = S_STARTED;
    private boolean m_isProcessing = false;

    /** For synchronisation of state of bus-listener */
    private final Object m_stateLock = new Object();
        
        
    private Parser                    m_saxEventGenerator = null;
    private EventDelegator            m_saxEventHandler = null;
    public ServerRuntimeImpl          m_callBackObject = null;
    private Middleware                m_middleware = null;
    private boolean m_hasDefaultServerLicense = false;
        
    private Hashtable m_UserCache = new Hashtable();
    private ITimer    m_timer = null;

    /**
     * Constructor for BusListenerImpl.
     */
    public BusListenerImpl(IServerRuntime objectRuntime, String serverType)
    {
        m_callBackObject = (ServerRuntimeImpl) objectRuntime;        
        m_ServerType     = serverType;
        try
        {
            m_saxEventGenerator = ParserFactory.makeParser();
            // External entities and DTDs of received messages are read as empty text
            m_saxEventGenerator.setEntityResolver((publicId, systemId) -> new InputSource(new java.io.StringReader("")));
            m_saxEventHandler = new EventDelegator();
            m_saxEventGenerator.setDocumentHandler(m_saxEventHandler);
            m_controlHandler.STATE_TIME_STARTED = System.currentTimeMillis();
        } catch (Exception e)
        {
            // Not able to create SAX Parser
            s_logger.errorMessage(LOG_PREFIX+"BusListenerImpl: Initialize parser failed: "+e);
        }
    }

    /**
     * @param b true when default server-license is present  
     */
    public void setDefaultLicense(boolean b)
    {
        m_hasDefaultServerLicense = b;
        s_logger.message(LOG_PREFIX+"Default server License present = '"+m_hasDefaultServerLicense+"'");
    }

    /**
     * Sets the middleware.
     * @param middleware The middleware to set
     */
    public void setMiddleware(Middleware middleware)
    {
        m_middleware = middleware;
    }

    //------------- LIFE CYCLE ---------------------------------------
    //----------------------------------------------------------------
    /**
     * Change the lifecycle state to the given target state.
     * The lifecycle state determines whether the object is allowed
     * to process incoming messages.  Therefore state transitions
     * must be made while holding m_stateLock.
     */
    private void changeState( final int targetState ) 
    {
        boolean[] possibleTargets;
        try 
        {
            possibleTargets = IS_TRANSITION_POSSIBLE[ m_state ];
        } 
        catch ( ArrayIndexOutOfBoundsException badValue ) 
        {
            throw new RuntimeException( 
            "Unknown state (" + m_state + ") in " + this );
        }
        boolean isPossible;
        try 
        {
            isPossible = possibleTargets[ targetState ];
        } 
        catch ( ArrayIndexOutOfBoundsException badValue ) 
        {
            throw new IllegalArgumentException( "Bad state (" + m_state + ") "
                                                 + "in changeState() " + this );
        }

        if ( !isPossible ) 
        {
            throw new RuntimeException( 
                "Illegal state transition (" + stateToString( m_state ) +
                " -> " + stateToString( targetState ) + ") in " + this);
        }

        if ( m_state != targetState ) 
        {
            m_state = targetState;
            m_stateLock.notifyAll();
        }
    }

    /**
     * This method stops the Server listening for busdocs
     */
    public void stop() 
    {        
        synchronized ( m_stateLock ) 
        {
            changeState( S_STOPPED );
        }
        m_controlHandler = null;
    }
        
    /**
     * This method stops the Server listening, but does not wait to finish the handling of the 
     * actual message
     */
    public void stopInBackground() 
    {
        synchronized ( m_stateLock ) 
        {
            if ( m_state == S_STOPPED ) return;
            if ( m_isProcessing )
                changeState( S_STOPPING );
            else
                changeState( S_STOPPED );
        }
    }
        
    /**
     * Blocks caller until this BusListener reaches the STOPPED state, or timeout.
     * @return true if this BusListener is in the STOPPED state before
     * or after this method returns; false if timeout was exceeded.
     */
    public boolean waitForStop( final long timeout ) 
    {
        synchronized ( m_stateLock ) 
        {
            if ( timeout == 0 ) 
            {
                // Wait indefinitely.
                while ( m_state != S_STOPPED ) 
                {
                    try 
                    {
                        m_stateLock.wait();
                    } 
                    catch ( InterruptedException ignored ) 
                    {
                    }
                }
                return true;
            }
            else 
            {
                if ( m_state == S_STOPPED ) return true;
                try 
                {
                    m_stateLock.wait( timeout );
                } 
                catch ( InterruptedException ignored ) 
                {
                }
                return m_state == S_STOPPED;
            }
        }
    }

    private String stateToString( final int mode )
    {
        switch ( mode ) 
        {
            case S_STARTED: return "STARTED";
            case S_STOPPING: return "STOPPING";
            case S_STOPPED: return "STOPPED";
            default: return "UnknownState(" + mode + ')';
        }
    }
    
    /**
     * Message handler for new incoming messages
     */
    public void onReceive(Message message)
    {
        m_controlHandler.STATE_NUM_TOTAL_CALLS++;

        synchronized ( m_stateLock ) 
        {
            switch ( m_state ) 
            {
                case S_STOPPED:
                    return;
                case S_STOPPING:
                     s_logger.message(
                        "GENERIC SERVER: ***ERROR*** BusListener received message while in STOPPING state" );
                    return;
                case S_STARTED:
                    m_isProcessing = true;
                    break;
                default:
                    throw new RuntimeException( "Unknown state (" + m_state + ") in " + this );
            }
        }
        try 
        {
            BusDoc  doc = null;
            String  procID = null;
            try 
            {
                doc    = parse(message);
                s_logger.Xml(doc);
                
                // Check version
                int version = doc.getVersion();
                if (version>4) // supported 
                {
                    s_logger.errorMessage(LOG_PREFIX+"Busdoc Version '" +
                        version +
                        "' not supported, Server supports up to version '" +
                        4 +"'");
                    ReplyErrorBusdoc(   doc, 
                                        "Busdoc Version '" + version + 
                                        "' not supported, Server supports up to version '" +
                                        4 +"'");
                    return;
                }

                // Get process ID
                procID = doc.getHeader().getProcessId();
                
                // Get User
                UserInfoCo userInfo = doc.getUserInfo();
                if (version >= 1 && userInfo != null) // checking security only for version >= 1
                {
                    String userName = userInfo.getUsername(true);
                    String userKey = userCacheKey(userName, userInfo.getPassword(false));
                    Boolean boolObj = (Boolean)m_UserCache.get(userKey);
                    if (boolObj != null)
                    {
                        if (boolObj.booleanValue()==false)
                        {
                            s_logger.errorMessage(LOG_PREFIX+"Security Error, User '"+
                            userInfo.getUsername(false) +
                                "' not allowed, check your username or password");
                            ReplyErrorBusdoc(doc, 
                            "Security Error, User '"+
                            userInfo.getUsername(false) +
                                "' not allowed, check your username or password");
                            return;
                        }
                    }
                    else
                    {
                        if (m_callBackObject.checkUserIdentity(
                            userInfo.getUsername(false),
                            userInfo.getPassword(false))==false)
                        {
                            s_logger.errorMessage(LOG_PREFIX+
                            "Security Error, User '"+
                                userInfo.getUsername(false) +
                                "' not allowed, check your username or password");
                            ReplyErrorBusdoc(doc, 
                            "Security Error, User '"+
                                userInfo.getUsername(false) +
                                "' not allowed, check your username or password");
                            return;
                        }
                        m_UserCache.put(userKey, new Boolean(true));
                    }
                }
                
                if (m_hasDefaultServerLicense == false)
                {
                    LicenseInfoCo licenseInfo = doc.getLicenseInfo();
                    if (licenseInfo == null)
                    {
                        s_logger.message(LOG_PREFIX+"No Valid Server License and no License Info in Busdoc");
                        ReplyErrorBusdoc(doc, "No Valid Server License, and no License Info present in Busdoc");
                        return;    
                    }
                    else
                    {
                        if (licenseInfo.checkKey()==false)
                        {
                            s_logger.message(LOG_PREFIX+"No Valid Server License and License Info incorrect !");
                            ReplyErrorBusdoc(doc, "Invalid License Info, or invalid licenseId");
                            return;
                        }
                    }
                }
                
                // Check the Content License
                ContentInfoCo  contentInfo = doc.getContentInfo();
                if (contentInfo == null)
                {
                    s_logger.flowMessage(LOG_PREFIX+"No Content Info (License) present in BusDoc.");
                }
                else
                {
                    s_logger.flowMessage(LOG_PREFIX+"Checking Content Info (License) present in BusDoc.");
                    if (contentInfo.checkLicenseId()==false)
                    {
                        s_logger.errorMessage(LOG_PREFIX+"Obtaining Content License Failed !");
                        ReplyErrorBusdoc(doc, "Invalid Content License or License could not be obtained");
                        return;
                    }
                    s_logger.flowMessage(LOG_PREFIX+"Obtaining Content License is OK");
                }    
            } 
            catch (java.lang.Exception e) 
            {
                if (message != null)
                    s_logger.errorMessage(LOG_PREFIX+"Found exception in source message: " + message);
                s_logger.errorException(e);
                return;
            }        

            // Dispatching
            try {
                Constructor constructor = doc.getConstructor();
        
                if (constructor != null) 
                {
                    String language = constructor.getLanguage();
                    if (procID != null) 
                     // Server Instance specific busdoc
                    {
                        s_logger.message(LOG_PREFIX+"Received Message for Server Instance "+procID + " (process-id)");
                        ServerRuntimeInstance serverInstance = m_controlHandler.getProcess(procID);
                        if (serverInstance != null) 
                        {
                            {
                                if (language != null && language.equals("db"))
                                {
                                    s_logger.message(LOG_PREFIX+"Handling Constructor of type db");
                                    DatabaseHandler dbh = new DatabaseHandler(this,m_controlHandler);
                                    dbh.handleDataBaseConstructor(  serverInstance, 
                                                                    doc, 
                                                                    new com.garrarix.owimpl.b3.database.Constructor(constructor),
                                                                    message.getITimer());
                                }
                                else
                                {
                                    s_logger.errorMessage(LOG_PREFIX+"error, unknown constructor type '"+language+"'");
                                    ReplyErrorBusdoc(   doc, 
                                        "Server error, unknown constructor type '"+language+"'");
                                }
                            }
                            return;
                        }
                        else 
                        {
                            s_logger.errorMessage(LOG_PREFIX+"Error, Cannot find Server Instance (process-id) for id "+procID);
                            ReplyErrorBusdoc(   doc, 
                                "Error, Cannot find Server Instance (process-id) for id "+procID);
                            return;
                        }
                    } 
                    else // No Server Instance.
                    {
                        if (language != null && language.equals("BaanDLL")) 
                        {
                            s_logger.message(LOG_PREFIX+"Handling Constructor of type BaanDLL");
                                
                            handleBaanDLLConstructor(doc, (BaanDLLCall) constructor, message.getITimer());
                            return;
                        }
                        else if (language != null && language.equals("BaanSQL")) 
                        {
                            s_logger.message(LOG_PREFIX+"Handling Constructor of type BaanSQL");
                            handleBaanSQLConstructor(doc, (BaanSQLQuery) constructor, message.getITimer());         
                            return;                            
                        }
                        else if (language != null && language.equals("QueryByDLL"))
                        {
                            s_logger.errorMessage(LOG_PREFIX+"error, constructor type '"+
                                language+"' not supported by generic server");
                            ReplyErrorBusdoc(   doc, 
                                "Server error, constructor type '"+
                                language+"' not supported by generic server");
                            return;
                        }
                        else 
                        {
                            s_logger.errorMessage(LOG_PREFIX+"error, unknown constructor type '"+language+"'");
                            ReplyErrorBusdoc(   doc, 
                                "Server error, unknown constructor type '"+language+"'");
                            return;
                        }   
                    }   

                } 
                else
                {
                    Control control = doc.getControl();

                    if (control == null) 
                    {
                        s_logger.message(LOG_PREFIX+"Handling Update Message");
                        handleUpdateMessage(doc);
                    }
                    else 
                    {
                        s_logger.message(LOG_PREFIX+"Handling Control Message");
                        m_controlHandler.handleControlMessage(doc, control);
                    }   
                }   
            } 
            catch (Throwable e) 
            {
                ReplyErrorBusdoc(   doc, 
                    "Error occured during processing of request: "+e.toString());
            }
        }
        finally
        {
            synchronized ( m_stateLock ) 
            {
                if ( m_state == S_STOPPING )
                    changeState( S_STOPPED );
                m_isProcessing = false;
            }
        }
    }


    public void setITimer(ITimer timer)
    {
        m_timer = timer;
    }
    
    public ITimer getITimer()
    {
        return m_timer;    
    }

    /**
     * Handle Update Message
     */
    private void handleUpdateMessage(BusDoc doc)
    {
        m_controlHandler.STATE_NUM_UPDATE_CALLS++;
        s_logger.errorMessage(LOG_PREFIX+"Error: Handling Update message");
        s_logger.errorMessage(LOG_PREFIX+"Not implemented in generic server implementation");
        ReplyErrorBusdoc(   doc,
                            "Updates not supported, Data Model Updates not implemented");
    }
    
    /**
     * Handle Constructor behind BaanSQL call
     */
    private void handleBaanSQLConstructor(  BusDoc doc, 
                                            BaanSQLQuery query,
                                            ITimer  timer)
    {
        m_controlHandler.STATE_NUM_SQL_CALLS++;

        String  BaanSQLerror = null;
        DataSet ds = null;
        try 
        {
            QueryImpl queryImpl = new QueryImpl(query, null);

                m_callBackObject.ResetTimer();                
                if (timer != null)
                    timer.split("Request");     
    
                DataReplyImpl reply = new DataReplyImpl(query, this.m_factory);
                m_callBackObject.executeQuery(reply, queryImpl);
                ds = reply.getDataSet();
                if (timer != null)
                    timer.split("Query");
        } catch (java.lang.Exception e) 
        {
            BaanSQLerror = e.toString();
      s_logger.message(LOG_PREFIX+"BusListenerImpl: executeQuery: " + BaanSQLerror);
        }

        try {
            BusDoc rdoc = doc.createReply();
            rdoc.setVersion(doc.getVersion());
            if (BaanSQLerror != null && !BaanSQLerror.equals("")) 
            {
                m_factory.createDataSet();
                m_controlHandler.STATE_NUM_BUSERRORS++;
                BusError erroCO = m_factory.createError("error", null);
                erroCO.appendChild(m_factory.createBusinessDataElement(BaanSQLerror));
                rdoc.addCO(erroCO);
            } 
            else
                rdoc.addCO(ds);
            send(rdoc, timer);

            // Update statistics information
            if (timer != null) 
            {
                timer.stop();
                m_controlHandler.STATE_TIME_PROCESSING+= 
                    timer.getTotalTimePassed();
            }
        } catch (java.lang.Exception e) 
        {
            s_logger.errorException(e);
        }    
        return;
    }

    /**
     * Handle Constructor with a BaanDLL call  
     * @param doc
     * @param baandllcall
     */
    private void handleBaanDLLConstructor(  BusDoc doc, 
                                            BaanDLLCall baandllcall,
                                            ITimer  timer)
    {
        m_controlHandler.STATE_NUM_DLL_CALLS++;
        
        Tuple tuple =               null;
        String BaanDLLerror =       null;
        String appErrorMsg =        null;

        try {

            // Convert input parameters
            // of call to BusinessElements
            Node doc_params = baandllcall.getParameters();
            ParameterImpl[] mydoc_params = new ParameterImpl[doc_params.getChildNodes().getLength()];
            Node calldocpar = doc_params.getFirstChild();
            int indx = 0;
            while (calldocpar != null) 
            {
                mydoc_params[indx++] = new ParameterImpl((Element) calldocpar);
                calldocpar = calldocpar.getNextSibling();
            }

            ReturnParameterImpl retparam = null;
            String methodname_xml = getValidTagName(baandllcall.getMethodName());
            Element methodelem = baandllcall.getMethod();
            String m_scope = methodelem.getAttribute("scope");
            if (m_scope != null && !m_scope.equals("")) 
            {
                ElementImpl localRetValEl = new ElementImpl(methodname_xml);
                ((ElementImpl) methodelem).copyAttributesInto(localRetValEl);
                retparam = new ReturnParameterImpl(localRetValEl);
            }
     
            m_callBackObject.ResetTimer();                
            if (timer != null)
                timer.split("to server app");       
            appErrorMsg = m_callBackObject.dispatch(
                baandllcall.getDLLName(),
                baandllcall.getMethodName(),
                mydoc_params,
                retparam);
            if (timer != null)
                timer.split("from server app");
    
            String rt = methodelem.getAttribute("rt");
            if (rt != null && !rt.equals("")) 
            {
                methodname_xml = rt;
            }
            BusinessElement dataEl = m_factory.createBusinessElement(
                methodname_xml);
            
            // Convert output parameters and the return parameter
            // to BusinessElements
            if (retparam != null) 
            {
                Element returnVal = ((ParameterImpl) retparam).getReturnData();
                if (returnVal != null) 
                    dataEl.appendChild(returnVal);
            }
            for (int i = 0; i < mydoc_params.length; i++) 
                if (mydoc_params[i].getScope() != 1)
                    dataEl.appendChild(mydoc_params[i].getReturnData());                
    
            // Creates a Tuple
            tuple = m_factory.createTuple();
            
            // Stores the result as original data of the Tuple
            tuple.setCurrent(null);
            tuple.setOriginal(dataEl);    
    
        } catch (java.lang.Exception e) 
        {
            BaanDLLerror = e.toString();
            s_logger.flowMessage(LOG_PREFIX+"BusListenerImpl: dispatch: " + BaanDLLerror);
        }

        try {
            DataSet dataSet = m_factory.createDataSet();

            // Create Application Error
            if (appErrorMsg != null && !appErrorMsg.equals("")) 
            {
                m_controlHandler.STATE_NUM_APPERRORS++;
                Node erroCO = m_factory.createBusinessElement("error");
                erroCO.appendChild(m_factory.createBusinessDataElement(appErrorMsg));
                dataSet.appendChild(erroCO);
            }
            else if (tuple != null)
                dataSet.addTuple(tuple);

            // Create Reply BusDoc
            BusDoc rdoc = doc.createReply();
            rdoc.setVersion(doc.getVersion());
            rdoc.addCO(dataSet);

            // Create BusError
            if (BaanDLLerror != null && !BaanDLLerror.equals("")) 
            {
                m_controlHandler.STATE_NUM_BUSERRORS++;
                BusError erroCO = m_factory.createError("error", null);
                erroCO.appendChild(m_factory.createBusinessDataElement(BaanDLLerror));
                rdoc.addCO(erroCO);
            }
            
            // Send reply
            send(rdoc, timer);

            // Update statistics information
            if (timer != null) 
            {
                timer.stop();
                m_controlHandler.STATE_TIME_PROCESSING+= 
                    timer.getTotalTimePassed();
            }
        } catch (java.lang.Exception e) 
        {
            s_logger.errorException(e);
        }    
        return;
    }

    /**
     * Reply to a received request with a DataSet.
     * @param doc
     * @param dataSet
     * @param timer
     */
    public void ReplyDataSet(BusDoc doc, DataSet dataSet, ITimer timer)
    {
        try 
        {
            BusDoc replyDoc = doc.createReply();                
            replyDoc.setVersion(doc.getVersion());

            // Add the dataSet to the replyDoc
            replyDoc.addCO(dataSet);

            // Send the reply back
            send(replyDoc, timer);
        } catch (BusException e) {
            s_logger.message(LOG_PREFIX+"Error Sending reply " + e.toString());
        }
    }
       
    /**
     * Reply to a received request
     * @param doc
     * @param actionType
     * @param actionParameter
     */
    public void ReplyActionMessage(BusDoc doc, String actionType, String actionParameter)
    {
        try 
        {
            BusDoc repDoc = doc.createReply();                
            repDoc.setVersion(doc.getVersion());

            Control control = m_factory.createControl();
            control.setTypeIsReplyOnAction();

            Action action = m_factory.createAction();
            action.setActionType(actionType);
            action.setActionParameter(actionParameter);
            control.setAction(action);

            repDoc.addCO(control);
            // Send the reply back
            send(repDoc, null);
        } catch (BusException e) {
            s_logger.message(LOG_PREFIX+"Error Sending reply " + e.toString());
        }
    }


    /**
     * Reply to a received reqest with an errorBusdoc
     * @param doc
     * @param errorText
     */
    public void ReplyErrorBusdoc(BusDoc doc, String errorText)
    {
        m_controlHandler.STATE_NUM_FATALERRORS++;
        
        try 
        {
            BusDoc repDoc = doc.createReply();                
            repDoc.setVersion(doc.getVersion());

            BusError busError = m_factory.createError("error", null);
            busError.appendChild(m_factory.createBusinessDataElement(errorText));
            repDoc.addCO(busError);
            // Send the reply back
            send(repDoc, null);
        } catch (java.lang.Exception e) 
        {
            s_logger.errorException(e);
        }
    }
        
    /**
     * Parses the incoming busdocs notification, returns actual busdoc
     */
    private BusDoc parse(Message message) throws com.valmeren.exception.BusException
    {
        BusDoc busDoc = null;

        synchronized (getClass()) // only parse 1 doc at a time
        {
            if (message.HasMessageDigest() && message.CheckMessageDigest() == false)
            {
                BusException x = new BusException("GENERIC SERVER: Wrong Message Digest, message ignored !!");
                s_logger.errorException(x);
                throw x;
            }

            m_saxEventHandler.reset();
            ByteArrayInputStream textAsInputStream = new ByteArrayInputStream(message.getText());
            InputSource inputSource;
            inputSource = new InputSource(textAsInputStream);

            try 
            {
                m_saxEventGenerator.parse(inputSource);
            } 
            catch (SAXParseException e) 
            {
                String m = e.toString() +
                    " at (line, col): (" +
                    e.getLineNumber () +
                    ", " + e.getColumnNumber() + ")";
                BusException be =  new BusException(m);
                s_logger.errorException(be);
                throw be;
            } 
            catch (SAXException e) 
            {
                BusException x = new BusException(e.toString());
                s_logger.errorException(x);
                throw x;
            } 
            catch (IOException e) 
            {
                BusException x = new BusException(e.toString());
                s_logger.errorException(x);
                throw x;
            }

            busDoc = m_saxEventHandler.getBusDoc();
        }
        return busDoc;
    }

    /**
     * Sends the BusDoc after a Reply
     * @param busDoc
     * @param timer
     * @throws BusException
     */
    private void send(BusDoc busDoc, ITimer timer) throws BusException
    {
        s_logger.Xml(busDoc);
        Message message = busDoc.toMessage();   
        message.setITimer(timer);
        
        URI to = busDoc.getHeader().getReceiver().getSentTo();

        IConnection connection = m_middleware.getConnected(to);   
        message.setURI(to);
        if (message.HasMessageDigest())
            message.addMessageDigest();
        connection.send(message);
    }

    /**
     * Builds the key under which the result of a user identity check is cached
     */
    private static String userCacheKey(String userName, String password)
    {
        return userName + '\u0000' + (password == null ? "" : password);
    }

    /**
     * Replaces backslashes by underscores, so the name can be used as a tag name
     */
    private static String getValidTagName(String str) {
        StringBuffer result = new StringBuffer(str);
        for (int i = 0; i < result.length(); i++) 
        {
            if (result.charAt(i) == '\\')
                result.setCharAt(i, '_');
        }
        return result.toString();
    }
    
    public String toString()
    {
        return super.toString() + stateToString( m_state );        
    }
}
