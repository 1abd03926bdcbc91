/*
 * Reads audited records from the ERP backend one set at a time and hands them out one element at a
 * time as an Iterator. initialize builds a DLL call that carries the table, the selection
 * criteria, the set size and a cursor, and stores it as the next request. fetch sends that request
 * synchronously and passes the answer to a Set, which keeps the returned record set and walks its
 * tuples. The cursor node in each answer decides what comes next: zero marks the last set, and any
 * other value prepares a reply request carrying that node. nextElement and hasMoreElements go
 * through waitForElements, which swaps in the next Set only when the current one has no tuples
 * left.
 */
package com.garrarix.erp.audit;

import com.garrarix.b3.boi1.BusinessObject;
import com.garrarix.b3.boi1.BusinessObjectManager;
import com.garrarix.b3.dom.Node;
import com.garrarix.b3impl.boi1.IBusinessElementAdapter;
import com.garrarix.b3impl.connection.BusTimeOutException;
import com.garrarix.owimpl.fw.ccf.AdapterClientContext;
import com.garrarix.owimpl.fw.ccf.OWConfigurationException;
import com.garrarix.owimpl.fw.log.ILogger;
import com.garrarix.owimpl.fw.log.LoggerFactory;
import com.valmeren.bdf.BusApplicationException;
import com.valmeren.bdf.BusSynchronizationException;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.bdf.Iterator;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.CommunicationObject;
import com.valmeren.co.DataSet;
import com.valmeren.co.Tuple;
import com.valmeren.exception.BusException;
import com.valmeren.parse.BusDocListener;
import com.valmeren.services.directory.BusComponent;
import com.valmeren.services.directory.URI;
import com.valmeren.services.runtime.Registry;
import com.valmeren.version.Version;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This class is used by the AuditBoi to buffer the incoming data from the backend.
 */
public class AuditReader extends Iterator {

    private static final ILogger s_logger =
        LoggerFactory.createLogger(
            "com.garrarix.erp.audit",
            "AuditReader");

    static {
        // The initial buffer size is taken from the configured iterator size
        try {
            // The iterator size from the current adapter client configuration becomes the SetSize
            // of every request until hintNextBufferSize changes it. If the configuration cannot be
            // read, 250 is used.
            initialBufferSize = AdapterClientContext.getCurrent().getIteratorSize();
        } catch (OWConfigurationException e) {
            initialBufferSize = 250;
        }
        // AdapterVersion20 is true only when the build number string is exactly "2.0". In that
        // case initialize sets a sender and a receiver on its first message.
        if (Version.getB3BuildNumber().equals("2.0"))
            AdapterVersion20 = true;
        else
            AdapterVersion20 = false;
    }

    /**
     * inner class that holds the result of one busdoc (contains a tuple...)
     */
    private class Set implements BusDocListener {
        /**
         * Set when the cursor node in the answer is zero or the answer has no cursor. Once the
         * current Set has this flag, fetch sends no further requests and waitForElements ends the
         * iteration.
         */
        boolean isLastSet = false; // If ERP signals the end of query
        /**
         * Becomes true at the end of onReceive, whatever the answer held. waitForElements waits on
         * this flag.
         */
        boolean available = false;

        /**
         * Holds backend or audit errors recorded by onReceive. get rethrows it, and fetch and
         * waitForElements turn it into a thrown exception.
         */
        BusSynchronizationException exception;
        /**
         * Record set of the answer. setNextTuple detaches tuples from it as they are consumed.
         */
        RecordSet data; // busdoc.RecordSet
        /**
         * Next tuple to hand out, or null when the set is used up. waitForElements and
         * hasMoreLocalElements both test this field.
         */
        Tuple tuple; // busdoc.Tuple

        synchronized BusinessElement get() throws BusException {
            if (exception != null) {
                throw exception;
            }
            // Returns the current image of the tuple and advances before returning, so each call
            // consumes exactly one tuple. A tuple with no current image is treated as a broken
            // answer.
            BusinessElement res = tuple.getCurrent();
            if (res == null) {
                throw new BusSynchronizationException("Backend sent invalid dataset");
            }
            setNextTuple();
            return res;
        }

        /**
         * The first call scans the record set's children for the first Tuple. Later calls step to
         * the following tuple and remove the consumed one from the record set. Tuples whose
         * current element is null are skipped and removed too. For example, children A (current
         * null) and B leave tuple = B with A removed, and a record set with no usable tuple leaves
         * tuple null.
         */
        private void setNextTuple() {
            Tuple t = null;
            if (tuple == null) {
                // First get the dom
                Node c = data.getFirstChild();
                while (c != null) {
                    if (c instanceof Tuple) {
                        t = (Tuple) c;
                        break;
                    }
                    c = c.getNextSibling();
                }
            } else {
                t = tuple.getNextTuple();
                data.removeChild(tuple);
            }
            while (t != null && t.getCurrent() == null) {
                tuple = t;
                t = t.getNextTuple();
                data.removeChild(tuple);
            }
            tuple = t;
        }
        
        /**
         * Method onError.
         * @param arg0
         * @param arg1
         * @see BusDocListener#onError(String, String)
         */
        public void onError(String arg0, String arg1) {
        }

        /**
         * Method onReceive.
         * @param doc
         * @see BusDocListener#onReceive(BusDoc)
         */
        public synchronized void onReceive(BusDoc doc) {
            // fetch registered this correlation id before sending, and it is released as soon as
            // the answer arrives.
            Registry.unRegisterManager(doc.getHeader().getCorrelationId(), null, null);

            // Busdoc errors are stored in exception and logged. Processing still continues, so the
            // sender and the dataset are read anyway.
            if (doc.hasErrors()) {
                Enumeration errs = doc.getErrors();
                exception = new BusSynchronizationException("Errors in busdoc\n");
                Vector excs = new Vector();
                while (errs.hasMoreElements()) {
                    excs.addElement(errs.nextElement());
                }
                exception.setErrors(excs);

                s_logger.message(
                    "The backend signaled an error. "
                        + "The following exception is available");
                s_logger.errorException(exception);
            }

            // The replying component and its reply-to address become the backend for later
            // requests.
            URI sender = doc.getHeader().getSender().getReplyTo();
            backendURI = sender;
            backend = doc.getHeader().getSender().getComponent();

            CommunicationObject bdco = doc.getFirstCO();
            if (bdco instanceof DataSet) {
                DataSet dataset = (DataSet) bdco;

                // This is used to verify that this was really an audit busdoc
                // Uses the busdoc.AuditResult (contains a tuple...)
                AuditResult obj = (AuditResult) dataset.getFirstTuple().getOriginal();
                AuditErrors errors = obj.getAuditErrors();
                int n = errors.sizeAuditError();

                // Audit errors reported inside the result take the place of the record set.
                // exception receives them, data stays unset and isLastSet is left unchanged.
                if (n > 0) {
                    Vector excs = new Vector(n);
                    for (int i = 0; i < n; i++) {
                        excs.addElement(errors.getAuditErrorAt(i));
                    }
                    exception = new BusSynchronizationException("Returned request did not contain query");
                    exception.setErrors(excs);
                } else {
                    AuditCursor scursor = obj.getAuditCursor();
                    if (scursor != null) {
                        int node = scursor.getNode();
                        // A non-zero node means more records remain. setNextBusDoc then prepares a
                        // reply to this answer that carries the node, so the next fetch continues
                        // from there. For example, node 0 marks the last set, while node 42 queues
                        // a request with node 42.
                        if (node == 0) {
                            isLastSet = true;
                        } else {
                            setNextBusDoc(doc, node);
                        }
                    } else {
                        // Empty audit
                        isLastSet = true;
                    }
                    // At this point tuple is still null, so setNextTuple starts from the first
                    // child of the new record set.
                    data = obj.getRecordSet();
                    setNextTuple();
                }
            }
            // These are set last so that a waiting thread sees a fully built Set. notifyAll wakes
            // threads waiting on this Set's monitor.
            available = true;
            notifyAll();
        }
    }

    /**
     * next is the Set being fetched or already received, and current is the Set being read.
     * waitForElements promotes next to current and then clears next.
     */
    Set next;
    Set current;
    BusinessDocumentManager manager;
    BusComponent me;
    BusComponent backend;
    URI backendURI;
    BusDocFactory factory;
    /**
     * Set size for the DLL call. initialize replaces this default with initialBufferSize.
     */
    int nextSize = 250;
    /**
     * The audit cursor is passed as inout in every query. setNextBusDoc sets its node when the
     * next request is prepared.
     */
    AuditCursor cursor = null;
    SelectionCriteria criteria;
    String auditTable;
    BaanDLLCall auditfunction;
    /**
     * Prepared request that the next fetch will send. setNextBusDoc replaces it and
     * hintNextBufferSize rebuilds its query.
     */
    BusDoc busdoc;
    
    static int initialBufferSize;
    static boolean AdapterVersion20;
		
    /**
     * Constructor for AuditReader.
     */
    public AuditReader(
        BusinessObjectManager bman,
        BusinessObject bo,
        SelectionCriteria criteria) {
        // this() does nothing, and only initialize sets current, cursor and busdoc. A reader built
        // with the no-argument constructor therefore needs an initialize call before any other
        // method.
        this();
        initialize(bman, bo, criteria);
    }

    /**
     * Constructor for AuditReader with no parameters
     */    
    public AuditReader() {
    }    
    /**
     * Method initialize.
     * @param bman
     * @param bo
     * @param criteria
     */
    public void initialize(BusinessObjectManager bman, BusinessObject bo, SelectionCriteria criteria) {
        // The manager is derived from the business object manager and checked for null after
        // assignment. criteria must also be non-null.
        manager = AuditBoiHack.INSTANCE.bomToBdm(bman);
        nextSize = initialBufferSize;
        if (manager == null) {
            throw new NullPointerException("Manager cannot be null in an AuditReader");
        }
        if (criteria == null) {
            throw new NullPointerException("Criteria for audit not specified");
        }
        factory = manager.getFactory();
        // This Set starts empty, with no tuple and isLastSet false, so the first waitForElements
        // falls through to fetch.
        current = new Set();
        BusDoc bmessage = factory.createBusDoc();
        if (AdapterVersion20) {
            bmessage.setSender(backend);
            bmessage.setReceiver(me);
        }
        try {
            // Any failure while mapping the business object to its backend table is rethrown as
            // IllegalArgumentException.
            auditTable = AuditBoToBe.INSTANCE.BoToBe(bo).type();
        } catch (Exception e) {
    	    throw new IllegalArgumentException("Illegal Argument " + e);    
        }
        
        cursor = new AuditCursor();
        this.criteria = criteria;
        // The first query uses node 0 on a fresh cursor. setNextBusDoc then creates a reply to
        // bmessage, attaches the query and stores the reply as busdoc.
        auditfunction = createAuditQuery(auditTable, criteria, nextSize, cursor);
        bmessage.addCO(auditfunction);
        setNextBusDoc(bmessage, 0);
        try {
            // Failures here are ignored. onReceive sets backendURI again from each answer.
            backendURI = backend.getPreferredConnection().getURI();
        } catch (Exception e) {
        }
        AuditResult.initializeRegistry(manager);
    }
    /* 
     * Method createAuditQuery
     * Builds the DLL call that searches the audited records of the given table,
     * passing the selection criteria, the set size and the audit cursor
     */    
    private BaanDLLCall createAuditQuery(String table, SelectionCriteria criteria, int size, AuditCursor cursor) {        
        BaanDLLCall dllcall = factory.createBaanDLLCall();
        dllcall.setDLL("ottstpaudread");
        dllcall.setMethod("ttstpaudread.search.audited.records", null, "elements");
        // Parameters are added in this order: table, criteria, SetSize, cursor as inout, and the
        // output RecordSet. Numbers are passed as strings, so a size of 250 becomes "250".
        dllcall.addParameter("Table", "in", "string", null, "8", table + "");
        dllcall.addParameterElement(criteria, "in", null, "elements", null);
        dllcall.addParameter("SetSize", "in", "i4", null, null, size + "");
        dllcall.addParameterElement(cursor, "inout", null, "elements", null);
        dllcall.addParameter("RecordSet", "out", null, "elements", null, null);
        return dllcall;
    }

    /**
     * Method nextElement.
     * @return BusinessElement
     * @throws BusException
     * @see Iterator#nextElement()
     */    
    public synchronized BusinessElement nextElement() throws BusException {
        // Blocks until the current set has a tuple, or throws NoSuchElementException when none
        // remain, and then consumes one tuple.
        waitForElements();
        return current.get();
    }
    
    /**
     * Method getOriginalObject
     * This method converts the original element of the tuple into a business object
     * @param tuple
     * @return BusinessObject
     * @throws BusException
     */    
    public synchronized com.garrarix.b3.boi1.BusinessObject getOriginalObject(Tuple tuple)throws com.valmeren.exception.BusException {
        com.garrarix.b3.boi1.BusinessObject bo = null;
        BusinessElement orig = tuple.getOriginal();        
        // Only adapter-backed elements are converted. Any other original element gives null.
        if (orig instanceof IBusinessElementAdapter) {
            bo = AuditBoiHack.INSTANCE.elementToBo(orig);
        }        
        return bo;
    }
    /* 
     * Method getCurrentObject
     * This method collects the data of the record   
     */    
    /**
     * Method getCurrentObject.
     * @param tuple
     * @return BusinessObject
     * @throws BusException
     */    
    public synchronized com.garrarix.b3.boi1.BusinessObject getCurrentObject(Tuple tuple)throws com.valmeren.exception.BusException {
        com.garrarix.b3.boi1.BusinessObject bo = null;
        BusinessElement orig = tuple.getCurrent();        
        // Converts in the same way as getOriginalObject, but uses the tuple's current element.
        if (orig instanceof IBusinessElementAdapter) {
            bo = AuditBoiHack.INSTANCE.elementToBo(orig);
        }        
        return bo;
    }      

    /**
     * Method hasMoreElements.
     * @return boolean
     * @throws com.valmeren.exception.BusException
     * @throws com.garrarix.b3impl.connection.BusTimeOutException
     * @see Iterator#hasMoreElements()
     * Determines whether there are more objects in the iterator
     */    
    public boolean hasMoreElements()
        throws com.garrarix.b3impl.connection.BusTimeOutException, com.valmeren.exception.BusException {
        // Local elements answer without contacting the backend. Otherwise waitForElements may
        // fetch, and its NoSuchElementException means the end of the iteration. Timeout and
        // backend exceptions are not caught and reach the caller.
        if (hasMoreLocalElements()) {
            return true;
        } else {
            try {
                waitForElements();
                return true;
            } catch (NoSuchElementException e) {
                return false;
            }
        }
    }
    /**
     * Method waitForElements.
     * @throws BusException
     */    
    private void waitForElements()throws BusException  {
        // Nothing happens while the current set still has a tuple. Once it is used up, each call
        // either ends the iteration or moves to the next set.
        if (current.tuple == null) {
            if (current.isLastSet) {
                throw new NoSuchElementException("Backend has indicated that the last set has arrived");
            }
            // fetch sends synchronously and calls onReceive itself, so next is normally already
            // available when the wait loop starts.
            if (next == null || (!next.available)) {
                fetch();
            }
            try {
				while (!next.available) {
					// A positive manager timeout bounds a single wait. If next has still not
					// arrived afterwards, the call fails with BusTimeOutException instead of
					// waiting again. A timeout of zero or less waits without limit.
					if (manager.getTimeOut() > 0) {
						wait(manager.getTimeOut());
						if (!next.available) {
							throw new BusTimeOutException("Timer expired before next dataset arrived");
						}
					} else {
						wait();
					}
				}
            	
            } catch (InterruptedException ie) {
                throw new BusTimeOutException(
                    "Call to nextElement() or hasMoreElements() was interrupted");
            }
            if (next.exception != null) {
                throw next.exception;
            }
            // next becomes current. An answer that held no usable tuple ends the iteration here.
            current = next;
            next = null;
            if (current.tuple == null) {
            throw new NoSuchElementException();
                }    
        }            
    }

    /**
     * Method hasMoreLocalElements.
     * @return boolean
     */    
    public boolean hasMoreLocalElements() {
        // True when current still has a tuple or when the next set has already arrived. It never
        // contacts the backend.
        if (current.tuple != null) {
            return true;
                 
        }else if (next == null) {
        	return false;
        } else {
                    
            return next.available;
        } 
    }    

    /**
     * Method hintNextBufferSize.
     * @param size
     */    
    public synchronized void hintNextBufferSize(int size) {
        // Sizes of zero or less are ignored. The prepared busdoc gets a rebuilt query with the new
        // size and the same cursor, so only the next request is affected. initialize must have run
        // first, because that is where busdoc is set.
        if (size <= 0) {
            return;
        }
        nextSize = size;		
        busdoc.deleteCOs();		
        auditfunction = createAuditQuery(auditTable, criteria, nextSize, cursor);
        busdoc.addCO(auditfunction);	    
    }
    /**
     * Method getNextBusDoc.
     * @return BusDoc
     */    
    public BusDoc getNextBusDoc() {
        return busdoc;
    }
    /**
     * Method setNextBusDoc.
     * @param bmessage
     */    
    public void setNextBusDoc(BusDoc bmessage, int node) {
            // In initialize, bmessage is the first message; in onReceive it is the answer just
            // received. The new request is a reply to it, and the node is stored on the cursor
            // used by auditfunction.
            busdoc = bmessage.createReply();
        cursor.setNode(node);	    
            busdoc.addCO(auditfunction);
    }

    /**
     * Method fetch.
     * @throws BusException
     */
    public synchronized void fetch() throws BusException {
        // No request is sent while a next set already exists or once the current set is the last
        // one.
        if (next == null) {
            if (!current.isLastSet) {
                next = new Set();
                BusDoc message = this.getNextBusDoc();

                // The manager is registered under the request's correlation id before sending.
                // onReceive unregisters it, and the finally block does the same when sending
                // throws.
                Registry.registerManager(message.getHeader().getCorrelationId(), null, null, manager);

                BusDoc answer;
                boolean sent = false;
                try {
                    answer = manager.sendAndWaitForAnswer(message);
                    sent = true;
                } finally {
                    if (!sent) {
                        Registry.unRegisterManager(message.getHeader().getCorrelationId(), null, null);
                        // next is cleared on failure so that a later call can retry with a fresh
                        // Set.
                        next = null;
                    }
                }
                // The answer is handled on this thread, and handling it may prepare the following
                // request through setNextBusDoc. Any errors it recorded are rethrown as
                // BusApplicationException.
                next.onReceive(answer);
                if (next.exception != null) {
                    throw new BusApplicationException(next.exception.toString());
                }
            }
        }
    }
}
