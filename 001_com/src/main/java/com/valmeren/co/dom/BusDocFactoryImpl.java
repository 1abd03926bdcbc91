/*
 * Creates each part of a business document as the matching tree class of this package, ready to be
 * appended to a BusDocImpl. Only the document, which gets a header with a correlation id, the data
 * element, the bus error and the SQL error get content from creation or arguments.
 */
package com.valmeren.co.dom;

import com.valmeren.co.Action;
import com.valmeren.co.BaanDLLCall;
import com.valmeren.co.BaanSQLQuery;
import com.valmeren.co.BusDoc;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusError;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.Control;
import com.valmeren.co.Data;
import com.valmeren.co.DataSet;
import com.valmeren.co.SQLError;
import com.valmeren.co.Tuple;
import com.valmeren.xml.dom.TextImpl;

/**
 * Makes the parts of business documents as trees of the product's own DOM.
 */
public class BusDocFactoryImpl implements BusDocFactory
{
	/**
	 * @return a new document, a BusDocImpl
	 */
	public BusDoc createBusDoc()
	{
		// Each call gets a fresh correlation id through the BusDocImpl constructor.
		return new BusDocImpl();
	}

	public Control createControl()
	{
		return new ControlImpl();
	}

	public Action createAction()
	{
		return new ActionImpl();
	}

	public BaanDLLCall createBaanDLLCall()
	{
		return new BaanDLLCallImpl();
	}

	public BaanSQLQuery createBaanSQLQuery()
	{
		return new BaanSQLQueryImpl();
	}

	public DataSet createDataSet()
	{
		return new DataSetImpl();
	}

	public Tuple createTuple()
	{
		return new TupleImpl();
	}

	public BusinessElement createBusinessElement(String tagName)
	{
		return new BusinessElementImpl(tagName);
	}

	public Data createBusinessDataElement(String data)
	{
		DataImpl element = new DataImpl();
		// With null data the element stays empty, so getStringData returns "".
		if (data != null)
			element.appendChild(new TextImpl(data));
		return element;
	}

	public BusError createError(String type, String source)
	{
		return new BusErrorImpl(type, source);
	}

	public SQLError createSQLError(String message, String state, int errorCode)
	{
		return new SQLErrorImpl(message, state, errorCode);
	}
}
