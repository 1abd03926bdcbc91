/*
 * Answers questions about a WSDL definitions element: operation names, port type name, target
 * namespace prefix, and per-operation fault and input message names. One WSDLParser is kept over
 * the same node; each method either forwards to it or combines its portType and operation lookups.
 */
package com.garrarix.owimpl.webservices.wstk.wsdl;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WSDLParserWrapper {

		private static final String ATTR_NAME = "name";
		private static final String ATTR_MESSAGE = "message";
		private static final String COLON = ":";
		private static final String FAULT = "fault";
		private static final String INPUT = "input";
		
		private Node m_resNode =null;
		/**
		 * Created once in the constructor over the same node and used by every method.
		 */
		WSDLParser m_wsdlParser=null;
/**
 * Constructor
 * 
 * @param resNode
 */		
 public WSDLParserWrapper(Node resNode) {
	m_resNode = resNode;
	m_wsdlParser = new WSDLParser(m_resNode);
 }
 
 public String[] getMethods(){
 	
 	String[] methods = null;
 	Node ptNode = m_wsdlParser.getPortType();
 	NodeList nodeList = m_wsdlParser.getOperations(ptNode);
 	// No operations gives null, not an empty array; otherwise names follow document order, and a
 	// missing name attribute gives the empty string.
 	if(nodeList.getLength() > 0){ 
       methods = new String[nodeList.getLength()];
  	   for(int i=0;i<nodeList.getLength();i++){
 	       	Element temp =(Element) nodeList.item(i);
 	       	methods[i] = temp.getAttribute(ATTR_NAME);
 	    }
		return methods;
 	} 
    return methods;
 }
 
 /**
  * 
  * This method calls the existing util methods
  * and gets the TragetNameSpace's prefix
  * 
  * And this method will retun the TargetNameSpace's
  * Prefix value as xxx:
  * 
  * @return String
  */
 public String getTargetNameSpacePrefix(){
 	
	String targetNS = m_wsdlParser.getTargetNameSpaceValue();
	// The parser returns the prefix from the colon on, e.g. ":tns"; dropping the first character
	// and appending a colon gives "tns:", ready to put in front of a local name.
	String val = m_wsdlParser.getTargetNameSpacePrefix(targetNS);
	String temp = val.substring(1,val.length());
	val = temp+COLON;
 	return val;
 }
 
 public String getPortName(){
 	
 	String portName = null;
 	Node ptNode = m_wsdlParser.getPortType();
 	// Null when the definitions contain no portType.
 	if(ptNode!=null){
 	 portName = ((Element)ptNode).getAttribute(ATTR_NAME);
 	}
 	return portName;
 	
 }
 
 public String getBOName(){
 	
 	return m_wsdlParser.getBOName();
 }
 
 public Node getTypesNode(){
 	
	return m_wsdlParser.getTypesNode(); 
 }
 
 public Node getFirstMessageNode(){
   // Null when there are no message elements.
   return m_wsdlParser.getMessages().item(0);
 }

    public String getFaultName(String operName){
   	String faultName = "";
   	String name = null;
   	Element temp = null;
   	Node ptNode = null;
   	NodeList nodeList = null;
   	
   	ptNode = m_wsdlParser.getPortType();
   	nodeList = m_wsdlParser.getOperations(ptNode);
   	for(int i=0;i<nodeList.getLength();i++){
   		temp = (Element)nodeList.item(i);
   		name = temp.getAttribute(ATTR_NAME);
   		// Operations are matched by trimmed name and the first match decides; the empty string
   		// comes back both when no operation matches and when the matching one has no fault.
   		if(name.trim().equals(operName)){
   			temp = (Element)((Element)nodeList.item(i)).getElementsByTagName(FAULT).item(0);
		    return temp == null ? faultName : temp.getAttribute(ATTR_NAME); 
   		}
   	}
  	return faultName;
   }
    
   public String getInputMessageName(String operationName) {
   	String value = "";
	String name = null;
	Element temp = null;
	Node ptNode = null;
	NodeList nodeList = null;

	ptNode = m_wsdlParser.getPortType();
	nodeList = m_wsdlParser.getOperations(ptNode);
	for(int i=0;i<nodeList.getLength();i++){
		temp = (Element)nodeList.item(i);
		name = temp.getAttribute(ATTR_NAME);
		if(name.trim().equals(operationName)){
			temp = (Element)((Element)nodeList.item(i)).getElementsByTagName(INPUT).item(0);
			// The whole message attribute is returned, prefix included, e.g. "tns:OrderRequest";
			// the empty string is returned when no operation matches.
			value = temp.getAttribute(ATTR_MESSAGE);
			String index = value.substring(value.indexOf(':')+1,value.length());
			return value;
		}
	}
	return value;
   }
   
   public Node getMessage(String messageName){
   	return m_wsdlParser.getMessage(messageName);
   }  
   
   
   /**
    * getBindingNode
    * 
    * @return binding Node
    */
   public Node getBindingNode() {
   	    return m_wsdlParser.getBindingNode();    
   }
   
   /*
    * Gets the Node that represents the Service Element
    * 
    * @return Service Node
    */
	  
    public Node getServiceNode(){    	
    	return m_wsdlParser.getServiceNode();
    }
   
}
