package com.valmeren.co.dom;

import com.valmeren.co.DataSet;
import com.valmeren.co.SQLError;
import com.valmeren.co.Tuple;

/**
 * A data set: element DataSet holding Tuple, Data, error and SQLError elements.
 */
public class DataSetImpl extends DataImpl implements DataSet
{
	public static final String TAG = "DataSet";

	public DataSetImpl()
	{
		super(TAG);
	}

	public Tuple getFirstTuple()
	{
		return (Tuple) firstChild(Tuple.class);
	}

	public void addTuple(Tuple tuple)
	{
		appendChild(tuple);
	}

	public void removeTuple(Tuple tuple)
	{
		removeChild(tuple);
	}

	public SQLError getSQLError()
	{
		return (SQLError) firstChild(SQLError.class);
	}
}
