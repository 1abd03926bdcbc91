package com.calravio.bdeimpl.generic;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.NodeList;
import com.garrarix.b3impl.boi1.UserSession;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.co.DataSet;
import com.valmeren.exception.BusException;
import com.valmeren.xml.dom.ElementImpl;
import com.calravio.bdeimpl.generic.impl.BdeReply;
import com.calravio.bdeimpl.generic.impl.BdeRequest;
import com.calravio.bdeimpl.generic.impl.ControlArea;

/**
 * The engine of the generic BDE implementation: it sends each BDE request as a BaanDLL call
 * (DLL = BDE, method = BDE method) to the bus component it is initialized for, through a
 * composed BusinessDocumentManager, and reads the reply. A Result in the reply becomes a
 * BdeImplResultException, a bus failure a BdeImplCommunicationException. The InformationArea of
 * the last reply is kept as the information of this manager.
 * A subclass of BusinessDataEntityImpl for its logger.
 */
public class BdeManager extends BusinessDataEntityImpl {

    /** The receiver of published events, see StringReceiver */
    private static final String EVENT_LIBRARY = "com.selnedor.ta.event.EventManager";
    private static final String EVENT_FUNCTION = "publish";

    private static final String MTD_SUPPORTS_REF_INTEGRITY = "SupportsReferentialIntegrity";
    private static final String MTD_SUPPORTS_PROC_SCOPE = "SupportsProcessingScope";
    private static final String MTD_CREATE_REF = "CreateRef";
    private static final String MTD_DELETE_REF = "DeleteRef";

    private static final String TAG_SUPPORTED = "supported";
    private static final String TAG_PROCESSING_SCOPE = "processingScope";
    private static final String TAG_AUTOMATIC_REFERENCES = "automaticReferences";

    private BusinessDocumentManager m_bdm = null;
    private int m_iteratorFetchSize;
    /** messages of the InformationArea of the last reply, null for none */
    private NodeList m_information = null;
    /** sent with each request once set */
    private int m_processingScope = -1;
    private boolean m_automaticReferences = true;


    /**
     * The time-out and the iterator fetch size come from the adapter client configuration.
     * @throws BdeImplCommunicationException
     */
    public BdeManager() throws BdeImplCommunicationException {
        super("BdeManager");
        try {
            m_bdm = new BusinessDocumentManager();
            m_iteratorFetchSize = AdapterClientContext.getCurrent().getIteratorSize();
        } catch (BusException e) {
            throw new BdeImplCommunicationException(e.getMessage());
        } catch (OWConfigurationException e) {
            throw new BdeImplCommunicationException(e.getMessage());
        }
    }

    /**
     * Connect to the bus component.
     * @param busComponent the bus component; null or "" for the default backend
     * @throws BdeImplCommunicationException
     */
    public void initialize(String busComponent) throws BdeImplCommunicationException {
        try {
            m_bdm.initialize(busComponent);
        } catch (BusException e) {
            s_logger.errorMessage("Initializing BDE manager for '" + busComponent + "' failed: " + e.getMessage());
            throw new BdeImplCommunicationException(e.getMessage());
        }
    }

    public void ping() throws BdeImplCommunicationException {
        try {
            m_bdm.ping();
        } catch (BusException e) {
            throw new BdeImplCommunicationException(e.getMessage());
        }
    }

    public void close() throws BdeImplCommunicationException {
        try {
            m_bdm.close();
        } catch (BusException e) {
            throw new BdeImplCommunicationException(e.getMessage());
        }
    }

    /**
     * The requests go for the user of the session; call it before initialize.
     */
    public void addToUserSession(UserSession userSession) throws BdeImplCommunicationException {
        try {
            m_bdm.addToUserSession(userSession);
        } catch (BusException e) {
            throw new BdeImplCommunicationException(e.getMessage());
        }
    }

    /**
     * @param timeOut time-out of each request in milliseconds, 0 for none
     */
    public void setTimeOut(long timeOut) {
        m_bdm.setTimeOut(timeOut);
    }

    public long getTimeOut() {
        return m_bdm.getTimeOut();
    }

    public int getIteratorFetchSize() {
        return m_iteratorFetchSize;
    }

    public void setIteratorFetchSize(int fetchSize) {
        m_iteratorFetchSize = fetchSize;
    }

    public boolean hasInformation() {
        return m_information != null && m_information.getLength() > 0;
    }

    public void clearInformation() {
        m_information = null;
    }

    /**
     * @return the messages of the InformationArea of the last reply
     */
    public BdeProxyIterator getInformation() {
        if (m_information == null)
            return new BdeProxyIterator(new ElementImpl("InformationArea").getChildNodes());
        return new BdeProxyIterator(m_information);
    }

    /**
     * The processing scope is sent with each following request.
     */
    public void setProcessingScope(int scope) {
        m_processingScope = scope;
    }

    /**
     * Disabled, each following request asks the back-end to leave the references alone; use
     * createReference and deleteReference then.
     */
    public void automaticReferences(boolean autoReferences) {
        m_automaticReferences = autoReferences;
    }

    /**
     * Execute the method of the BDE on the entity.
     * @return the BDE of the reply, or null when the reply holds none
     */
    public BdeProxy executeBdeRequest(BdeProxy bde, BdeSelectionImpl selection, BdeFilterImpl filter, String bdeName, String method) throws BdeImplCommunicationException, BdeImplResultException {
        Element result = executeBdeRequest((BusinessDataEntityImpl)bde, selection, filter, bdeName, method);
        return result == null ? null : new BdeProxy(result);
    }

    /**
     * Execute the method of the BDE on the entity.
     * @return the BDE of the reply, or null when the reply holds none
     */
    public Element executeBdeRequest(BusinessDataEntityImpl bde, BdeSelectionImpl selection, BdeFilterImpl filter, String bdeName, String method) throws BdeImplCommunicationException, BdeImplResultException {
        return executeBdeRequest(bdeName, method, selection, filter, bde).getBde();
    }

    /**
     * Execute the method of the BDE on the data, which may be null.
     */
    public BdeReply executeBdeRequest(String bdeName, String method, BdeSelectionImpl selection, BdeFilterImpl filter, BusinessDataEntityImpl data) throws BdeImplCommunicationException, BdeImplResultException {
        s_logger.flowMessage("Executing '" + method + "' of '" + bdeName + "'");
        BdeRequest request = new BdeRequest(bdeName, method);
        request.setSelection(selection);
        request.setFilter(filter);
        if (data != null)
            request.setBde(data.getRoot());
        return executeBdeRequest(request);
    }

    /**
     * Send the request and read the reply; its InformationArea becomes the information of this
     * manager.
     * @exception BdeImplResultException the reply holds a Result
     * @exception BdeImplCommunicationException the request did not get a reply
     */
    public BdeReply executeBdeRequest(BdeRequest request) throws BdeImplCommunicationException, BdeImplResultException {
        if (m_processingScope >= 0)
            request.setControlAreaTag(TAG_PROCESSING_SCOPE, "" + m_processingScope);
        if (!m_automaticReferences)
            request.setControlAreaTag(TAG_AUTOMATIC_REFERENCES, "false");

        DataSet data;
        try {
            data = m_bdm.retrieveData(request);
        } catch (BusException e) {
            s_logger.errorMessage("Executing '" + request.getMethodName() + "' of '" + request.getDLLName() + "' failed: " + e.getMessage());
            throw new BdeImplCommunicationException(e.getMessage());
        }
        if (data == null || data.getFirstTuple() == null)
            throw new BdeImplCommunicationException("No reply data for '" + request.getMethodName() + "' of '" + request.getDLLName() + "'");

        BdeReply reply = new BdeReply(data);
        m_information = reply.getInformationAreaMessages();
        if (reply.isBdeResult()) {
            s_logger.message("'" + request.getMethodName() + "' of '" + request.getDLLName() + "' answered with a Result");
            throw new BdeImplResultException(new BdeProxy(reply.getResultMessage()));
        }
        return reply;
    }

    /**
     * Publish the event to the event manager; its ControlArea tags go into the request's
     * ControlArea, its DataArea becomes the request's DataArea.
     */
    public void publishEvent(Event event) throws BdeImplCommunicationException, BdeImplResultException, BdeImplException {
        BdeRequest request = new BdeRequest(EVENT_LIBRARY, EVENT_FUNCTION);
        request.setControlAreaTags(event.getControlArea());
        request.setDataArea(event.getDataArea());
        executeBdeRequest(request);
    }

    public boolean supportsReferentialIntegrity(String bdeName) throws BdeImplCommunicationException, BdeImplResultException {
        return isSupported(new BdeRequest(bdeName, MTD_SUPPORTS_REF_INTEGRITY));
    }

    public boolean supportsProcessingScope(String bdeName, int scope) throws BdeImplCommunicationException, BdeImplResultException {
        BdeRequest request = new BdeRequest(bdeName, MTD_SUPPORTS_PROC_SCOPE);
        request.setControlAreaTag(TAG_PROCESSING_SCOPE, "" + scope);
        int savedScope = m_processingScope;
        m_processingScope = scope;
        try {
            return isSupported(request);
        } finally {
            m_processingScope = savedScope;
        }
    }

    /**
     * Create the reference, in the BDE of the reference.
     */
    public void createReference(BdeProxy reference) throws BdeImplCommunicationException, BdeImplResultException {
        executeBdeRequest(reference.getRootName(), MTD_CREATE_REF, null, null, reference);
    }

    /**
     * Delete the reference, in the BDE of the reference.
     */
    public void deleteReference(BdeProxy reference) throws BdeImplCommunicationException, BdeImplResultException {
        executeBdeRequest(reference.getRootName(), MTD_DELETE_REF, null, null, reference);
    }

    /**
     * @return whether the ControlArea of the reply says supported
     */
    private boolean isSupported(BdeRequest request) throws BdeImplCommunicationException, BdeImplResultException {
        ControlArea controlArea = executeBdeRequest(request).getControlArea();
        return controlArea != null && "true".equals(controlArea.getControlAreaTagValue(TAG_SUPPORTED));
    }
}
