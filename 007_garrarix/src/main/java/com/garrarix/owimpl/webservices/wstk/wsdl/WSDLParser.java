/*
 * Read-only lookups over a WSDL definitions element, returning the first matching element, a list,
 * or an attribute value. Searches use getElementsByTagName, which compares the full tag name and
 * reaches all descendants. Only unprefixed elements such as portType or message are found this
 * way.
 */
package com.garrarix.owimpl.webservices.wstk.wsdl;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WSDLParser {
	private Node m_resNode;

	private static final String PORT_TYPE = "portType";
	private static final String OPERATION = "operation";
	private static final String MESSAGE ="message";
	private static final String TARGET_NS = "targetNamespace";
	private static final String ATTR_NAME = "name";
	private static final String FAULT = "fault";
	private static final String TYPES_NODE = "types";
	private static final String BINDING_NODE = "binding";
	private static final String SERVICE_NODE = "service";

	/**
	 * Constructor
	 *
	 * @param Node
	 */
	public WSDLParser(Node node) {
		// Kept as given; every method casts it to Element, so it must be the definitions element.
		m_resNode = node;
	}

	/**
	 * getPortType
	 *
	 * This will give the portType of the binding
	 *
	 * @return portTypr Node
	 */
	public Node getPortType() {
		// First portType anywhere below the root in document order; null when there is none.
		return ((Element) m_resNode).getElementsByTagName(PORT_TYPE).item(0);
	}

	/**
	 * getOperations
	 *
	 * gets all the operation nodes for the given portType
	 *
	 * @param Node
	 * @return NodeList
	 */
	public NodeList getOperations(Node portTypeNode) {
		// Includes operation elements at any depth below the given node, not only its direct
		// children.
		return ((Element) portTypeNode).getElementsByTagName(OPERATION);
	}

	public String getTargetNameSpaceValue() {

		// Null rather than the empty string when targetNamespace is absent.
		if (((Element) m_resNode).hasAttribute(TARGET_NS)) {
			return ((Element) m_resNode).getAttribute(TARGET_NS);
		}

		return null;
	}

	public String getTargetNameSpacePrefix(String nsStr) {

		String targetNsAttr = getTargetNameSpaceValue();
		NamedNodeMap nodeMap = m_resNode.getAttributes();
		Node attrNode = null;

		// Looks for a declaration whose value equals nsStr, skips targetNamespace itself and any
		// name without a colon, and returns the name from the colon on. Example: with
		// targetNamespace="urn:a" and xmlns:tns="urn:a", the result is ":tns". NamedNodeMap order
		// is not defined, so if several prefixes share the value, any one of them may be returned.
		for (int i = 0; i < nodeMap.getLength(); i++) {

			attrNode = nodeMap.item(i);

			if (attrNode.getNodeValue().trim().equals(nsStr)) {

				String s = attrNode.getNodeName();

				if (!s.trim().equals(TARGET_NS) && s.indexOf(':') >= 0) {
					s = s.substring(s.indexOf(':'));
					return s;
				}
			}
		}

		return null;

	}

	public Node getFaultName(Node operNode) {
		// First fault element under the operation, or null.
		return ((Element) operNode).getElementsByTagName(FAULT).item(0);
	}

	public String getMessageName(Node operNode,String operName,String nodeName) {
		String val = null;
		// The direct element children are scanned only when the operation's trimmed name matches.
		// The message attribute of the first child tagged nodeName, such as input, is returned; a
		// child without that attribute gives the empty string, and otherwise the result is null.
		if(((Element)operNode).getAttribute(ATTR_NAME).trim().equals(operName)) {
			NodeList list = operNode.getChildNodes();
			for(int j=0;j<list.getLength();j++){
				if(list.item(j).getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				Element node = (Element)list.item(j);
				if(node.getTagName().equals(nodeName)){
					val = node.getAttribute(MESSAGE);
					return val;
				}
			}
		}
     return val;
	}

	public Node getMessage(String messageName){
		Node message = null;
		// Linear scan of every message element; the first whose trimmed name equals messageName is
		// returned, or null when none does.
		NodeList list = ((Element)m_resNode).getElementsByTagName(MESSAGE);
		for(int i=0;i<list.getLength();i++){
			Node node = list.item(i);
			if(((Element)node).getAttribute(ATTR_NAME).trim().equals(messageName)){
				message = node;
				return message;
			}
		}
		return message;
	}

	public String getBOName() {

		String boName = null;
		// only the first attribute is checked for the name
		Node node = m_resNode.getAttributes().item(0);
		// Null when that first attribute is something other than name.
		if (node.getNodeName().trim().equals(ATTR_NAME)) {
			boName = node.getNodeValue();
			return boName;
		}

		return boName;
	}
	
	
	/**
	 *  returns the types Node to the caller
	 * 
	 * 
	 */	 
	public Node getTypesNode() {
		
		return ((Element) m_resNode).getElementsByTagName(TYPES_NODE).item(0);
	}
	
	
	/**
	 * returns the Message Nodes to the caller 
	 *  
	 */
	public NodeList getMessages(){
		
		return ((Element)m_resNode).getElementsByTagName(MESSAGE);
	}

	/**
	 * Gets the Node that represents the Binding Element
	 * 
	 * @return Binding Node
	 */
	public Node getBindingNode() {
		Node bindNode = null;		
		NodeList nodeList = ((Element)m_resNode).getElementsByTagName(BINDING_NODE);
		// Null when no binding element exists.
		if(nodeList.getLength() > 0) {
			bindNode = nodeList.item(0);
		}
		return bindNode;
	}
	
	/**
	 * Gets the Node that represents the Service Element
	 * 
	 * @return Service Node
	 */
	public Node getServiceNode() {
		Node sNode = null;		
		NodeList nodeList = ((Element)m_resNode).getElementsByTagName(SERVICE_NODE);
		if(nodeList.getLength() > 0) {
			sNode = nodeList.item(0);
		}
		return sNode;
	}
}
