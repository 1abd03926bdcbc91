/*
 * Runs Create, Change, Delete, Show, publish and other named requests against one business data
 * entity through the inherited BdeManager request methods. Each public execute method readies the
 * caller's BdeProxy for its operation and sends it with the operation name. Show, Create, Change
 * and the non-publish specific path then copy the response into that same proxy with
 * replaceContent. The selection and filter set through the setters stay with the manager and go
 * out with every later Show, Create, Change, PublishChanges and PublishList request. The
 * primary-key string given at construction is used only by Change and Delete.
 */
package com.calravio.bdeimpl.generic;

import com.valmeren.services.guid.standard.NearEnoughGuidFactory;
import com.calravio.bdeimpl.java.DateParser;

import java.util.ArrayList;
import java.util.Date;

/**
 * Specific subclass for the Generic BDE implementation.
 */
public class BdeProxyManager extends BdeManager {

    /** Standard Methods */
    private static final String STD_MTD_CREATE = "Create";
    private static final String STD_MTD_CHANGE = "Change";
    private static final String STD_MTD_DELETE = "Delete";
    private static final String STD_MTD_SHOW = "Show";
    /**
     * executeSpecific and executePublish match these three publish names by exact, case-sensitive
     * equals; any other name takes the generic specific path.
     */
    private static final String STD_MTD_PUBLISH_LIST = "PublishList";
    private static final String STD_MTD_PUBLISH_CHANGES = "PublishChanges";
    private static final String STD_MTD_UNPUBLISH_CHANGES = "UnpublishChanges";

    /**
     * Stays in force for every later Show, Create, Change, PublishChanges and PublishList call
     * until replaced; Delete, UnpublishChanges and the generic specific path pass null instead.
     */
    private BdeFilterImpl m_filter = null;
    private BdeSelectionImpl m_selection = null;

    /**
     * Set once in the constructor and passed only to prepareForChange and prepareForDelete.
     */
    private String m_primaryKeys = null;
    
    /**
     * Entity name sent with every request and written into most log lines.
     */
    private String m_bdeName = null;


    /**
     * Constructor.
     * @param primaryKeys
     * @throws BdeImplCommunicationException
     */
    public BdeProxyManager (String primaryKeys, String bdeName) throws BdeImplCommunicationException {
        super();

        m_primaryKeys = primaryKeys;
        m_bdeName = bdeName;
    }

    /**
     * Get the Business Data Entity name.
     * @return
     */
    public final String getBdeName() {
        return m_bdeName;
    }


    public final void setSelection(BdeSelectionImpl selection) {
        m_selection = selection;
    }
    
    public final void setFilter(BdeFilterImpl filter) {
        m_filter = filter;
    }
    
    public final BdeSelectionImpl getSelection() {
        return m_selection;
    }
    
    public final BdeFilterImpl getFilter() {
        return m_filter;
    }

    /**
     * See <code>callBdeFunction</code>.
     * @param operation
     * @throws BdeImplCommunicationException
     * @throws BdeImplResultException
     * @throws BdeImplException
     */
    public BdeProxy executeShow(BdeProxy operation) throws BdeImplCommunicationException, BdeImplResultException, BdeImplException {

        BdeProxy result = null;

        if (operation != null) {

            s_logger.message("Executing " + STD_MTD_SHOW + " for '" + m_bdeName + "'");

            // Show is the only operation that calls stripAllAdministration before the request
            // instead of a prepareFor method.
            operation.stripAllAdministration();

            result = executeBdeRequest(operation, m_selection, m_filter, m_bdeName, STD_MTD_SHOW);
            // The response's content is copied into the caller's proxy, so the returned object is
            // the same instance that was passed in, now holding the Show result.
            operation.replaceContent(result);
        } else {
            // A null operation is logged and rejected with BdeImplException before anything is
            // sent; Create, Change, Delete and the generic specific path follow the same pattern.
            s_logger.errorMessage("Executing " + STD_MTD_SHOW + " for null object");
            throw new BdeImplException("Executing " + STD_MTD_SHOW + " for null object");
        }

        return operation;
    }


    /**
     * see <code>callBdeFunction</code>
     * @param operation
     * @throws BdeImplCommunicationException
     * @throws BdeImplResultException
     * @throws BdeImplException
     */
    public void executeCreate(BdeProxy operation) throws BdeImplCommunicationException, BdeImplResultException, BdeImplException {

        BdeProxy result = null;

        if (operation != null) {

            s_logger.message("Executing " + STD_MTD_CREATE + " for '" + m_bdeName + "'");

            // Unlike Change and Delete, Create's preparation takes no primary keys.
            operation.prepareForCreate();
            result = executeBdeRequest(operation, m_selection, m_filter, m_bdeName, STD_MTD_CREATE);
            operation.replaceContent(result);
        } else {
            s_logger.errorMessage("Executing " + STD_MTD_CREATE + " for null object");
            throw new BdeImplException("Executing " + STD_MTD_CREATE + " for null object");
        }
    }


    /**
     * See <code>callBdeFunction</code>.
     * @param operation
     * @throws BdeImplCommunicationException
     * @throws BdeImplResultException
     * @throws BdeImplException
     */
    public void executeChange(BdeProxy operation) throws BdeImplCommunicationException, BdeImplResultException, BdeImplException {

        BdeProxy result = null;

        if (operation != null) {

            s_logger.message("Executing " + STD_MTD_CHANGE + " for '" + m_bdeName + "'");

            // Change hands the constructor's primary-key string to its preparation step, as Delete
            // does.
            operation.prepareForChange(m_primaryKeys);
            result = executeBdeRequest(operation, m_selection, m_filter, m_bdeName, STD_MTD_CHANGE);
            operation.replaceContent(result);
        } else {
            s_logger.errorMessage("Cannot execute " + STD_MTD_CHANGE + " for null object");
            throw new BdeImplException("Cannot execute " + STD_MTD_CHANGE + " for null object");
        }
    }


    /**
     * See <code>callBdeFunction</code>.
     * @param operation
     * @throws BdeImplCommunicationException
     * @throws BdeImplResultException
     * @throws BdeImplException
     */
    public void executeDelete(BdeProxy operation) throws BdeImplCommunicationException, BdeImplResultException, BdeImplException {

        if (operation != null) {

            // This log line names the proxy's root element, not m_bdeName as the other operations
            // do.
            s_logger.message("Executing " + STD_MTD_DELETE + " for '" + operation.getRootName() + "'");

            operation.prepareForDelete(m_primaryKeys);
            // No selection or filter goes with a delete, and the response is discarded, so the
            // proxy keeps its prepared content.
            executeBdeRequest(operation, null, null, m_bdeName, STD_MTD_DELETE);
        } else {
            s_logger.errorMessage("Cannot execute " + STD_MTD_DELETE + " for null object");
            throw new BdeImplException("Cannot execute " + STD_MTD_DELETE + " for null object");
        }
    }


    /**
     * Builds a field-exclusion list for the publish method, gets the proxy to send from
     * prepareForPublish and sends it through the name-first executeBdeRequest overload; no
     * response is copied back into operation. The three if blocks test different names, so exactly
     * one runs for each name executeSpecific forwards. For example, PublishList excludes
     * eventConsumer, destination, maxNumberOfObjects and eventBatchSize, while UnpublishChanges
     * excludes only eventConsumer.
     */
    private void executePublish(BdeProxy operation, String specificMethod) throws BdeImplCommunicationException, BdeImplResultException, BdeImplException {
        BdeProxy clone;

        ArrayList excludeAdd = new ArrayList();
        excludeAdd.add("eventConsumer");

        // Determine publish methods and execute Bde methods
        if(specificMethod.equals(BdeProxyManager.STD_MTD_PUBLISH_CHANGES)) {
            excludeAdd.add("destination");
            clone = operation.prepareForPublish(excludeAdd);
            executeBdeRequest(m_bdeName, specificMethod, m_selection, m_filter, clone);
        }

        if(specificMethod.equals(BdeProxyManager.STD_MTD_UNPUBLISH_CHANGES)) {
            clone = operation.prepareForPublish(excludeAdd);
            // Unpublishing sends neither the selection nor the filter.
            executeBdeRequest(m_bdeName, specificMethod, null, null, clone);
        }

        if(specificMethod.equals(BdeProxyManager.STD_MTD_PUBLISH_LIST)) {
            excludeAdd.add("destination");
            excludeAdd.add("maxNumberOfObjects");
            excludeAdd.add("eventBatchSize");
            clone = operation.prepareForPublish(excludeAdd);
            executeBdeRequest(m_bdeName, specificMethod, m_selection, m_filter, clone);
        }
    }

    /**
     * See <code>callBdeFunction</code>.
     * @param operation
     * @throws BdeImplCommunicationException
     * @throws BdeImplResultException
     * @throws BdeImplException
     */
    public void executeSpecific(BdeProxy operation, String specificMethod) throws BdeImplCommunicationException, BdeImplResultException, BdeImplException {

        BdeProxy result = null;

        // Catch publish methods
        if( specificMethod != null && (specificMethod.equals(BdeProxyManager.STD_MTD_PUBLISH_CHANGES)
                || (specificMethod.equals(BdeProxyManager.STD_MTD_UNPUBLISH_CHANGES))
                || (specificMethod.equals(BdeProxyManager.STD_MTD_PUBLISH_LIST)) ) ) {
            // A null specificMethod fails this test and falls to the else branch, where the log
            // and error text show it as null.
            executePublish(operation, specificMethod);
        // Not publisher related, continue
        } else {
            if (operation != null) {
                s_logger.message("Executing Specific Method '" + specificMethod + "' for '" + m_bdeName + "'");
    
                operation.prepareForSpecific();
                // Generic specific methods are sent without selection or filter, whatever the
                // setters were given.
                result = executeBdeRequest(operation, null, null, m_bdeName, specificMethod);
                operation.replaceContent(result);
            } else {
                String errorMsg = "Cannot execute Specific method '" + specificMethod + "' on bde '" + m_bdeName + "' for null object"; 
                s_logger.errorMessage(errorMsg);
                throw new BdeImplException(errorMsg);
            }
        }
    }


    /**
     * Fills in missing content type, request ID and time stamp before publishing the event.
     */
    public void publishEvent(Event event) throws BdeImplCommunicationException, BdeImplResultException, BdeImplException {

        // The Event getters return an empty string when a control-area value is missing, so this
        // test fills the value both when it is absent and when it is blank; a preset content type
        // such as "order" is kept.
        if(event.getContentType().length() == 0)
            event.setContentType("bde");

        if(event.getRequestID().length() == 0) {
            // A new factory is created for each event that lacks a request ID.
            NearEnoughGuidFactory neGf = new NearEnoughGuidFactory();
            event.setRequestID(neGf.createGuidString());
        }
        
        if(event.getTimeStamp().length() == 0) {
            // Stamps the current time as an ISO date string only when no timestamp was supplied.
            event.setTimeStamp(DateParser.getIsoDate(new Date()));

        }

        // Runs after the defaults are filled, so the event is prepared with its final control
        // values before the superclass publishes it.
        event.prepareForSpecific();
        super.publishEvent(event);
    }
    
    
    /**
     * Test if current participant supports referential integrity
     * 
     * @throws BdeImplCommunicationException
     * @throws BdeImplResultException
     * @throws BdeImplException
     */
    public boolean supportsReferentialIntegrity() throws BdeImplCommunicationException, BdeImplResultException, BdeImplException {
        // Supplies this manager's entity name, so callers ask about the configured entity without
        // passing it.
        return super.supportsReferentialIntegrity(m_bdeName);
    }
    
    /**
     * Test if current participant supports a certain processing scope
     * 
     * @throws BdeImplCommunicationException
     * @throws BdeImplResultException
     * @throws BdeImplException
     */
    public boolean supportsProcessingScope(int scope) throws BdeImplCommunicationException, BdeImplResultException, BdeImplException {
        return super.supportsProcessingScope(m_bdeName, scope);
    }

}
