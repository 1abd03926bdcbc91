package com.valmeren.co;

/**
 * Makes business documents and their parts.
 */
public interface BusDocFactory
{
	/**
	 * @return a new document with a new correlation id and an empty body
	 */
	public BusDoc createBusDoc();

	public Control createControl();

	public Action createAction();

	public BaanDLLCall createBaanDLLCall();

	public BaanSQLQuery createBaanSQLQuery();

	public DataSet createDataSet();

	public Tuple createTuple();

	/**
	 * The element for business data with this tag; the parser makes the elements of tuples
	 * and constructors with it.
	 */
	public BusinessElement createBusinessElement(String tagName);

	/**
	 * @return a data element holding the text
	 */
	public Data createBusinessDataElement(String data);

	/**
	 * @param type the kind of error, e.g. "error"
	 * @param source where it arose, or null
	 */
	public BusError createError(String type, String source);

	public SQLError createSQLError(String message, String state, int errorCode);
}
