package com.calravio.bdeimpl.generic.impl;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.NodeList;
import com.valmeren.co.BusDocFactory;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.dom.BaanDLLCallImpl;
import com.valmeren.co.dom.BusDocFactoryImpl;
import com.valmeren.co.dom.BusinessElementImpl;
import com.calravio.bdeimpl.generic.BdeFilterImpl;
import com.calravio.bdeimpl.generic.BdeSelectionImpl;

import java.util.Vector;

/**
 * Helper class to build the BaanDLLCall that communicates with the relevant BDE.<BR>
 *
 */
public class BdeRequest extends BaanDLLCallImpl {

	private static final String TAG_REQUEST = "Request";
	private static final String TAG_RESULT = "Result";
	private static final String TAG_RESPONSE = "Response";
	private static final String TAG_DATAAREA = "DataArea";

	private BusinessElement m_RequestNode;
	private ControlArea m_controlArea;// Also keeps access to the ControlArea
										// Element

	private static final BusDocFactory m_busdocFactory = new BusDocFactoryImpl();

	/**
	 * Constructor.
	 *
	 * @param DLL DLL of the BDE.
	 * @param method Method of the BDE
	 * @param controlArea ControlArea associated with this request.
	 */
	public BdeRequest(String DLL, String method, ControlArea controlArea) {
		setDLL(DLL);
		setMethod(method, null, "data");

		//Build the DTD
		m_RequestNode = new BusinessElementImpl(method + TAG_REQUEST);
		m_controlArea = controlArea;
		// The ControlArea goes in first so that it precedes any DataArea added later by setBde or
		// setDataArea. The same object stays referenced, so later filter, selection and tag calls
		// change the request in place.
		m_RequestNode.appendChild(m_controlArea);
			
		// build DTD
		// - Request
		addParameterElement(m_RequestNode, "in", null, "elements", null);
		// - Response
		addParameter(method + TAG_RESPONSE, "out", null, "elements", null, null);
		// - Result
		addParameter(BdeRequest.TAG_RESULT, "out", null, "elements", null, null);
	}
	
	/**
	 * Constructor.
	 *
	 * @param DLL DLL of the BDE.
	 * @param method Method of the BDE
	 */
	public BdeRequest(String DLL, String method) {
		this(DLL, method, new ControlArea());
	}

	/**
	 * Add a filter tag.
	 *
	 * @param filter Filter.
	 */
	public void setFilter(BdeFilterImpl filter) {
		if (filter != null)
			m_controlArea.setFilter(filter);
	}

	/**
	 * Add a selection tag.
	 *
	 * @param selection Selection.
	 */
	public void setSelection(BdeSelectionImpl selection) {
		if (selection != null)
			m_controlArea.setSelection(selection);
	}
	
	/**
	 * Add a new tag to the ControlArea.
	 *
	 * @param name Name of the new tag.
	 * @param value Value of the new tag.
	 */
	public void setControlAreaTag(String name, String value) {
		m_controlArea.setControlAreaTag(name, value);
	}

	/**
	 * Add new tags to the ControlArea. They should be well-formed.
	 *
	 * @param controlAreaTags ControlArea tags.
	 */
	public void setControlAreaTags(Element controlAreaTags) {
		if (controlAreaTags != null) {
			NodeList l = controlAreaTags.getChildNodes();
			// The children are collected before any are appended, so the loop does not walk a list
			// that appending may change.
			Vector v = new Vector();
			for (int i = 0; i < l.getLength(); i++) {
				v.add(l.item(i));
			}
			for (int i = 0; i < v.size(); i++) {
				m_controlArea.appendChild((Element)v.elementAt(i));
			}
		}
	}
	
	/**
	 * Set the DataArea. This enables anyone to set a custom DataArea. This way data
	 * other than BDEs can be transmitted using the BdeRequest.
	 *
	 * @see #setBde
	 * @param dataArea DataArea.
	 */
	public void setDataArea(Element dataArea) {
		if (dataArea != null) {
			// The element is appended as given, so it should already be the DataArea. Each call,
			// and each call of setBde, adds one more element.
			m_RequestNode.appendChild(dataArea);
		}
	}
	
	/**
	 * Sets the BDE for this message.
	 *
	 * @see #setDataArea(Element)
	 * @param bde BDE
	 */
	public void setBde(Element bde) {
		if (bde != null) {
			// The BDE is wrapped in a new DataArea; for the wrapper, this has the same effect as
			// calling setDataArea.
			Element dataArea = new BusinessElementImpl(TAG_DATAAREA);;
			dataArea.appendChild(bde);
			m_RequestNode.appendChild(dataArea);
		}
	}
}
