package com.garrarix.b3.server;

import com.valmeren.co.BaanSQLQuery;

/**
 * An SQL query for the server code, with the values of its parameter markers ('?') in the
 * order of the markers.
 */
public class QueryImpl
{
    private BaanSQLQuery m_query;
    private String[]     m_parameters;

    /**
     * @param parameters the values, a null one for SQL NULL; null when the query has none
     */
    public QueryImpl(BaanSQLQuery query, String[] parameters)
    {
        m_query = query;
        m_parameters = parameters;
    }

    public String getQuery()
    {
        return m_query.getQuery();
    }

    /**
     * @return the values of the parameter markers, never null
     */
    public String[] getParameters()
    {
        return m_parameters == null ? new String[0] : m_parameters;
    }
}
