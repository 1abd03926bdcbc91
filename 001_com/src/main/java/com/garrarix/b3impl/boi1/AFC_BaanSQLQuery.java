package com.garrarix.b3impl.boi1;

import com.valmeren.co.dom.BaanSQLQueryImpl;

/**
 * An SQL query for the .NET connector.
 */
public class AFC_BaanSQLQuery extends BaanSQLQueryImpl
{
}
