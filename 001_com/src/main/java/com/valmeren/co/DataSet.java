package com.valmeren.co;

/**
 * The data a server returns: tuples, data elements, application errors or an SQL error.
 */
public interface DataSet extends Data, CommunicationObject
{
	/**
	 * @return the first tuple, or null
	 */
	public Tuple getFirstTuple();

	public void addTuple(Tuple tuple);

	public void removeTuple(Tuple tuple);

	/**
	 * @return the SQL error the server reported, or null
	 */
	public SQLError getSQLError();
}
