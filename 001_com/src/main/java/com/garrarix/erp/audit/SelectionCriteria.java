package com.garrarix.erp.audit;

import com.valmeren.co.dom.BusinessElementImpl;

/**
 * The selection of the audited records to read: the parameter "SelectionCriteria" of the audit
 * DLL call. Its children are the conditions, one element per field named after it and holding
 * the value the records must have; without children all records are read.
 */
public class SelectionCriteria extends BusinessElementImpl
{
    public static final String TAG = "SelectionCriteria";

    public SelectionCriteria() {
        super(TAG);
    }
}
