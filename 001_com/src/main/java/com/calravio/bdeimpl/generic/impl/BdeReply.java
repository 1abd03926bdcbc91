package com.calravio.bdeimpl.generic.impl;

import com.garrarix.b3.dom.Element;
import com.garrarix.b3.dom.NodeList;
import com.valmeren.co.BusinessElement;
import com.valmeren.co.DataSet;

import java.util.Vector;

/**
 * Helper class to parse the reply from a BaanDLLCall. The implementation of this
 * API doesn't validate the reply against a schema so it will throw a large batch of
 * NullPointerExceptions when the reply is invalid.
 *
 * Information on DTD:
 *   <!DOCTYPE DataElement []>
 *   <DataElement>
 *   	<XXXResponse>
 *   	    <ControlArea>
 *   	    </ControlArea>
 *   	    <DataArea>
 *   	        <XXX>
 *   	        </XXX>
 *   	    </DataArea>
 *   	    <InformationArea>
 *   	        <Message>
 *   	        </Message>
 *   	    </InformationArea>
 *       </XXXResponse>
 *       <Result>
 *           <Message>
 *           </Message>
 *       </Result>
 *   </DataElement>
 *
 */
public class BdeReply {
	
	private static final String TAG_RESULT = "Result";
	private static final String TAG_DATAAREA = "DataArea";
	private static final String TAG_CONTROLAREA = "ControlArea";
	private static final String TAG_INFORMATIONAREA = "InformationArea";
	private static final String TAG_MESSAGE = "Message";
	
	private BusinessElement	m_replyData;
	private BusinessElement m_replyResponse;
	private BusinessElement m_replyResult;

	/**
	 * Constructor.
	 *
	 * @param data DataSet which contains the reply.
	 */
	public BdeReply(DataSet data) {
		// Only the first tuple is read, and its original element is taken as the DataElement root
		// shown in the class comment.
		m_replyData = data.getFirstTuple().getOriginal(); // RootElement
		
		// walk parameters
		BusinessElement nodeParameter = (BusinessElement) m_replyData.getFirstChild();
		while(nodeParameter != null) {
			// Children without child nodes are skipped, so an empty Result leaves m_replyResult
			// null and isBdeResult returns false.
			if (nodeParameter.hasChildNodes()) {
				// Any non-empty child not named Result counts as the response. If there are
				// several, the last one in document order wins.
				if (nodeParameter.getNodeName().equals(TAG_RESULT))
					m_replyResult = nodeParameter;
				else
					m_replyResponse = nodeParameter;
			}
			nodeParameter = (BusinessElement) nodeParameter.getNextSibling();
		}
	}

	/**
	 * Returns if this reply contains a Result
	 *
	 * @return True / False
	 */
	public boolean isBdeResult() {
		if (m_replyResult != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the BDE itself.
	 *
	 * @return BDE
	 */
	public Element getBde() {
		Element bdeNode = null;
		
		if (m_replyResponse == null)
			return null; //no data
		
		// walk parameters
		BusinessElement nodeParameter = (BusinessElement) m_replyResponse.getFirstChild();
		// Every child is visited, so with more than one DataArea the first child of the last one
		// is returned. Without a DataArea the result is null.
		while(nodeParameter != null) {
			if (nodeParameter.getNodeName().equals(TAG_DATAAREA)) {
				bdeNode = (Element) nodeParameter.getFirstChild(); //fetch one (we assume a BDE response)
			}
			nodeParameter = (BusinessElement) nodeParameter.getNextSibling();
		}
		
		return bdeNode;
	}
	
	/**
	 * Returns the BDEs.
	 *
	 * @return BDEs
	 */
	public Vector getBdes() {
		Vector vResult = new Vector();
		Element bdeNode = null;
		
		if (m_replyResponse == null)
			return vResult; //no data
		
		// walk data area
		NodeList	nmlResponse = m_replyResponse.getElementsByTagName(TAG_DATAAREA);
		// Only the first DataArea among all descendants is used, and each of its children becomes
		// one entry in document order.
		bdeNode = (Element) nmlResponse.item(0);
		if (bdeNode == null)
			return vResult; //no data area
		bdeNode = (Element) bdeNode.getFirstChild();
		while(bdeNode != null) {
			vResult.addElement(bdeNode); 	//data
			bdeNode = (BusinessElement) bdeNode.getNextSibling();	
		}
		
		return vResult;
	}

	/**
	 * Returns the ControlArea.
	 *
	 * @return ControlArea, or null if the reply has none
	 */
	public ControlArea getControlArea() {
		Element controlArea = null;
		
		if (m_replyResponse == null)
			return null; //no data

		// walk parameters
		BusinessElement nodeParameter = (BusinessElement) m_replyResponse.getFirstChild();
		while(nodeParameter != null) {
			if (nodeParameter.getNodeName().equals(TAG_CONTROLAREA))
				controlArea = nodeParameter;
			nodeParameter = (BusinessElement) nodeParameter.getNextSibling();
		}

		if (controlArea == null)
			return null;
		else {
			ControlArea retval = new ControlArea();
			// appending moves each child out of the reply's ControlArea
			while (true) {
				Element n = (Element)controlArea.getFirstChild();
				if (n == null)
					break;
				
				retval.appendChild(n);
			}
			
			return retval;
		}
	}
	
	/**
	 * Returns the result-message associated with this reply.
	 *
	 * @return Message
	 */
	public Element getResultMessage() {
		return m_replyResult;
	}
	
	/**
	 * Returns the informationarea associated with this reply.
	 *
	 * @return NodeList
	 */
	public NodeList getInformationAreaMessages() {
		if (m_replyResponse == null)
			return null; //no data
		
		// getElementsByTagName matches descendants at any depth, and only the first
		// InformationArea found is used.
		NodeList	nmlInfo = m_replyResponse.getElementsByTagName(TAG_INFORMATIONAREA);
		Element		eInfo = (Element) nmlInfo.item(0);

		if (eInfo == null)
			return null; //no informationarea
		
		return eInfo.getElementsByTagName(TAG_MESSAGE);
	}
}
