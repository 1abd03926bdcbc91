package com.calravio.bdeimpl.generic;

import com.garrarix.b3.dom.Element;
import com.selnedor.taimpl.event.IBaanDomEvent;

/**
 * The class 'Event' represents the received Bde-Event.
 * Acknowledgement is delegated to the callback event it was originated from.
 */
public class Event extends BdeProxy {
    
    /** XPaths */
    private static final String TAG_ROOT = "PublishRequest";
    private static final String TAG_DATAAREA = "DataArea";
    private static final String TAG_CONTROLAREA = "ControlArea";

    // control area
    private static final String EVENT_REQUEST_ID = "eventRequestID";
    private static final String EVENT_ENTITY = "eventEntity";
    private static final String EVENT_ACTION = "eventAction";
    private static final String EVENT_TIMESTAMP = "eventTimeStamp";
    private static final String EVENT_SUPPLIER = "eventSupplier";
    private static final String EVENT_TS_SEQUENCENR = "eventTimeStampSequenceNr";
    private static final String EVENT_CONSUMER = "eventConsumer";
    private static final String EVENT_MORE_BATCHES = "eventHasMoreBatches";
    private static final String EVENT_PRIORITY = "eventPriority";
    private static final String EVENT_CONTENT_TYPE = "eventContentType";

    private static final String EVENT_REFERENCE = "EventReference";
    private static final String EVENT_REFERENCE_TYPE = "eventReferenceType";
    private static final String EVENT_REFERENCE_INFO = "eventReferenceInfo";


    /** The associated data object. */
    private BdeProxy m_ControlArea;
    private BdeProxy m_DataArea;
    private IBaanDomEvent m_callBackEvent;

    /**
     * Constructor.
     */
    Event(IBaanDomEvent callBackEvent) throws BdeImplException {
        // The root built here is replaced at once by the received node.
        super(TAG_ROOT);
        
        m_callBackEvent = callBackEvent;
        
        // The received node must be an Element. The DataArea and ControlArea components are then
        // looked up inside that received document.
        setRoot((Element)callBackEvent.getNode());

        m_DataArea = this.getComponent (TAG_DATAAREA);
        m_ControlArea = this.getComponent(TAG_CONTROLAREA);
    }


    /**
     * Constructor.
     */
    public Event () {
        super(TAG_ROOT);
        // ControlArea is added before DataArea, which fixes their order in the document.
        m_ControlArea = new BdeProxy(TAG_CONTROLAREA);
        m_DataArea = new BdeProxy(TAG_DATAAREA);
        addBde(m_ControlArea);
        addBde(m_DataArea);
    }

    /**
     * For internal usage to get the control area.
     * @return
     */
    Element getControlArea() {
        return m_ControlArea.getRoot();
    }

    /**
     * For internal usage to get the data area.
     * @return
     */
    Element getDataArea() {
        return m_DataArea.getRoot();
    }

    public void acknowledge() {
    	// Events made with the public constructor have no callback, so acknowledging them does
    	// nothing.
    	if( m_callBackEvent != null )
    		m_callBackEvent.acknowledge();
    }
    
    /**
     * Get the Id for the request.
     * @return The operation request ID.
     */
    public String getRequestID () {
        // All getters below return "" when the element is missing or empty.
        return this.m_ControlArea.getValueNoChecks(EVENT_REQUEST_ID);
    }

    /**
     * Set the id for this request.
     * @param requestId The operation request ID.
     * @throws BdeImplException
     */
    public void setRequestID (String requestId) throws BdeImplException {
        // Setters replace a direct child of the same name, ignoring case, or append a new one.
        this.m_ControlArea.setValue(EVENT_REQUEST_ID, requestId);
    }

    /**
     * Get the name of the Business Data Entity for this request.
     * @return The Business Data Entity name.
     */
    public String getEntity () {
        return this.m_ControlArea.getValueNoChecks(EVENT_ENTITY);
    }

    /**
     * Set the name of the Business Data Entity for this request.
     * @param entity The Business Data Entity name.
     * @throws BdeImplException
     */
    public void setEntity (String entity) throws BdeImplException {
        this.m_ControlArea.setValue(EVENT_ENTITY, entity);
    }


    /**
     * Get the action for the response.
    * @return The Operation Method field.
     */
    public String getAction () {
        return this.m_ControlArea.getValueNoChecks(EVENT_ACTION);
    }

    /**
     * Set the action for the response.
     * @param action The Operation Method field.
     * @throws BdeImplException
     */
    public void setAction (String action) throws BdeImplException {
        this.m_ControlArea.setValue(EVENT_ACTION, action);
    }


    /**
     * Get the Time Stamp from the response.
     * @return The time stamp from the response.
     */
    public String getTimeStamp () {
        return this.m_ControlArea.getValueNoChecks(EVENT_TIMESTAMP);
    }

    /**
     * Set the Time Stamp for the response of the participant.
     * @param timeStamp The time stamp for the response.
     * @throws BdeImplException
     */
    public void setTimeStamp (String timeStamp) throws BdeImplException {
        this.m_ControlArea.setValue(EVENT_TIMESTAMP, timeStamp);
    }


    /**
     * Get the Supplier from the  response.
     * @return The caller id from the response.
     */
    public String getSupplier () {
        return this.m_ControlArea.getValueNoChecks(EVENT_SUPPLIER);
    }

    /**
     * Set the Supplier for the response of the participant.
    * @param supplier The caller id from the response.
     * @throws BdeImplException
     */
    public void setSupplier (String supplier) throws BdeImplException {
        this.m_ControlArea.setValue(EVENT_SUPPLIER, supplier);
    }


    /**
     * Get the Time Stamp Sequence Nr from the response.
     * @return The time stamp sequence nr from the response.
     */
    public String getTimeStampSequenceNr () {
        return this.m_ControlArea.getValueNoChecks(EVENT_TS_SEQUENCENR);
    }

    /**
     * Set the Time Stamp Sequence Nr for the response of the participant.
     * @param seqNr The time stamp sequence nr from the response.
     * @throws BdeImplException
     */
    public void setTimeStampSequenceNr (String seqNr) throws BdeImplException {
        this.m_ControlArea.setValue(EVENT_TS_SEQUENCENR, seqNr);
    }


    /**
     * Get the conent type for this event.
     * @return The conent type.
     */
    public String getContentType () {
        return this.m_ControlArea.getValueNoChecks(EVENT_CONTENT_TYPE);
    }

    /**
     * Set the content type for this event.
     * @param contentType The content type.
     * @throws BdeImplException
     */
    public void setContentType (String contentType) throws BdeImplException {
        this.m_ControlArea.setValue(EVENT_CONTENT_TYPE, contentType);
    }


    /**
     * Get the event reference.
     * @return The event reference.
     */
    public EventReference getEventReference() throws BdeImplException {
        Element er = m_ControlArea.getComponent(EVENT_REFERENCE).getRoot();
        return new EventReference(er);
    }

    /**
     * Set the event reference.
     * @param eventReference The self created event reference.
     * @throws BdeImplException
     */
    public void setEventReference (EventReference eventReference) throws BdeImplException {
        // An existing reference is kept, and the one passed in is then ignored without error.
        if(!this.m_ControlArea.hasComponent(EVENT_REFERENCE)) {
            this.m_ControlArea.addBde(eventReference);
        }
    }

    /**
     * Get the consumer.
     * @return The consumer.
     */
    public String getConsumer () {
        return this.m_ControlArea.getValueNoChecks(EVENT_CONSUMER);
    }

    /**
     * Set the consumer.
     * @param consumer The consumer.
     * @throws BdeImplException
     */
    public void setConsumer (String consumer) throws BdeImplException {
        this.m_ControlArea.setValue(EVENT_CONSUMER, consumer);
    }


    /**
     * Get the hasMoreBatches indicator.
     * @return The hasMoreBatches indicator.
     */
    public String getHasMoreBatches () {
        return this.m_ControlArea.getValueNoChecks(EVENT_MORE_BATCHES);
    }

    /**
     * Set if the action has more batches.
     * @param hasMoreBatches The hasMoreBatches indicator.
     * @throws BdeImplException
     */
    public void setHasMoreBatches (String hasMoreBatches) throws BdeImplException {
        this.m_ControlArea.setValue(EVENT_MORE_BATCHES, hasMoreBatches);
    }


    /**
     * Get the priority.
     * @return The priority.
     */
    public String getPriority () {
        return this.m_ControlArea.getValueNoChecks(EVENT_PRIORITY);
    }

    /**
     * Set the priority for this response.
     * @param priority The priority.
     * @throws BdeImplException
     */
    public void setPriority (String priority) throws BdeImplException {
        this.m_ControlArea.setValue(EVENT_PRIORITY, priority);
    }



    /**
     * Get an iterator over the nodes of the data area.
     * @return Returns the iterator to iterate over nodeset.
     */
    public BdeIteratorImpl getIterator () {
        // Iterates every child node of DataArea, not just the first entry that getData returns.
        return new BdeIteratorImpl(this.m_DataArea.getRoot().getChildNodes());
    }


    /**
     * Get the Data Area as a BdeProxy to access all fields in the data area.
     * @return The data.
     */
    public BdeProxy getData () {

        BdeProxy bo = null;

        Element dataRoot = m_DataArea.getRoot();
        if (dataRoot == null) {
            return null;
        }

        // first child of the Data Area is the Bde
        dataRoot = (Element)dataRoot.getFirstChild();

        bo = new BdeProxy(dataRoot);

        return bo;
    }

    /**
     * Set the whole Data Area with values from the provided BdeProxy.
     *
     * @param data the data to set for this event. First element under 'data' is the data object (e.g Order)
     */
    public void setData (BdeProxy data) {
        // Appends like addData; data already present is kept.
        if (data == null) {
            return;
        }

        m_DataArea.addBde(data);
    }


    /**
     * Add to the event's Data Section the data in the provided BdeProxy.
     * @param data the data to add to this event. First element under 'data' is the data object (e.g Order)
     */
    public void addData (BdeProxy data) {

        if (data == null) {
            return;
        }

        m_DataArea.addBde(data);
    }
    
    
    /**
     * Creates an EventReference.
     * @param eventReferenceType The type which is used when publishing.
     * @param eventReferenceInfo The reference information added to the event reference.
     * @return Returns a new created EventReference
     * @throws BdeImplException
     */
    public EventReference createEventReference (String eventReferenceType, BdeProxy eventReferenceInfo) throws BdeImplException {
    	return new EventReference(eventReferenceType, eventReferenceInfo);
    }


    /**
     * The EventReference contains information to identify the receivers of this event.
     */
    public class EventReference extends BdeProxy {
        /**
         * Constructor.
         */
        public EventReference (String eventReferenceType, BdeProxy eventReferenceInfo) throws BdeImplException {
            super (EVENT_REFERENCE);
            
            // Failures are swallowed. A null eventReferenceInfo leaves the reference holding only
            // its type.
            try {
                this.setValue (EVENT_REFERENCE_TYPE, eventReferenceType);
                this.addBde (eventReferenceInfo);
            } catch ( Exception e ) {
                
            }
        }

        /**
         * Constructor.
         */
        EventReference (Element doc) {
            super(doc);
        }


        /**
         * Get the event reference type.
         * @throws BdeImplException
         * @return The event reference type.
         */
        public String getReferenceType() throws BdeImplException {
            return this.getValue(EVENT_REFERENCE_TYPE);
        }

        /**
         * Get the event reference information.
         * @return The event reference information.
         */
        public BdeProxy getReferenceInfo() throws BdeImplException {
            return this.getComponent(EVENT_REFERENCE_INFO);
        }
    }	
}
