package com.garrarix.erp.audit;

import com.garrarix.b3.dom.Node;
import com.valmeren.bdf.BusinessDocumentManager;
import com.valmeren.co.dom.BusinessElementImpl;
import com.valmeren.co.dom.TupleImpl;

/**
 * The answer of the audit DLL to one request, the result element of its method: the cursor
 * for the next set, the set of records and the errors.
 */
public class AuditResult extends BusinessElementImpl
{
    public static final String TAG = "ttstpaudread.search.audited.records";

    public AuditResult() {
        super(TAG);
    }

    /**
     * Registers the element classes of the answer with the manager of an audit reader (one of
     * AuditBoiHack), so that the answer is made of them.
     */
    public static void initializeRegistry(BusinessDocumentManager manager) {
        AuditBoiHack.Manager registry = (AuditBoiHack.Manager) manager;
        registry.register(TAG, AuditResult.class);
        registry.register(AuditErrors.TAG, AuditErrors.class);
        registry.register(AuditCursor.TAG, AuditCursor.class);
        registry.register(RecordSet.TAG, RecordSet.class);
        registry.register(TupleImpl.TAG, TupleImpl.class);
    }

    /**
     * @return the errors; none when the answer holds none
     */
    public AuditErrors getAuditErrors() {
        AuditErrors errors = (AuditErrors) child(AuditErrors.class);
        return errors == null ? new AuditErrors() : errors;
    }

    /**
     * @return the cursor, null when the answer holds none
     */
    public AuditCursor getAuditCursor() {
        return (AuditCursor) child(AuditCursor.class);
    }

    /**
     * @return the records; none when the answer holds none
     */
    public RecordSet getRecordSet() {
        RecordSet records = (RecordSet) child(RecordSet.class);
        return records == null ? new RecordSet() : records;
    }

    private Node child(Class type) {
        for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
            if (type.isInstance(n)) {
                return n;
            }
        }
        return null;
    }
}
