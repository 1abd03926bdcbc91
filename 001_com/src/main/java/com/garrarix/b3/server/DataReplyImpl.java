package com.garrarix.b3.server;

import com.valmeren.co.BaanSQLQuery;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.DataSet;

/**
 * The answer to an SQL query, which the server code fills: one tuple per row, whose original
 * element holds one element per column, in the order of the columns. A column that is SQL NULL
 * is an empty element with attribute null="true".
 */
public class DataReplyImpl
{
    private DataSet m_dataSet;

    /**
     * @param query the query answered
     * @param factory makes the data set of the answer
     */
    public DataReplyImpl(BaanSQLQuery query, BusDocFactory factory)
    {
        m_dataSet = factory.createDataSet();
    }

    public DataSet getDataSet()
    {
        return m_dataSet;
    }
}
