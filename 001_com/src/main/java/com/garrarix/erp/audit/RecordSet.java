package com.garrarix.erp.audit;

import com.valmeren.co.dom.BusinessElementImpl;

/**
 * One set of audited records, the out parameter "RecordSet" of the audit DLL call: a Tuple per
 * record, holding the record as it was (original) and as it became (current).
 */
public class RecordSet extends BusinessElementImpl
{
    public static final String TAG = "RecordSet";

    public RecordSet() {
        super(TAG);
    }
}
