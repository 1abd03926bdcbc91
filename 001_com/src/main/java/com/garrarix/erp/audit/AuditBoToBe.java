package com.garrarix.erp.audit;

import com.garrarix.b3.boi1.BusinessObject;

/**
 * From a business object to the business element that stands for it; the type of that element
 * names the table whose audit is read.
 */
public class AuditBoToBe
{
    public static final AuditBoToBe INSTANCE = new AuditBoToBe();

    public BusinessObject.Adapter BoToBe(BusinessObject bo) {
        return BusinessObject.Adapter.of(bo);
    }
}
